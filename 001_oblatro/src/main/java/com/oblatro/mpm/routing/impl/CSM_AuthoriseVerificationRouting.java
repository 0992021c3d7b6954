/*
 * Decides whether an authorised message loops back for another authorisation or moves on. For the
 * "Authorise" action, the action parameter is split into the authorisation number (first
 * character) and the required count (text from index 2). Equal strings route to nextNode;
 * otherwise the message goes to currentNode so the next authoriser can act. Return and Reject
 * actions go instead to the queue named in the message's return-queue field.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSM_AuthoriseVerificationRouting extends AbstractRouting implements
		Routing {
	public static final String _revision = "$Id: CSM_AuthoriseVerificationRouting.java,v 1.1 2011-10-17 05:28:49 devuser1 Exp $";

	private static Logger LOGGER = LoggerFactory
			.getLogger(CSM_AuthoriseVerificationRouting.class);

	private String currentNode = "";
	private String nextNode = "";

	private boolean routingNodesSet = false;

	public CSM_AuthoriseVerificationRouting(String currentNode, String nextNode) {
		this.currentNode = currentNode;
		this.nextNode = nextNode;
		routingNodesSet = true;
	}

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context)
			throws MeridianException {
		if (!routingNodesSet) {
			LOGGER.warn("Routing nodes have not been set - default values will be used");
		}

		LOGGER.debug("currentNode = " + currentNode);
		LOGGER.debug("nextNode = " + nextNode);

		String action = sourceMsg.getAction();

		String actionParameter = sourceMsg.getActionParameter();

		LOGGER.debug("Action is " + action + " Action Parameter is "
				+ actionParameter);

		String authoriserID = sourceMsg.getString("AuthoriserID");

		LOGGER.debug("AuthoriserID is " + authoriserID);

		// The comparison is on strings, not numbers, so "3/3" moves on while "2/3" and "3/03" go
		// back to currentNode. A missing or empty parameter moves straight on, and a one-character
		// parameter makes substring throw.
		if (action != null && action.equals("Authorise")) {
			if (actionParameter != null && !"".equals(actionParameter)) {
				// the action parameter contains authorisation/verification info
				String authVerifyNumber = actionParameter.substring(0, 1);
				String authsVerifiesRequired = actionParameter.substring(2);

				LOGGER.debug("Authorisation/Verification Number : "
						+ authVerifyNumber);
				LOGGER.debug("Authorisations/Verifications Required : "
						+ authsVerifiesRequired);

				if (authVerifyNumber.equals(authsVerifiesRequired)) {
					LOGGER.debug("Routing onward to the next Node " + nextNode);
					router.routeTo(nextNode);
				} else {
					LOGGER.debug("Routing back to the current node "
							+ currentNode);
					router.routeTo(currentNode);
				}
			} else {
				LOGGER.debug("ActionParameter not set on message - routing to next node");
				router.routeTo(nextNode);
			}

		} else {
			LOGGER.debug("Action not set to Verify or Authorise - checking for other actions");
			String returnQueue = sourceMsg.getString(Fields.RETURNQUEUE
					.getName());

			// Return or Reject with a non-blank return queue goes to that queue. In every other
			// case nothing is routed except a null action with a blank return queue, which is
			// discarded; a non-null unmatched action is only logged.
			if (Text.isBlank(action)
					|| (!action.equals("Return") && !action.equals("Reject"))
					|| Text.isBlank(returnQueue)) {
				if (action != null) {
					LOGGER.warn("Action " + action
							+ " not defined in routing class - no action taken");
				} else if (Text.isBlank(returnQueue)) {
					LOGGER.warn("No action parameter or action set on this message - routing is being discarded");
					router.discard();
				}
			} else {
				LOGGER.debug("Routing message to " + returnQueue);
				LOGGER.debug("message id = "
						+ sourceMsg.getDouble(Fields.MESSAGEID.getName()));
				router.routeTo(returnQueue);
				// This runs after routing: the message id is read as a double and truncated to
				// long before it is passed to the inherited clearAuthoriserID.
				this.clearAuthoriserID((long) sourceMsg.getDouble(Fields.MESSAGEID
						.getName()));
			}

		}

	}

}
