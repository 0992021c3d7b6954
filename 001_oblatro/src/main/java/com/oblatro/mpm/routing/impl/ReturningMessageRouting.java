package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

/**
 * Same rule as ReturnMessageRouting, with defaults for the returning stage; currentNode is not
 * used in routing.
 */
public class ReturningMessageRouting extends AbstractRouting implements Routing
{
	private String currentNode;
	private String nextNode;
	private String exceptionNode;
	
	public ReturningMessageRouting()
	{
		this.currentNode = "ReturningMessage";
		this.nextNode = "ReturnedByCSM";
		this.exceptionNode = "ManualIntervention_OutCSM";
	}
	/**
	 * @param nextNode is the node to forward the message to
	 * @param exceptionNode is the node for direct debit messages without mandate
	 */
	public ReturningMessageRouting(String currentNode, String nextNode, String exceptionNode)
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
		// Constant-first comparison makes a null action route to nextNode.
		if ("DirectDebitMessageWithOutMandate".equals(sourceMsg.getAction())) {
			router.routeTo(this.exceptionNode);
		}
		else {
			router.routeTo(this.nextNode);
		}
	}
}
