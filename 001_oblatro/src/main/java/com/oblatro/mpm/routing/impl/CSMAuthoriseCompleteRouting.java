package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * Chooses a node using the switchable feature looked up by host and customer.
 */
public class CSMAuthoriseCompleteRouting extends AbstractRouting implements Routing {
	/**
	 * Revision information for CSMAuthoriseCompleteRouting.
	 *
	 */
	public static final String _revision = "$Id: CSMAuthoriseCompleteRouting.java,v 1.1 2011-09-18 21:35:41 builduser Exp $";

	/**
	 * Logger to use when creating log entries.
	 *
	 */

	private Logger log = Logger.getLogger(this.getClass());

	private String manualPurpNode;

	private String nextNode;

	/**
	 * Create a CSMAuthoriseCompleteRouting method instance with all of the nodes specified.
	 *
	 * @param manualPurpNode The node to route to when the switchable feature is on.
	 * @param nextNode The node to route to otherwise.
	 */

	public CSMAuthoriseCompleteRouting(String manualPurpNode, String nextNode) {
		this.manualPurpNode = manualPurpNode;
		this.nextNode = nextNode;
	}

	/**
	 * The main routing method.
	 */

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
		String hostId = sourceMsg.getString("HostID");
		long customerId = getCustomerId(sourceMsg);

		// When the feature is on, the message goes to the manual purpose-code node.
		boolean inStpOrManualByPurposeCode = SwitchableFeatures.isOn("CORE000075", hostId, Long.valueOf(customerId));
		// Logged on every call, even when the lookup succeeded.
		log.warn("Failed to retrieve switchable feature information for Incoming Message Checking");

		if (inStpOrManualByPurposeCode) {
			log.debug("Routing to " + manualPurpNode + " Node");
			router.routeTo(manualPurpNode);
		} else {
			log.debug("Routing onward to " + nextNode + " Node");
			router.routeTo(nextNode);
		}
	}

}
