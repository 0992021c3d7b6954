package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * Forwards any message with an action to nextNode; a message with no action is discarded, not
 * routed.
 */
public class ReversalRouting extends AbstractRouting implements Routing
{
	
	public static final String _revision = "$Id: RejectReturnRouting.java,v 1.3 2014-10-09 09:45:00 tim Exp $";
	private Logger log = org.apache.log4j.Logger.getLogger( this.getClass() );
	private String nextNode = "";
	
	/**
	 * @param nextNode is the next node to forward the message to on success
	 */
	public ReversalRouting(String nextNode)
	{
		this.nextNode = nextNode;
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.mpm.routing.Routing#route(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.Router, com.oblatro.meridian.userapi.ScriptContext)
	 */
	@Override
	public void route( Message sourceMsg, Router router, ScriptContext context ) throws MeridianException
	{
		String action = sourceMsg.getAction();
		log.debug("Action is " + action);	
		// Any non-null action, including an empty string, counts as a completed reversal.
		if (action != null) // if null - just consume the message
		{
			// reversal made - routing onto the next node
			log.debug("Routing onward to " + nextNode + " Node");
			router.routeTo(nextNode);
		}
		else
		{
			log.debug("No action set  - Discarding");
			router.discard();
		}
	}
}
