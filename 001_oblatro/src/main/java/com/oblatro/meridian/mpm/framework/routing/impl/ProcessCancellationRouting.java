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
 * Determines the destination queue for the cancellation request. If the received cancel request is not 
 * successfully actioned it is routed to Pending Cancellation queue.
 */
public class ProcessCancellationRouting implements Routing {

  @Override
  public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException {
    final List<QueueEnum> destinations = new ArrayList<>();
    // Any action other than actioned, including null, leaves the request in Pending Cancellation.
    if (Action.ACTIONED.getAction().equals(sourceMsg.getAction())){
      destinations.add(Queue.ACTIONED);
    } else {
      destinations.add(Queue.PENDING_CANCELLATION);
    }
    return destinations;
  }

}
