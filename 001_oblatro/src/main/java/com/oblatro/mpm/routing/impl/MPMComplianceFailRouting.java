/*
 * Routes a message that failed compliance. A Release action goes to one of two release nodes,
 * chosen by the Direction field, and every other action goes to the cancel node.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

public class MPMComplianceFailRouting extends AbstractRouting implements Routing 
{

	/**
	 * Placeholder node names that remain when the no-argument constructor is used, so routing then
	 * targets this literal name.
	 */
	private String releaseInNode = "MPM_next_node_not_set";
	private String releaseOutNode = "MPM_next_node_not_set";
	private String cancelNode = "MPM_next_node_not_set";
	private Logger log = Logger.getLogger(getClass());
	
	public MPMComplianceFailRouting()
	{
		super();
	}
	
	public MPMComplianceFailRouting(String releaseInNode, String releaseOutNode, String cancelNode)
	{
		this.releaseInNode = releaseInNode;
		this.releaseOutNode = releaseOutNode;
		this.cancelNode = cancelNode;
	}

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context)
			throws MeridianException 
	{
		String direction = sourceMsg.getString("Direction");
		String action = sourceMsg.getAction();
		
		log.debug("MPMComplianceFailRouting direction is :" + direction +", action is: " + action);
		
		if(action.equals("Release"))
		{
			if( direction.equals("I"))
			{
				log.debug("Routing to " + releaseInNode);
				router.routeTo(releaseInNode);
			}
			else
			{
				log.debug("Routing to " + releaseOutNode);
				router.routeTo(releaseOutNode);
			}
			
		}
		else
		{
			log.debug("Routing to " +cancelNode);
			router.routeTo( cancelNode );
		}
	}

}
