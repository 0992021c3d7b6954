package com.oblatro.mpm.routing.mandateFlow;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.csm.mandate.MandateFilterAction;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.routing.impl.AbstractRouting;

import org.apache.log4j.Logger;

/**
 * Sends a live mandate back to its current node unless the queue action is the return action.
 */
public class MandateLiveRouting extends AbstractRouting implements Routing {
	private Logger log = Logger.getLogger(getClass());

	/**
	 * The current node that the message is residing in
	 */
	private String currentNode;

	/**
	 * The node to route to on a return action.
	 */
	private String returnNode;

	/**
	 * @param currentNode
	 *            The current node to route to
	 * @param returnNode
	 *            The node to route to on a return action
	 */
	public MandateLiveRouting(String currentNode, String returnNode) {
		this.currentNode = currentNode;
		this.returnNode = returnNode;
	}

	/**
	 * Routing logic
	 * 
	 * @param MESSAGE
	 *            The message to get the routing decision from
	 * @param ROUTER
	 *            Routes to nodes in the workflow
	 * @param CONTEXT
	 *            Filter context
	 * 
	 * @throws MeridianException
	 */
	@Override
	public void route(final Message MESSAGE, final Router ROUTER,
			ScriptContext CONTEXT) throws MeridianException {
		log.debug("currentNode = " + currentNode);
		log.debug("returnNode = " + returnNode);
		String action = MESSAGE.getAction();
		// A blank or missing action is treated like any non-return action, so the message stays on
		// the current node.
		if (Text.isBlank(action)) {
			ROUTER.routeTo(currentNode);
			return;
		}

		// The comparison is exact and case-sensitive against the return action name; any other
		// action keeps the message on the current node.
		if (action.equals(MandateFilterAction.RETURN.getName())) {
			ROUTER.routeTo(returnNode);
		} else {
			ROUTER.routeTo(currentNode);
		}
	}
}
