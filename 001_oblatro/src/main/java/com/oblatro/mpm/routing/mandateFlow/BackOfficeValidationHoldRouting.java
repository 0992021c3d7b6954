/*
 * Routes a message leaving the back-office validation hold by the action that triggered the
 * routing. A successful validation goes to the next node, a failed one goes to repair, and any
 * other action, including none, goes to the deleted node.
 */
package com.oblatro.mpm.routing.mandateFlow;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.apache.log4j.Logger;

public class BackOfficeValidationHoldRouting extends AbstractRouting implements Routing {

	// CHECKSTYLE:OFF
	private Logger log = Logger.getLogger(getClass());
	/**
	 * The constructor always replaces these defaults, so the node names in use are the ones passed
	 * in. currentNode is only logged.
	 */
	private String currentNode = "BackOfficeValidationHold";
	private String nextNode = "MandateAuthorise";
	private String repairNode = "MandateRepair";
	private String deletedNode = "MandateDeleted";
	
	
	
	public BackOfficeValidationHoldRouting(final String currentNode, final String nextNode,  final String repairNode, final String deletedNode) {
		super();
		this.currentNode = currentNode;
		this.nextNode = nextNode;
		this.repairNode = repairNode;
		this.deletedNode = deletedNode;
	}


	@Override
	@SuppressWarnings("checkstyle:DesignForExtension")
	public void route(Message sourceMsg, Router router, ScriptContext context)
			throws MeridianException {
		
		log.debug("currentNode = " + currentNode);
		log.debug("nextNode = " + nextNode);
		log.debug("repairNode = " + repairNode);
		log.debug("deletedNode = " + deletedNode);
	   
		final String action = sourceMsg.getAction();

		    // Route based on the action, which triggered this routing
			log.debug("Routing based on action '" + action +"'");
			
		    // Matches are exact and case-sensitive, so an action of
		    // "backofficevalidationsuccessful" falls through to the deleted-node branch.
		    if ((null != action && action.equals("BackOfficeValidationSuccessful"))){
		    	log.debug("Routing to '" + nextNode +"'");
		    	router.routeTo(nextNode);
			}else if ((null != action && action.equals("BackOfficeValidationFailed"))){
		        log.debug("Routing to '" + repairNode +"'");
		        router.routeTo(repairNode);
			}else{
				log.debug("Routing to '" + deletedNode +"'");
				router.routeTo(deletedNode);
			}
		    
		 
	}
}
