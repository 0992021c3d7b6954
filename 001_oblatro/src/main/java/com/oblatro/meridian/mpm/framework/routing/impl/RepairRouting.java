package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.routing.Routing;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * MPM REPAIR QUEUE ROUTING
 * 
 * User actions available: Resubmit, Override, Cancel
 * 
 * Resubmit: Errors are reset and the message is sent to the STP failure check
 * step
 * 
 * Override: Sends the message to the STP failure check step
 * 
 * Cancel: Sends the message to the CANCELLED queue
 * 
 * Any other action raises a RoutingException
 */
public class RepairRouting implements Routing
{
	private static final Logger LOGGER = Logger.getLogger(RepairRouting.class);

	/**
	 * Each branch returns a fresh single-element list, so callers always get exactly one
	 * destination or an exception, never an empty list.
	 */
	@Override
	public List<QueueEnum> route(final Message sourceMsg,
			final ScriptContext context) throws RoutingException
	{
		LOGGER.info(MPMLogger.logUserAction(sourceMsg));
		
		// Comparison starts from the constant, so a null action falls through every branch to the
		// exception instead of throwing a NullPointerException.
		if (Action.RESUBMIT.getAction().equals(sourceMsg.getAction()))
		{
			LOGGER.info(MPMLogger.logRoutingDecision(Queue.REPAIR.getNodeName(),
					Queue.STP_FAILURE_CHECK.getNodeName(), sourceMsg));
			// Errors are cleared only on resubmit, so that the STP failure check sees a clean
			// message; override keeps the existing errors.
			MPMUtil.resetErrors(sourceMsg);
			
			final List<QueueEnum> destinations = new ArrayList<QueueEnum>();
			destinations.add(Queue.STP_FAILURE_CHECK);
			return destinations;
		}
		else if (Action.OVERRIDE.getAction().equals(sourceMsg.getAction()))
		{
			LOGGER.info(MPMLogger.logRoutingDecision(Queue.REPAIR.getNodeName(),
					Queue.STP_FAILURE_CHECK.getNodeName(), sourceMsg));
			
			final List<QueueEnum> destinations = new ArrayList<QueueEnum>();
			destinations.add(Queue.STP_FAILURE_CHECK);
			return destinations;
		}
		else if (Action.CANCEL.getAction().equals(sourceMsg.getAction()))
		{
			LOGGER.info(MPMLogger.logRoutingDecision(Queue.REPAIR.getNodeName(),
					Queue.CANCELLED.getNodeName(), sourceMsg));
			
			final List<QueueEnum> destinations = new ArrayList<QueueEnum>();
			destinations.add(Queue.CANCELLED);
			return destinations;
		}
		
		// Reached for any action other than resubmit, override or cancel, including a null action.
		throw new RoutingException(MPMLogger.logNoRoutingDestination(Queue.REPAIR.getNodeName()));
		
	}
}
