/*
 * Routes a message leaving the accepted-by-gateway step by its action: an acknowledged action goes
 * to the acknowledged queue, and a negatively acknowledged action goes to the negatively
 * acknowledged queue.
 */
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
 * For Accepted by Gateway queue the routing is based on the action. 
 */
public class AcceptedByGatewayRouting implements Routing {

  @Override
  public List<QueueEnum> route(final Message msg, final ScriptContext ctx) throws RoutingException {

    final String action = msg.getAction();
    List<QueueEnum> destinations = new ArrayList<>();

    // The constant is compared against the message action, so a null action cannot throw and
    // simply matches neither branch.
    if (Action.ACKNOWLEDGED.getAction().equals(action)){
      destinations.add(Queue.ACKNOWLEDGED);
    } else if(Action.NEGATIVELY_ACKNOWLEDGED.getAction().equals(action)){
      destinations.add(Queue.NEGATIVELY_ACKNOWLEDGED);
    }
    // Any other action gives an empty list rather than an exception, so the message gets no
    // destination here.
    return destinations;
  }

}
