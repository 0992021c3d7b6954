/*
 * Routes mandate exchange messages by name: a message named ISO20022_MPMMandateAcceptance is
 * discarded, and every other message goes on to the node fixed at construction.
 */
package com.oblatro.mpm.routing.mandateFlow;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.apache.log4j.Logger;

public class MandateExchangeRouting extends AbstractRouting {

private static Logger logger = Logger.getLogger(MandateExchangeRouting.class);
	/**
	 * The next node to route to.
	 */
	private String nextNode;
	
	/**
	 * @param nextNode
	 *            The next node to route to.
	 */
	public MandateExchangeRouting(String nextNode) {
		this.nextNode = nextNode;
	}

	@Override
	public void route(final Message sourceMsg, final Router router,
			ScriptContext context) throws MeridianException {

		logger.debug("nextNode = " + nextNode);
		String messageName = sourceMsg.getMessageName();
		
		// The match is exact and case-sensitive, so only that one acceptance message name is
		// dropped; any other name, including a close variant, is sent to nextNode.
		if (messageName.equals("ISO20022_MPMMandateAcceptance")) {
			router.discard();
		} else {
			router.routeTo(nextNode);
		}
	}

}
