/*
 * Routes on an exact, case-sensitive match of the message action to one of three fixed node names.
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
public class CycleCheckRouting implements Routing {
	public static final String _revision = "$Id: CycleCheckRouting.java,v 1.3 2011-04-13 14:23:12 devuser2 Exp $";

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context)
			throws MeridianException {
		if ("IN_CYCLE".equals(sourceMsg.getAction())) {
			router.routeTo("SCO_TimeCheck");
		} else if ("RELEASE_DATE_CHECK".equals(sourceMsg.getAction())) {
			router.routeTo("ReleaseDateCheck");
		} else if ("MANUAL_INTERVENTION_REQUIRED".equals(sourceMsg.getAction())){
			router.routeTo("InterventionRequired");
		} else {
			// Any other action, null included, gets no routing call; instead the message is
			// reported through context.error with the action text.
			context.error(sourceMsg, "No valid destination could be determined from action: "+sourceMsg.getAction());
		}
	}

}
