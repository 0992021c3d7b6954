/*
 * Routes a message out of the authorisation required step by the user's action: authorise sends it
 * on to the warehouse check, pend sends it to the pending queue, and any other action is rejected
 * with a RoutingException. Both the incoming user action and the chosen route are logged at info
 * level.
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
 * This node routing determines where the message is sent from Authorisation required node.
 *
 */
public class AuthorisationRequiredRouting implements Routing {

  private static final Logger LOGGER = Logger.getLogger(AuthorisationRequiredRouting.class);

  @Override
  public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException {

    // Logging comes before the decision, so a rejected action still leaves a trace.
    LOGGER.info(MPMLogger.logUserAction(sourceMsg));
    // A null action matches neither constant and falls through to the exception branch.
    if(Action.AUTHORISE.getAction().equals(sourceMsg.getAction())) {
      LOGGER.info(MPMLogger.logRoutingDecision(Queue.AUTHORISATION_REQUIRED.getNodeName(), Queue.WAREHOUSE_CHECK.getNodeName(), sourceMsg));
      final List<QueueEnum> destinations = new ArrayList<>();
      destinations.add(Queue.WAREHOUSE_CHECK);
      return destinations;
    } else if(Action.PEND.getAction().equals(sourceMsg.getAction())) {
      LOGGER.info(MPMLogger.logRoutingDecision(Queue.AUTHORISATION_REQUIRED.getNodeName(), Queue.PENDING.getNodeName(), sourceMsg));
      final List<QueueEnum> destinations = new ArrayList<>();
      destinations.add(Queue.PENDING);
      return destinations;
    } else {
      // No empty list is returned here, so the caller must handle the thrown RoutingException.
      throw new RoutingException(MPMLogger.logNoRoutingDestination(Queue.AUTHORISATION_REQUIRED.getNodeName()));
    }
  }
}
