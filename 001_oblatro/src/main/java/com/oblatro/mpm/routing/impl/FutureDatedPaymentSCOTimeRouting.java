/*
 * Routes a future-dated payment on an exact match of the message action: VALUE_TODAY_NWD_CHECK
 * goes to "ReleaseTimeHold" and MANUAL_INTERVENTION_REQUIRED to "InterventionRequired".
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

/**
 * This class is used to route messages based upon the message action.
 */
public class FutureDatedPaymentSCOTimeRouting implements Routing {
	public static final String _revision = "$Id: FutureDatedPaymentSCOTimeRouting.java,v 1.2 2011-04-13 14:23:12 devuser2 Exp $";

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context)
			throws MeridianException {
		if ("VALUE_TODAY_NWD_CHECK".equals(sourceMsg.getAction())) {
			router.routeTo("ReleaseTimeHold");
		} else if ("MANUAL_INTERVENTION_REQUIRED".equals(sourceMsg.getAction())) {
			router.routeTo("InterventionRequired");
		} else {
			// Unmatched or null actions are not routed; the message is passed to context.error
			// with the action text.
			context.error(sourceMsg, "No valid destination could be determined from action: "+sourceMsg.getAction());
		}
	}

}
