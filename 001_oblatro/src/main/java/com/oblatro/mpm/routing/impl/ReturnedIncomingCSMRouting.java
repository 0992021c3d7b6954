package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * Sends CSM rejections of MPM cancellation requests back to the previous node; every other message
 * goes to the default node.
 */
public class ReturnedIncomingCSMRouting extends AbstractRouting implements Routing
{
	
	private Logger log = org.apache.log4j.Logger.getLogger( this.getClass() );
	private String previousNode = "";
	private String defaultNode = "";
	
	/**
	 * @param previousNode is the node to forward the message to for specified return statuses
	 * @param defaultNode is the node to forward all other messages to
	 */
	public ReturnedIncomingCSMRouting(String previousNode, String defaultNode)
	{
		this.previousNode = previousNode;
		this.defaultNode = defaultNode;
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.mpm.routing.Routing#route(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.Router, com.oblatro.meridian.userapi.ScriptContext)
	 */
	@Override
	public void route( Message sourceMsg, Router router, ScriptContext context ) throws MeridianException
	{
		String action = sourceMsg.getAction();
		log.debug("Action is " + action);
		// Route to previous node if this action has the specified return status	
		if (action != null)
		{
			// return rejected by CSM - Cancellation Request
			if(action.equals("RJCT") && sourceMsg.getString(Fields.EXTERNALMESSAGETYPE.getName()).equals("MPMCancellation"))
			{
				log.debug("Routing onward to " + previousNode + " Node ");
				router.routeTo( previousNode );
			}
			// resolution rejected by CSM - Cancellation Request
			else if(action.equals("Resolution rejected by CSM") && sourceMsg.getString(Fields.EXTERNALMESSAGETYPE.getName()).equals("MPMCancellation"))
			{
				log.debug("Routing onward to " + previousNode + " Node ");
				router.routeTo( previousNode );
			}
			else
			{
				log.debug("Routing onward to " + defaultNode + " Node ");
				router.routeTo(defaultNode);
			}
		}
		else 
		{
			log.debug("No action set  - message will route to default node");
			log.debug("Routing onward to " + defaultNode + " Node ");
			router.routeTo(defaultNode);
		}	
	}
}
