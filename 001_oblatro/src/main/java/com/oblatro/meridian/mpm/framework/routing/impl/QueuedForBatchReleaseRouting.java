package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.routing.Routing;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;

import java.util.ArrayList;
import java.util.List;

/** 
 * 
 * The routing for the Queued for Batch Release is based on the action.
 */
public class QueuedForBatchReleaseRouting implements Routing {

  @Override
  public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException {
    final List<QueueEnum> nodes = new ArrayList<>();
    // A null action counts as any other action and goes to Sent.
    if(Action.CANCEL.getAction().equals(sourceMsg.getAction())) {
      // Nodes if Action is CANCEL 
      nodes.add(Queue.CANCELLED);
    } else {
      // Nodes for any other action
      nodes.add(Queue.SENT);
    }
    return nodes;
  }

}
