/*
 * Decides where an incoming message that could not be paired goes, based on the action set on it.
 * A RETRY action is audited with the message's current queue and sent to the retry node. UNPROCESS
 * goes straight to the unprocess node without an audit. Any other action gets no routeTo call from
 * this method.
 */
package com.oblatro.mpm.routing.impl.financialhub;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Script that determines where to send an incoming unpaired message
 * (e.g. either to retry or unprocess).
 *
 */
public class UnpairedIncomingCSMRouting extends AbstractRouting implements Routing {
  /** Logger */
  public static final Logger LOGGER =
      LoggerFactory.getLogger(UnpairedIncomingCSMRouting.class);

  private String retryNode;
  private String unprocessNode;

  public UnpairedIncomingCSMRouting(String retryNode, String unprocessNode){
    this.retryNode = retryNode;
    this.unprocessNode = unprocessNode;
  }

  @Override
  public void route(Message sourceMsg, Router router, ScriptContext context)
      throws MeridianException {
    // Both configured node names are logged at debug level on every call.
    LOGGER.debug("Routing with retryNode of {}", retryNode);
    LOGGER.debug("Routing with unprocessNode of {}", unprocessNode);

    // The Action constant drives the switch, while the raw text read below is what the audit
    // records.
    Action action = Action.valueOfIgnoreCaseUseUnknown(sourceMsg.getAction());

    String currentNode = sourceMsg.getString(Fields.QUEUE.getName());
    String auditText = sourceMsg.getAction();
    LOGGER.debug("Routing message with an action of {}", action);

    switch(action){
      case RETRY:
        //write audit message
        writeAudit(sourceMsg, auditText, currentNode);
        // Routing happens after the audit, so the audit carries the queue value that was read
        // before the message moved.
        router.routeTo(retryNode);
        break;
      // UNPROCESS writes no audit entry, unlike RETRY.
      case UNPROCESS:
        router.routeTo(unprocessNode);
        break;
      // Any other action leaves the message without a routeTo call or an audit here.
      default:
        break;
    }

  }
}
