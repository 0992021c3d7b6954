/*
 * Routes a message after a manual cancellation step according to its action. "Returned" goes to
 * the return node, while "Cancel" and "Delayed Posting" both go to the cancelled node. Matching is
 * exact and case-sensitive.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * This class is used to take subsequent actions after messages have
 * been manually cancelled or rejected
 * 
 */
public class IncomingCancellationCSMRouting extends AbstractRouting implements
		Routing {

	public static final String _revision = "$Id: IncomingCancellationCSMRouting.java,v 1.2 2014-08-05 11:47:59 devuser2 Exp $";

	private Logger log = Logger.getLogger(getClass());

	private String returnNode = "";
	private String cancelledNode = "";
 

	public IncomingCancellationCSMRouting(String returnNode, String cancelledNode) {
		this.returnNode = returnNode;
		this.cancelledNode = cancelledNode;
	}

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context)
			throws MeridianException {

		String action = sourceMsg.getAction();
		log.debug("Action is " + action);
		// A null action and any unrecognised action both end in router.discard, so only the three
		// listed actions move the message on.
		if (action != null) {
			if (action.equals("Returned")) {
				log.debug("Routing onward to " + returnNode + " Node ");
				router.routeTo(returnNode);
			} else if (action.equals("Cancel")) {
				log.debug("Routing onward to " + cancelledNode + " Node ");
				router.routeTo(cancelledNode);
			} else if (action.equals("Delayed Posting")) {
				router.routeTo(cancelledNode);
			} else {
				log
						.debug("Unexpected action - message will remain where it is");
				router.discard();
			}
		} else {
			log.debug("No action set  - message will remain where it is");
			router.discard();
		}
	}

}
