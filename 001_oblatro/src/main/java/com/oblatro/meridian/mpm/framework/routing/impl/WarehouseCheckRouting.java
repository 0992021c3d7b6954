package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.MessageType;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.routing.Routing;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * MPM WAREHOUSE CHECK QUEUE ROUTING
 * 
 * MT192 and MT292 messages and messages in cycle go straight to SENDABLE.
 * Otherwise the message is warehoused until release time or until release
 * date.
 */
public class WarehouseCheckRouting implements Routing
{
	
	private static final Logger LOGGER = Logger.getLogger(WarehouseCheckRouting.class);
	 
	@Override
	public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException
	{
		final List<QueueEnum> destinations = new ArrayList<QueueEnum>();
		try
		{
			LOGGER.info(MPMLogger.logUserAction(sourceMsg));
			// The message type check comes first, so MT192 and MT292 go to SENDABLE whatever the
			// action.
			if (MessageType.MT192.getMeridianMessageType().equals(sourceMsg.getString(Fields.EXTERNALMESSAGETYPE.getName()))
                    || MessageType.MT292.getMeridianMessageType().equals(sourceMsg.getString(Fields.EXTERNALMESSAGETYPE.getName())))
            {
				// Direct route to go to release queue
				destinations.add(Queue.SENDABLE);
            }
			else if (Action.IN_CYCLE.getAction().equals(sourceMsg.getAction()))
			{
				// Direct route to go to release queue
				destinations.add(Queue.SENDABLE);
			}
			else if (Action.AWAIT_RELEASE.getAction().equals(sourceMsg.getAction()))
			{
				destinations.add(Queue.WAREHOUSE_UNTIL_RELEASE_TIME);
			}
			else
			{
				// Otherwise warehouse until the release date
				destinations.add(Queue.WAREHOUSE_UNTIL_RELEASE_DATE);
			}
			return destinations;
		}
		catch (final Exception e)
		{
			throw new RoutingException(e.getMessage());
		}
	}
}
