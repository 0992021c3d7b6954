/*
 * Routes a message out of the inbound routing step. It marks the message as sitting in
 * ROUTE_INBOUND, asks the injected rule engine to apply its routing rules, and reads the returned
 * count: at least one match sends the message to SENT_TO_BACKOFFICE, otherwise it goes to
 * UNDELIVERABLE. setRoutingRuleEngine must be called before route.
 */
package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.routing.Routing;
import com.oblatro.meridian.mpm.framework.routing.RoutingRuleEngine;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RouteInboundRouting implements Routing
{

	private static final Logger LOGGER = Logger.getLogger(RouteOutboundRouting.class);
	
	private RoutingRuleEngine engine;
	
	public void setRoutingRuleEngine(RoutingRuleEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException
	{

		final List<QueueEnum> nodes = new ArrayList<QueueEnum>();
		
		try {
			// The queue field is written before applyRoutingRules, so the message handed to the
			// engine already names ROUTE_INBOUND as its queue.
			sourceMsg.setField(Fields.QUEUE.getName(), Queue.ROUTE_INBOUND.getNodeName());
			final int nodeCount = engine.applyRoutingRules(sourceMsg);
			if(nodeCount > 0)
			{
				nodes.add(Queue.SENT_TO_BACKOFFICE);
			}
			else
			{				
				// A count of zero or less records undeliverable error details and sets the host id
				// to the literal UNKNOWN before choosing UNDELIVERABLE.
				sourceMsg.setField(Fields.ERRORDETAILS.getName(), MPMUtil.formatErrorDetails(ErrorDetails.UNDELIVERABLE,sourceMsg));
				sourceMsg.setField(Fields.HOSTID.getName(), "UNKNOWN");
				nodes.add(Queue.UNDELIVERABLE);
			}		

		} catch (final Exception ex)
		{
			// Any exception, including one raised because no engine was set, is logged and not
			// rethrown, so route returns the list as built so far, normally empty.
			LOGGER.error("Error in RouteInboundRouting: ", ex);
		}
		return nodes;

	}

}
