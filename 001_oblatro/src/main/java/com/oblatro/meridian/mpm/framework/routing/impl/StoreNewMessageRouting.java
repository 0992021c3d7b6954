/*
 * Makes the first routing choice for a newly stored message. Cancellations go to
 * PROCESS_CANCELLATION, and every other message goes to VALIDATION_FAILURE_CHECK.
 */
package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.routing.Routing;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;

import java.util.ArrayList;
import java.util.List;

public class StoreNewMessageRouting implements Routing
{
	public StoreNewMessageRouting()
	{
		super();
	}

	@Override
	public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException
	{
		final List<QueueEnum> destinations = new ArrayList<QueueEnum>();
		if(isCancellation(sourceMsg))
		{
			destinations.add(Queue.PROCESS_CANCELLATION);
			return destinations;
		}
		else
		{
			// All other messages go on to the validation failure check
			destinations.add(Queue.VALIDATION_FAILURE_CHECK);
			return destinations;
		}
	}
	
	private boolean isCancellation(final Message sourceMsg)
	{
		try
		{
			// A message is a cancellation only when its message type field equals this exact
			// literal. A null value or any other value routes it the normal way.
			if(!"SWIFT_MTn92".equals(sourceMsg.getString(Fields.MERIDIANMESSAGETYPE.getName()))) {
				return false;
			}		
			return true;
		}
		catch (final Exception e)
		{
			// If the field cannot be read, the message is treated as not a cancellation and goes
			// to validation.
			return false;
		}
	}

}
