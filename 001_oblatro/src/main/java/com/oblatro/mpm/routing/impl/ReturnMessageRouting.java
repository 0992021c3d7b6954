package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

/**
 * Sends direct debits without a mandate to the exception node and all other messages to the next
 * node. currentNode is stored but not used in routing.
 */
public class ReturnMessageRouting extends AbstractRouting implements Routing
{
	private String currentNode;
	private String nextNode;
	private String exceptionNode;
	
	public ReturnMessageRouting()
	{
		this.currentNode = "RejectingMessage";
		this.nextNode = "RejectedByCSM";
		this.exceptionNode = "ManualIntervention_OutCSM";
	}
	/**
	 * @param nextNode is the node to forward the message to
	 * @param exceptionNode is the node for direct debit messages without mandate
	 */
	public ReturnMessageRouting(String currentNode, String nextNode, String exceptionNode)
	{
		this.currentNode = currentNode;
		this.nextNode = nextNode;
		this.exceptionNode = exceptionNode;
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.mpm.routing.Routing#route(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.Router, com.oblatro.meridian.userapi.ScriptContext)
	 */
	@Override
	public void route( Message sourceMsg, Router router, ScriptContext context ) throws MeridianException
	{
		// The constant comes first, so a null action goes to nextNode without throwing.
		if ("DirectDebitMessageWithOutMandate".equals(sourceMsg.getAction())) {
			router.routeTo(this.exceptionNode);
		}
		else {
			router.routeTo(this.nextNode);
		}
		
	}
}
