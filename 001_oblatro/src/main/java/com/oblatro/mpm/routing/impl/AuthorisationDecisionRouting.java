package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * Routes an incoming message on its booking action; every branch clears the return queue before
 * routing, so no earlier return target survives this step.
 */
public class AuthorisationDecisionRouting extends AbstractRouting implements Routing {
	/**
	 * Revision information for AuthorisationDecisionRouting.
	 *
	 */
	public static final String _revision = "$Id: AuthorisationDecisionRouting.java,v 1.3 2011-11-29 05:12:43 builduser Exp $";

	/**
	 * Logger to use when creating log entries.
	 *
	 */

	private Logger log = Logger.getLogger(this.getClass());

	/**
	 * Node used when the booking action is blank or matches neither "Check Account" nor "Booked
	 * and Fund Held"; the constructor always overwrites this default.
	 */
	private String checkMandateNode = "IncomingCheckMandate";

	/**
	 * Node to route to when the booking action is "Check Account".
	 *
	 */
	private String acctCheckSuccessNode = "IncomingAcctCheckSuccess";

	/**
	 * Receives a copy carrying booking action "Release Hold" when the action was "Booked and Fund
	 * Held".
	 */
	private String sendToBackOfficeNode = "SendIncomingToBackOffice";

	private String processedIncomingNode = "ProcessedIncomingCSM";

	/**
	 * Create an AuthorisationDecisionRouting method instance with all of the nodes specified.
	 *
	 * @param checkMandateNode The node to route to when no other booking action applies.
	 * @param acctCheckSuccessNode The node to route to when the booking action is "Check Account".
	 * @param sendToBackOfficeNode The node a copy is sent to, to release the hold, when the booking action
	 *                                is "Booked and Fund Held".
	 * @param processedIncomingNode The node the message is forwarded to after the hold release.
	 */

	public AuthorisationDecisionRouting(String checkMandateNode, String acctCheckSuccessNode, String sendToBackOfficeNode,
		String processedIncomingNode) {
		this.checkMandateNode = checkMandateNode;
		this.acctCheckSuccessNode = acctCheckSuccessNode;
		this.sendToBackOfficeNode = sendToBackOfficeNode;
		this.processedIncomingNode = processedIncomingNode;
	}

	/**
	 * The main routing method.
	 */

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
		log.debug("checkMandateNode = " + checkMandateNode);
		log.debug("acctCheckSuccessNode = " + acctCheckSuccessNode);

		String bookingAction = sourceMsg.getString(Fields.BOOKINGACTION.getName());
		log.debug("bookingAction = " + bookingAction);

		// The blank check guards the equalsIgnoreCase call against a null action; matching ignores
		// case, so "check account" also takes this branch.
		if (!(Text.isBlank(bookingAction)) && bookingAction.equalsIgnoreCase("Check Account")) {
			sourceMsg.setField(Fields.RETURNQUEUE.getName(), "");
			router.routeTo(acctCheckSuccessNode);
		} else if (!(Text.isBlank(bookingAction)) && bookingAction.equalsIgnoreCase("Booked and Fund Held")) {
			sourceMsg.setField(Fields.RETURNQUEUE.getName(), "");
			// Overwritten before either routeTo so that both nodes see "Release Hold" rather than
			// the held action.
			sourceMsg.setField(Fields.BOOKINGACTION.getName(), "Release Hold");
			log.debug("copy to the " + sendToBackOfficeNode + " Node ");
			router.routeTo(sendToBackOfficeNode);
			log.debug("forward to " + processedIncomingNode + "Node");
			// Two routeTo calls send the message to both nodes; the back-office node comes first.
			router.routeTo(processedIncomingNode);
		} else {
			sourceMsg.setField(Fields.RETURNQUEUE.getName(), "");
			router.routeTo(checkMandateNode);
		}
	}
}
