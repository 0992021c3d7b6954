/*
 * Sends a negatively acknowledged message to the combined acknowledged and negatively acknowledged
 * queue when an acknowledged action arrives. Any other action routes it to the negatively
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
 * 
 * The routing for the Negatively acknowledged queue depends on the action.
 */
public class NegativelyAcknowledgedRouting implements Routing {

  @Override
  public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException {

    // The constant is compared first, so a null action cannot throw here.
    if(Action.ACKNOWLEDGED.getAction().equals(sourceMsg.getAction())) {
      final List<QueueEnum> destinations = new ArrayList<>();
      destinations.add(Queue.ACKNOWLEDGED_NEGATIVELTY_ACKNOWLEDGED);
      return destinations;
    } else  {
      final List<QueueEnum> destinations = new ArrayList<>();
      // Any other action, including null, routes to the negatively acknowledged queue, so this
      // method never throws or returns an empty list.
      destinations.add(Queue.NEGATIVELY_ACKNOWLEDGED);
      return destinations;
    }

  }

}
