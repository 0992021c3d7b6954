/*
 * Sends a message to the returned node or the rejected node according to its return queue field.
 * Exact matches against the two configured node names are tested first. Then any value starting
 * with "Return" counts as returned, and everything else, including a missing field, goes to the
 * rejected node.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

public class RetryAccountCheckRouting extends AbstractRouting implements Routing
{
	
	public static final String _revision = "$Id: RetryAccountCheckRouting.java,v 1.2 2011-04-13 14:23:12 mccallim Exp $";
	private Logger log = org.apache.log4j.Logger.getLogger( this.getClass() );
	private String returnedNode = "";
	private String rejectedNode = "";
	
	/**
	 * @param returnedNode is the return node to route to for returned messages
	 * @param rejectedNode is the rejected node to route to for rejected messages
	 */
	public RetryAccountCheckRouting(String returnedNode,String rejectedNode)
	{
		this.returnedNode = returnedNode;
		this.rejectedNode = rejectedNode;
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.mpm.routing.Routing#route(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.Router, com.oblatro.meridian.userapi.ScriptContext)
	 */
	@Override
	public void route( Message sourceMsg, Router router, ScriptContext context ) throws MeridianException
	{
	
		String returnQueue = sourceMsg.getString(Fields.RETURNQUEUE.getName());
		if(returnQueue != null)
		{
			// Example: with returnedNode "ReturnedQ" and rejectedNode "RejectedQ", "RejectedQ"
			// goes rejected, "ReturnToSender" goes returned through the prefix test, and "Held"
			// goes rejected. Exact matches are tested first, so a rejected node name that itself
			// begins with "Return" still goes rejected.
			if (returnQueue.equals(returnedNode))
			{
				log.debug("ReturnQueue match - Routing to " + returnedNode + " Node ");
				router.routeTo(returnedNode);
			}
			else if (returnQueue.equals(rejectedNode))
			{
				log.debug("ReturnQueue match - Routing to " + rejectedNode + " Node ");
				router.routeTo(rejectedNode);
			}
			else if (returnQueue.startsWith("Return"))
			{
				log.debug("Routing to " + returnedNode + " Node ");
				router.routeTo(returnedNode);
			}
			else
			{
				log.debug("Routing to " + rejectedNode + " Node ");
				router.routeTo(rejectedNode);
			}
		}
		else
		{
			log.debug("No ReturnQueue match - Routing to " + rejectedNode + " Node ");
			router.routeTo(rejectedNode);
		}
	}
}
