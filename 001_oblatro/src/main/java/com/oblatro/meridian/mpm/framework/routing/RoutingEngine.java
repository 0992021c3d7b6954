package com.oblatro.meridian.mpm.framework.routing;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Bridges a node's Routing implementation to the Router: it asks the Routing for destinations,
 * then either discards the message or routes it to every one of them.
 */
public class RoutingEngine 
{
	/** Log4J Logger */
    private static final Logger LOGGER = Logger.getLogger
            (RoutingEngine.class);

	/**
	 * Routes the provided <code>Message</code> to the queues determined
	 * by the <i>Routing</i> implementation for the current node.
	 * If no destinations are returned the message is discarded.
	 * <ul>
	 * <li>The naming convention for Routing classes is:
	 * <pre>
	 * 	&lt;name of the node using this routing&gt; + Routing.
	 * </pre>
	 * </li>
	 * </ul>
	 * 
	 * @param sourceMsg The original <code>Message</code>
	 * @param router The Router instance
	 * @param context The Script Context
	 * @param nodeName The name of the current node
	 * @throws MeridianException If unable to route the Message correctly
	 */
	public void route (final Message sourceMsg, final Router router, 
			final ScriptContext context, final String nodeName)
			throws MeridianException 
	{
		try 
		{
			// Get Routing instance for this node
			Routing routing = RoutingLocator.getRoutingLocator().getRouting
					(nodeName);
			
			// The Routing is looked up by node name, so each node needs a bean named nodeName +
			// "Routing" or this call fails.
			List<QueueEnum> destinations = routing.route(sourceMsg, context);

			// An empty destination list means the message is dropped, not left unrouted.
			if (destinations.size() == 0)
			{
				router.discard();
			}
			else
			{
				// Each destination is routed in list order, so a message can be routed to several
				// nodes.
				for (QueueEnum destination : destinations)
				{
					if (LOGGER.isDebugEnabled())
					{
						LOGGER.debug(MPMLogger.logRoutingDecision
							(nodeName, destination.getNodeName(), sourceMsg));
					}
					router.routeTo(destination.getNodeName());
				}
			}
		} 
		catch (Exception e1) 
		{
			// Every failure, including a missing Routing or a null destination list, is wrapped as
			// a RoutingException, so callers see a single exception type.
			throw new RoutingException("Exception routing message: ", e1);
		}
	}
}
