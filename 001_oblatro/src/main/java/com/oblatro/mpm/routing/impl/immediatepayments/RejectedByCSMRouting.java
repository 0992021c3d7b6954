/*
 * Routes a message rejected by the CSM. The action 'PostingSuccess', in any letter case, sends it
 * to the cancelled-incoming-CSM node, and the router's discard is called afterwards for any
 * action.
 */
package com.oblatro.mpm.routing.impl.immediatepayments;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

public class RejectedByCSMRouting implements Routing {
	final String POSTING_SUCCESS_ACTION = "PostingSuccess";
	
	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
		final String action = sourceMsg.getAction();
		// A blank or null action skips the match and reaches discard directly.
		if(!Text.isBlank(action)) {
			if(action.equalsIgnoreCase(POSTING_SUCCESS_ACTION)) {
				router.routeTo(ImmediatePaymentsQueue.CANCELLED_INCOMING_CSM.getNodeName());
			}
		}
		router.discard();
	}
}
