package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * This routing will check the action parameter for the message (the current authorisation/verification
 * number and the number required) and route accordingly. If the action parameter is blank, the message
 * will be routed to the next node.
 *
 */
public class AuthorisationVerificationRouting extends AbstractRouting implements Routing {
	/**
	 * Revision information for AuthorisationVerificationRouting.
	 *
	 */
	public static final String _revision = "$Id: AuthorisationVerificationRouting.java,v 1.8 2011-04-13 14:23:12 releaseuser Exp $";

	/**
	 * Logger to use when creating log entries.
	 *
	 */

	private Logger log = Logger.getLogger(this.getClass());

	/**
	 * Node to route back to while more authorisations/verifications are required.
	 *
	 */
	private String currentNode;

	/**
	 * Node to route to once all authorisations/verifications have been performed.
	 *
	 */
	private String nextNode;

	/**
	 * Target for "Delete" and "Cancel" actions.
	 */
	private String deletedNode;

	/**
	 * Target for the "MoveToRepair" action.
	 */
	private String exceptionNode;

	/**
	 * Whether the routing nodes have been set through the constructor.
	 *
	 */
	private boolean routingNodesSet = false;

	/**
	 * Create an AuthorisationVerificationRouting method instance with all of the nodes specified.
	 *
	 * @param currentNode The node to route back to while more authorisations/verifications are required.
	 * @param nextNode The node to route to once all authorisations/verifications have been performed.
	 * @param deletedNode The node to route to when the message is deleted or cancelled.
	 * @param exceptionNode The node to route to when the message is moved to repair.
	 */

	public AuthorisationVerificationRouting(String currentNode, String nextNode, String deletedNode, String exceptionNode) {
		this.currentNode = currentNode;
		this.nextNode = nextNode;
		this.deletedNode = deletedNode;
		this.exceptionNode = exceptionNode;
		this.routingNodesSet = true;
	}

	/**
	 * The main routing method.
	 */

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
		// The only constructor sets this flag to true, so this warning never fires for instances
		// built through it.
		if (!this.routingNodesSet) {
			log.warn("Routing nodes have not been set - default values will be used");
		}

		log.debug("currentNode = " + currentNode);
		log.debug("nextNode = " + nextNode);
		log.debug("deletedNode = " + deletedNode);
		log.debug("exceptionNode = " + exceptionNode);

		String action = sourceMsg.getAction();
		String actionParameter = sourceMsg.getActionParameter();
		log.debug("Action is " + action + " Action Parameter is " + actionParameter);

		String authoriserID = sourceMsg.getString("AuthoriserID");
		log.debug("AuthoriserID is " + authoriserID);

		// Check to see if the action is verify or authorise and deal with the action parameter....
		if (action != null && (action.equals("Verify") || action.equals("Authorise"))) {
			// A non-empty parameter is expected as one character, a separator, then the required
			// count; a one-character value makes substring(2) throw, and an empty one is sent
			// straight to nextNode below.
			if (actionParameter != null && !("".equals(actionParameter))) {
				// The first character is the authorisation/action number, everything after the
				// separator character is the total number required
				String authVerifyNumber = actionParameter.substring(0, 1);
				// Everything from index 2 onward, so "2/3" gives "3" and "2/10" gives "10"; the
				// comparison with the one-character number is by string, so ten or more required
				// can never match.
				String authsVerifiesRequired = actionParameter.substring(2);

				log.debug("Authorisation/Verification Number : " + authVerifyNumber);
				log.debug("Authorisations/Verifications Required : " + authsVerifiesRequired);

				// Determine whether all the authorisations have been performed...
				if (authVerifyNumber.equals(authsVerifiesRequired)) {
					log.debug("Routing onward to the next Node " + nextNode);
					router.routeTo(nextNode);
				} else {
					log.debug("Routing back to the current node " + currentNode);
					router.routeTo(currentNode);
				}

			} else {
				log.debug("ActionParameter not set on message - routing to next node");
				// Verify or Authorise without a count is treated as complete.
				router.routeTo(nextNode);
			}

		} else {

			log.debug("Action not set to Verify or Authorise - checking for other actions");

			// Now check to see if message has had delete action applied to it....
			if (action != null && (action.equals("Delete") || action.equals("Cancel"))) {
				// send to deleted queue
				log.debug("Routing onward to the deleted Node " + deletedNode);
				router.routeTo(deletedNode);
			} else if (action != null && action.equals("MoveToRepair")) {
				// Send to Exceptions Queue
				log.debug("Routing back to the exception Node " + exceptionNode);
				router.routeTo(exceptionNode);

			} else if (action != null) {
				// Unknown actions get no routeTo call, so no routing decision is made here.
				log.warn("Action " + action + " not defined in routing class - no action taken");
			} else {
				log.warn("No action parameter or action set on this message - routing is being discarded");
				// Only a null action reaches discard.
				router.discard();
			}

		}

	}

}
