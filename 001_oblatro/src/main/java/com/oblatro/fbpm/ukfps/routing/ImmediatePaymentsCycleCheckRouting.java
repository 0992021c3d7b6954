/*
 * Sends a message on from a cycle check to one of three configured nodes, picked by the action
 * string on the message, and logs the choice at debug level.
 */
package com.oblatro.fbpm.ukfps.routing;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImmediatePaymentsCycleCheckRouting implements Routing {

	private static final Logger LOGGER = LoggerFactory.getLogger(ImmediatePaymentsCycleCheckRouting.class);

	private String nextNode;

	private String warehouseNode;

	private String manualInterventionNode;

	public ImmediatePaymentsCycleCheckRouting(String nextNode, String warehouseNode, String manualInterventionNode) {
		this.nextNode = nextNode;
		this.warehouseNode = warehouseNode;
		this.manualInterventionNode = manualInterventionNode;
	}

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
		String destination;

		// The action text is matched exactly and case-sensitively, so any other value, including
		// one that differs only in case, continues to the next node.
		switch (sourceMsg.getAction()) {
		case "MANUAL_INTERVENTION_REQUIRED":
			destination = this.manualInterventionNode;
			break;
		case "RELEASE_DATE_CHECK":
			// A release-date check parks the message in the warehouse node.
			destination = this.warehouseNode;
			break;
		default:
			destination = this.nextNode;
			break;
		}
		LOGGER.debug("Routing the message {} with messageId {} to {}.", sourceMsg.getMessageName(), sourceMsg.getMessageId(), destination);
		router.routeTo(destination);
	}

}
