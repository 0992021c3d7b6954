/*
 * Routes a message out of the approval required step by the user's action: approve sends it to the
 * authorisation required check, and pend sends it to the pending queue. The user action and the
 * chosen route are logged at info level, and any other action raises a RoutingException.
 */
package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.routing.Routing;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This node routing determines where the message is sent from approval required node.
 *
 */
public class ApprovalRequiredRouting implements Routing {

  private static final Logger LOGGER = Logger.getLogger(ApprovalRequiredRouting.class);

  @Override
  public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException {
    // Logged before the branches, so unmatched actions are still recorded.
    LOGGER.info(MPMLogger.logUserAction(sourceMsg));

    // The constant is compared first, so a null action skips both branches and reaches the
    // exception.
    if(Action.APPROVE.getAction().equals(sourceMsg.getAction())) {
      LOGGER.info(MPMLogger.logRoutingDecision(Queue.APPROVAL_REQUIRED.getNodeName(), Queue.AUTHORISATION_REQUIRED_CHECK.getNodeName(), sourceMsg));
      final List<QueueEnum> destinations = new ArrayList<>();
      destinations.add(Queue.AUTHORISATION_REQUIRED_CHECK);
      return destinations;
    } else if(Action.PEND.getAction().equals(sourceMsg.getAction())) {
      LOGGER.info(MPMLogger.logRoutingDecision(Queue.APPROVAL_REQUIRED.getNodeName(), Queue.PENDING.getNodeName(), sourceMsg));
      final List<QueueEnum> destinations = new ArrayList<>();
      destinations.add(Queue.PENDING);
      return destinations;
    } else {
      // The exception message is built by the logging helper from the approval required node name.
      throw new RoutingException(MPMLogger.logNoRoutingDestination(Queue.APPROVAL_REQUIRED.getNodeName()));
    }
  }
}
