/*
 * Decides the next queue after a user acts on a message in the manual approval step. Approve moves
 * it on to the authorisation required check, send to repair moves it to repair, and any other
 * action is an error. The user action and each routing decision are written to the info log before
 * the one-element list is returned.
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
 * This node routing determines where the message is sent from approval required node for Repair flow.
 *
 */
public class ApprovalForManualRequiredRouting implements Routing {

  private static final Logger LOGGER = Logger.getLogger(ApprovalForManualRequiredRouting.class);

  @Override
  public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException {

    // The user action is logged before the branches, so it is recorded even when no route matches
    // below.
    LOGGER.info(MPMLogger.logUserAction(sourceMsg));

    // The constant is compared against the message action, so a null action skips both branches.
    if (Action.APPROVE.getAction().equals(sourceMsg.getAction())) {
      LOGGER.info(MPMLogger.logRoutingDecision(Queue.APPROVAL_REQUIRED.getNodeName(), Queue.AUTHORISATION_REQUIRED_CHECK.getNodeName(), sourceMsg));
      final List<QueueEnum> destinations = new ArrayList<>();
      destinations.add(Queue.AUTHORISATION_REQUIRED_CHECK);
      return destinations;
    } else if (Action.SEND_TO_REPAIR.getAction().equals(sourceMsg.getAction())) {
      LOGGER.info(MPMLogger.logRoutingDecision(Queue.REPAIR.getNodeName(), Queue.REPAIR.getNodeName(), sourceMsg));
      final List<QueueEnum> destinations = new ArrayList<>();
      destinations.add(Queue.REPAIR);
      return destinations;
    } else {
      // Actions other than approve or send to repair, including a null action, fail the routing
      // rather than returning an empty list.
      throw new RoutingException(MPMLogger.logNoRoutingDestination(Queue.APPROVAL_REQUIRED.getNodeName()));
    }
  }
}
