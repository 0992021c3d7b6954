/*
 * Routes a message onward by its action. A CANCEL action first records that action on the
 * return-queue field and then goes to the posting node. Every other action goes to the next node.
 * Both branches call discard after routeTo.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

/**
 * Implementation of the Routing class which routes transactions to the next
 * queue or bypasses processing if CANCEL.
 *
 */
public class ReadyForBatchingRouting extends AbstractRouting implements Routing {

  /**
   * The only constructor assigns both fields, so these initial values are always replaced by the
   * arguments, null included.
   */
  private String nextNode = Queue.READY_TO_TRANSMIT.getNodeName();
  private String postingNode = Queue.OUTGOING_TO_MPM_POSTING.getNodeName();

  public ReadyForBatchingRouting(final String nextNode, final String postingNode) {
    this.nextNode = nextNode;
    this.postingNode = postingNode;
  }

  @Override
  public void route(final Message sourceMsg, final Router router, final ScriptContext context) throws MeridianException {
    final Action action = Action.valueOfIgnoreCaseUseUnknown(sourceMsg.getAction());

    switch(action)
    {
      case CANCEL:
        // The last action is recorded before routing, so the posting node already sees it on the
        // return-queue field.
        setLastAction(sourceMsg);
        router.routeTo(postingNode);
        router.discard();
        break;
      default:
        router.routeTo(nextNode);
        router.discard();
        break;
    }

  }

  /**
   * Stores the raw action string, not the parsed Action constant, so the attribute keeps the
   * message's original spelling and case.
   */
  private void setLastAction(final Message sourceMsg) throws MeridianException{
    final Field field = sourceMsg.getField(Fields.RETURNQUEUE.getName());
    field.setAttribute(Fields.LASTACTION.getName(), sourceMsg.getAction());
  }
}
