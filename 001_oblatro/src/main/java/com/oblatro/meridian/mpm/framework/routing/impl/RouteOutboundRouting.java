/*
 * Routes a message out of the outbound routing step. It marks the message as sitting in
 * ROUTE_OUTBOUND and runs the injected rule engine. A BATCHABLE action always goes to
 * QUEUED_FOR_BATCH_RELEASE. Any other action goes to SENT when the engine reports at least one
 * match, and to UNDELIVERABLE when it reports none. setRoutingRuleEngine must be called before
 * route, and failures surface as a RoutingException.
 */
package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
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

public class RouteOutboundRouting implements Routing
{

    private static final Logger LOGGER = Logger.getLogger(RouteOutboundRouting.class);

    private RoutingRuleEngine engine;

    public void setRoutingRuleEngine(final RoutingRuleEngine engine)
    {
        this.engine = engine;
    }

    @Override
    public List<QueueEnum> route(final Message sourceMsg, final ScriptContext context) throws RoutingException
    {
        final List<QueueEnum> nodes = new ArrayList<QueueEnum>();

        try
        {
            sourceMsg.setField(Fields.QUEUE.getName(), Queue.ROUTE_OUTBOUND.getNodeName());
            
            // For batchable messages the rules still run, but the returned count is not checked,
            // so even zero matches still leads to QUEUED_FOR_BATCH_RELEASE.
            if (Action.BATCHABLE.getAction().equals(sourceMsg.getAction()))
            {
                engine.applyRoutingRules(sourceMsg);
                nodes.add(Queue.QUEUED_FOR_BATCH_RELEASE);
            }
            else
            {
                final int nodeCount = engine.applyRoutingRules(sourceMsg);
                if (nodeCount > 0)
                {
                    nodes.add(Queue.SENT);
                }
                else
                {
                    // Only the error details are set here; the host id is left as it was.
                    sourceMsg.setField(Fields.ERRORDETAILS.getName(), MPMUtil.formatErrorDetails(
                            ErrorDetails.UNDELIVERABLE, sourceMsg));
                    nodes.add(Queue.UNDELIVERABLE);
                }
            }

        } 
        catch (final Exception ex)
        {
        	// The exception is turned into a string for the log, and the RoutingException carries
        	// only the exception's message text, not the exception itself.
        	LOGGER.error("Error in routing: " + ex);
        	throw new RoutingException(ex.getMessage());
        }
        
        return nodes;
    }

}
