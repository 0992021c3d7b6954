package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.routing.Routing;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;

import java.util.ArrayList;
import java.util.List;

/** 
 * 
 * The routing for the Received queue. The message is routed to the Stored New Message queue.
 */
public class ReceivedRouting implements Routing {

  @Override
  public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException {
    final List<QueueEnum> destinations = new ArrayList<>();
    // Always one destination, whatever the message or its action.
    destinations.add(Queue.STORE_NEW_MESSAGE);
    return destinations;
  }
}
