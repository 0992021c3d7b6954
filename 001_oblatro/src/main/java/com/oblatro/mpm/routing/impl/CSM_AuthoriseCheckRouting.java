/*
 * Chooses the next node for a message in a multi-step authorisation chain. The message action
 * names the chain, and so does the required count read from the action parameter. The parameter's
 * first character gives how many authorisations are already done. The constructor fixes five
 * authoriser nodes and the onward node. For step N, route sends the message to authoriseNodeN
 * until the performed count reaches the required count, then to nextNode.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

public class CSM_AuthoriseCheckRouting extends AbstractRouting implements Routing {
	public static final String _revision = "$Id: CSM_AuthoriseCheckRouting.java,v 1.1 2011-10-17 05:28:35 devuser1 Exp $";

	private Logger log = Logger.getLogger(this.getClass());

	/**
	 * Authoriser nodes in chain order: authoriseNodeN gets the message when N-1 authorisations are
	 * done, so node 5 is reached only in the five-step chain.
	 */
	private String authoriseNode1 = "";
	private String authoriseNode2 = "";
	private String authoriseNode3 = "";
	private String authoriseNode4 = "";
	private String authoriseNode5 = "";
	private String nextNode = "";

	/**
	 * Only the constructor writes this flag; route logs a warning when it is false.
	 */
	private boolean routingNodesSet = false;

	public CSM_AuthoriseCheckRouting(String authoriseNode1,
			String authoriseNode2, String authoriseNode3,
			String authoriseNode4, String authoriseNode5, String nextNode) {
		this.authoriseNode1 = authoriseNode1;
		this.authoriseNode2 = authoriseNode2;
		this.authoriseNode3 = authoriseNode3;
		this.authoriseNode4 = authoriseNode4;
		this.authoriseNode5 = authoriseNode5;
		this.nextNode = nextNode;
		routingNodesSet = true;
	}

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context)
			throws MeridianException {
		if (!routingNodesSet) {
			log.warn("Routing nodes have not been set - default values will be used");
		}

		log.debug("authoriseNode1 = " + authoriseNode1);
		log.debug("authoriseNode2 = " + authoriseNode2);
		log.debug("authoriseNode3 = " + authoriseNode3);
		log.debug("authoriseNode4 = " + authoriseNode4);
		log.debug("authoriseNode5 = " + authoriseNode5);
		log.debug("nextNode = " + nextNode);

		String msgAction = sourceMsg.getAction();

		String actionParameter = sourceMsg.getActionParameter();

		log.debug("Action is " + msgAction + " Action Parameter is "
				+ actionParameter);

		int userActionsPerformedCount = 0;
		int userActionsVerifyCount = 0;
		// Both counts stay 0 when the parameter is null or empty, which leaves only the action
		// name to pick a chain. One digit is read for the performed count and the character at
		// index 1 is skipped, so "1/3" gives performed 1 and required 3. A parameter shorter than
		// three characters, or one with non-digits, makes substring or parseInt throw.
		if (actionParameter != null && !"".equals(actionParameter)) {
			userActionsPerformedCount = Integer.parseInt(actionParameter
					.substring(0, 1));
			userActionsVerifyCount = Integer.parseInt(actionParameter
					.substring(2));
		}

		log.debug("User Actions Performed Count = " + userActionsPerformedCount);
		log.debug("User Actions Verify Count = " + userActionsVerifyCount);

		// This default stays when no chain matches or when the performed count is outside the
		// chosen chain's range. Chains are tested in order, and either the action name or the
		// required count picks one, so REQUIRES_2_EYES_AUTHORISATION wins over a required count of
		// 3. Example: required 3 with 2 performed routes to authoriseNode3.
		String nodeToRouteTo = nextNode;
		if ("REQUIRES_2_EYES_AUTHORISATION".equals(msgAction)
				|| userActionsVerifyCount == 1) {
			if (userActionsPerformedCount == 0) {
				nodeToRouteTo = authoriseNode1;
			} else if (userActionsPerformedCount == 1) {
				nodeToRouteTo = nextNode;
			}
		} else if ("REQUIRES_4_EYES_AUTHORISATION".equals(msgAction)
				|| userActionsVerifyCount == 2) {
			if (userActionsPerformedCount == 0) {
				nodeToRouteTo = authoriseNode1;
			} else if (userActionsPerformedCount == 1) {
				nodeToRouteTo = authoriseNode2;
			} else if (userActionsPerformedCount == 2) {
				nodeToRouteTo = nextNode;
			}
		} else if ("REQUIRES_6_EYES_AUTHORISATION".equals(msgAction)
				|| userActionsVerifyCount == 3) {
			if (userActionsPerformedCount == 0) {
				nodeToRouteTo = authoriseNode1;
			} else if (userActionsPerformedCount == 1) {
				nodeToRouteTo = authoriseNode2;
			} else if (userActionsPerformedCount == 2) {
				nodeToRouteTo = authoriseNode3;
			} else if (userActionsPerformedCount == 3) {
				nodeToRouteTo = nextNode;
			}
		} else if ("REQUIRES_8_EYES_AUTHORISATION".equals(msgAction)
				|| userActionsVerifyCount == 4) {
			if (userActionsPerformedCount == 0) {
				nodeToRouteTo = authoriseNode1;
			} else if (userActionsPerformedCount == 1) {
				nodeToRouteTo = authoriseNode2;
			} else if (userActionsPerformedCount == 2) {
				nodeToRouteTo = authoriseNode3;
			} else if (userActionsPerformedCount == 3) {
				nodeToRouteTo = authoriseNode4;
			} else if (userActionsPerformedCount == 4) {
				nodeToRouteTo = nextNode;
			}
		} else if ("REQUIRES_10_EYES_AUTHORISATION".equals(msgAction)
				|| userActionsVerifyCount == 5) {
			if (userActionsPerformedCount == 0) {
				nodeToRouteTo = authoriseNode1;
			} else if (userActionsPerformedCount == 1) {
				nodeToRouteTo = authoriseNode2;
			} else if (userActionsPerformedCount == 2) {
				nodeToRouteTo = authoriseNode3;
			} else if (userActionsPerformedCount == 3) {
				nodeToRouteTo = authoriseNode4;
			} else if (userActionsPerformedCount == 4) {
				nodeToRouteTo = authoriseNode5;
			} else if (userActionsPerformedCount == 5) {
				nodeToRouteTo = nextNode;
			}
		}

		router.routeTo(nodeToRouteTo);
	}

}
