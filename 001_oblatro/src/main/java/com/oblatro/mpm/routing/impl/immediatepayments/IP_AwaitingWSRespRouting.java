/*
 * Handles a message that is awaiting a web-service response. A REVERSE action, matched regardless
 * of letter case, routes it to the cancelled-incoming-CSM node, and the router's discard is then
 * called for every action.
 */
package com.oblatro.mpm.routing.impl.immediatepayments;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

/**
 * The Class IP_AwaitingWSRespRouting.
 */
public class IP_AwaitingWSRespRouting implements Routing {

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
		final String action = sourceMsg.getAction();
		// A blank or null action skips the reverse check and goes straight to discard.
		if (!Text.isBlank(action)) {
			if (action.equalsIgnoreCase(Action.REVERSE.getAction())) {
				router.routeTo(ImmediatePaymentsQueue.CANCELLED_INCOMING_CSM.getNodeName());
			}
		}
		
		router.discard();
	}

}
