/*
 * Chooses the next queue for an incoming immediate payment from the action set on the message, and
 * makes exactly one routeTo call per message; the action must be non-null, since equals is called
 * on it.
 */
package com.oblatro.mpm.routing.impl.ukfps;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

public class IncomingImmediatePaymentsRouting extends AbstractRouting implements Routing{
	
	@Override
	public void route(final com.oblatro.meridian.userapi.Message sourceMsg, final Router router, ScriptContext context) throws MeridianException {
		String action = sourceMsg.getAction();
		// This is the default target, kept when the action matches none of the three branches,
		// e.g. a RELEASE action ends up at WLC_DECISION.
		String destination = Queue.WLC_DECISION.getNodeName();

		if (action.equals(Action.REJECT.getAction())) {
			destination = ImmediatePaymentsQueue.REJECTED_INCOMING_CSM.getNodeName();

		} else if (action.equals(Action.POSSIBLE_DUPLICATE.getAction())) {
			destination = ImmediatePaymentsQueue.IP_DUPLICATE.getNodeName();
			
		} else if (action.equals(Action.HOLD.getAction())){
			destination = ImmediatePaymentsQueue.IP_AWAITING_WSRESPONSE.getNodeName();			
		}
		router.routeTo(destination);
	}
}
