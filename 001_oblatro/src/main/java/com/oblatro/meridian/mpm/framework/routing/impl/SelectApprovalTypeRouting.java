/*
 * Picks the approval queue for a message from its USERACTIONS field. Manually created messages go
 * to APPROVAL_FOR_MANUAL_REQUIRED and all others to APPROVAL_REQUIRED, one destination each time.
 */
package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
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
 * MPM SELECT APPROVAL TYPE QUEUE ROUTING
 * 
 * Manually created messages go to APPROVAL FOR MANUAL REQUIRED, all others to
 * APPROVAL REQUIRED.
 */
public class SelectApprovalTypeRouting implements Routing
{

	public SelectApprovalTypeRouting()
	{
		super();
	}

	@Override
	public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException
	{
		final List<QueueEnum> destinations = new ArrayList<QueueEnum>();
		
		try
		{
			// When the user actions field is null, isManuallyCreated is not called and the message
			// falls through to APPROVAL_REQUIRED.
			if (sourceMsg.getString(Fields.USERACTIONS.getName()) != null
					&& MPMUtil.isManuallyCreated(sourceMsg.getString(Fields.USERACTIONS.getName())))
			{
				destinations.add(Queue.APPROVAL_FOR_MANUAL_REQUIRED);
			}
			else
			{
				destinations.add(Queue.APPROVAL_REQUIRED);
			}
			return destinations;
			
		}
		catch (final Exception ex)
		{
			// Errors are rethrown as a RoutingException that carries only the message text.
			throw new RoutingException(ex.getMessage());
		}
		
	}
}
