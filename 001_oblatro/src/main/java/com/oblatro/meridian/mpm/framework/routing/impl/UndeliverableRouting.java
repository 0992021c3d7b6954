/*
 * Handles a user action on an undeliverable message. Resubmit clears its errors and sends it back
 * to ROUTE_OUTBOUND or ROUTE_INBOUND according to its DIRECTION field. Cancel sends it to
 * CANCELLED. The result is an empty list for any other action, and for a resubmit whose direction
 * is neither outgoing nor incoming. Exceptions are logged instead of thrown.
 */
package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.routing.Routing;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * MPM UNDELIVERABLE QUEUE ROUTING
 * 
 * User actions available: Resubmit, Cancel
 * 
 * Resubmit: Errors are reset and the message goes back to ROUTE OUTBOUND or
 * ROUTE INBOUND depending on its direction
 * 
 * Cancel: Sends the message to the CANCELLED queue
 */
public class UndeliverableRouting implements Routing
{
	private static final Logger	LOGGER	= Logger.getLogger(PendingRouting.class);
	
	@Override
    public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException
    {
		LOGGER.info(MPMLogger.logUserAction(sourceMsg));
		final List<QueueEnum> destinations = new ArrayList<QueueEnum>();
		try {
			if (Action.RESUBMIT.getAction().equals(sourceMsg.getAction()))
			{
				// Errors are reset before the direction is checked, so a resubmit that ends with
				// no destination has still had its errors cleared.
				MPMUtil.resetErrors(sourceMsg);
				
				// Route back according to the message direction
				if(Direction.OUTGOING.getDirection().equals((sourceMsg.getString(Fields.DIRECTION.getName()))))
				{
					destinations.add(Queue.ROUTE_OUTBOUND);
					// The destination is added before the decision is logged, so a failure while
					// logging still leaves ROUTE_OUTBOUND in the returned list.
					LOGGER.info(MPMLogger.logRoutingDecision(
							Queue.UNDELIVERABLE.getNodeName(),
							Queue.ROUTE_OUTBOUND.getNodeName(), sourceMsg));
				}
				else if(Direction.INCOMING.getDirection().equals((sourceMsg.getString(Fields.DIRECTION.getName()))))
				{					
					destinations.add(Queue.ROUTE_INBOUND);
					LOGGER.info(MPMLogger.logRoutingDecision(
							Queue.UNDELIVERABLE.getNodeName(),
							Queue.ROUTE_INBOUND.getNodeName(), sourceMsg));
				}
				
			}
			else if (Action.CANCEL.getAction().equals(sourceMsg.getAction()))
			{
				LOGGER.info(MPMLogger.logRoutingDecision(
						Queue.UNDELIVERABLE.getNodeName(),
						Queue.CANCELLED.getNodeName(), sourceMsg));

				destinations.add(Queue.CANCELLED);
			}

		} catch (final Exception ex)
		{
			// The exception is not rethrown. The caller gets whatever destinations were added
			// before it occurred, possibly none.
			LOGGER.error("Unable to route message: ", ex);

		}
		
	    // An empty list here means no branch chose a queue, or an exception came first.
	    return destinations;
    }
}
