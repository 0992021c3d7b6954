/*
 * Sends a message to the holding node when the balance check set the action AwaitingFunds, and
 * onward to the next node for any other action.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

public class BalanceCheckRouting extends AbstractRouting implements Routing {
	
	private static final String ACTION_AWAITING_FUNDS="AwaitingFunds";
	
	/**
	 * Routing nodes, initialised with the default node names.
	 */
	private String nextNode = Queue.BALANCE_UPDATE.getNodeName();
	private String holdingNode = Queue.AWAITING_FUNDS.getNodeName();

	/**
	 * Both arguments replace the queue defaults declared above.
	 */
	public BalanceCheckRouting(String nextNode, String holdingNode) {
		this.nextNode = nextNode;
		this.holdingNode = holdingNode;
	}

	/**
	 * The main routing method.
	 */
	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {

		String action = sourceMsg.getAction();

		// Only an exact, case-sensitive "AwaitingFunds" holds the message; e.g. "awaitingfunds"
		// goes to nextNode.
		if(action.equals(ACTION_AWAITING_FUNDS)){
			router.routeTo(holdingNode);
		}else{
			router.routeTo(nextNode);
		}
	}
}
