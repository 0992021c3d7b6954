package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.routing.Routing;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;

import java.util.ArrayList;
import java.util.List;

/**
 * MPM WAREHOUSE UNTIL RELEASE DATE QUEUE ROUTING
 * 
 * User actions available: CANCEL, RELEASE, PEND, SEND TO REPAIR
 * 
 * CANCEL: Move to CANCELLED queue
 * 
 * RELEASE: Move to SENDABLE queue
 * 
 * PEND: Manually created messages stay warehoused until release date, others
 * move to PENDING queue
 * 
 * SEND TO REPAIR: Manually created messages move to REPAIR queue, others stay
 * warehoused until release date
 * 
 * Any other action moves the message to WAREHOUSE UNTIL RELEASE TIME.
 */

public class WarehouseUntilReleaseDateRouting implements Routing
{

	@Override
	public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException
	{
		final List<QueueEnum> destinations = new ArrayList<QueueEnum>();
		try
		{
			if (Action.CANCEL.getAction().equals(sourceMsg.getAction()))
			{
				destinations.add(Queue.CANCELLED);
			}
			else if (Action.RELEASE.getAction().equals(sourceMsg.getAction()))
			{
				// Released messages go to the sendable queue
				destinations.add(Queue.SENDABLE);
			}
			else if (Action.PEND.getAction().equals(sourceMsg.getAction()))
			{
				// Pend keeps manually created messages warehoused and sends all others to PENDING.
				if (MPMUtil.isManuallyCreated(sourceMsg.getString(Fields.USERACTIONS.getName())))
				{
					destinations.add(Queue.WAREHOUSE_UNTIL_RELEASE_DATE);
				}
				else
				{
					destinations.add(Queue.PENDING);
				}
			}
			else if (Action.SEND_TO_REPAIR.getAction().equals(sourceMsg.getAction()))
			{
				// Manually created messages go to the repair queue
				if (MPMUtil.isManuallyCreated(sourceMsg.getString(Fields.USERACTIONS.getName())))
				{
					destinations.add(Queue.REPAIR);
				}
				else
				{
					destinations.add(Queue.WAREHOUSE_UNTIL_RELEASE_DATE);
				}
			}
			else
			{
				// Unmatched actions, including null, move the message on to the release-time
				// warehouse.
				destinations.add(Queue.WAREHOUSE_UNTIL_RELEASE_TIME);
			}

			return destinations;
		}
		catch (final Exception e)
		{
			throw new RoutingException(e.getMessage());
		}
	}

}
