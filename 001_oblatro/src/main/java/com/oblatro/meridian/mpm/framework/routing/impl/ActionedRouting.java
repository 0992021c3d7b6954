/*
 * Sends a released message to the STP failure check queue and every other message to the actioned
 * queue, always as a one-element list.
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
 * The Actioned routing determines where the message is sent based on the action.
 */
public class ActionedRouting implements Routing {

  @Override
  public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException {
    try {
      // The constant is compared against the message action, so a null action falls through to the
      // actioned queue instead of failing.
      if(Action.RELEASE.getAction().equals(sourceMsg.getAction())) {
        final List<QueueEnum> nodes = new ArrayList<>();
        nodes.add(Queue.STP_FAILURE_CHECK);
        return nodes;
      } else {
        final List<QueueEnum> nodes = new ArrayList<>();
        nodes.add(Queue.ACTIONED);
        return nodes;
      }
    } catch(final Exception e) {
      // Any runtime failure while reading the action is rethrown as a RoutingException built only
      // from the message text; the cause is not passed on.
      throw new RoutingException(e.getMessage());
    }
  }

}
