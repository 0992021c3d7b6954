package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * This class is used to route messages based upon the message action. The
 * message can either be stopped, or continue
 */
public class EmbargoCheckRouting implements Routing {
	/**
	 * Only the exact action STOP_PAYMENT stops the payment. Every other action, including null,
	 * continues to GatewaySelection.
	 */
	public static final String _revision = "$Id: EmbargoCheckRouting.java,v 1.3 2011-04-13 14:23:12 devuser2 Exp $";

	private Logger log = Logger.getLogger(getClass());

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context)
			throws MeridianException {
		log.debug("Routing message on action=" + sourceMsg.getAction());
		if ("STOP_PAYMENT".equals(sourceMsg.getAction())) {
			router.routeTo("StoppedPayment");
		} else {
			router.routeTo("GatewaySelection");
		}
	}

}
