/*
 * Routes outgoing payments to the wlcDecision node and all other payments to the next node.
 */
package com.oblatro.fbpm.ukfps.routing;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

/**
 * Posting Routing.
 */
public class ImmediatePaymentsPostingRouting implements Routing {

	/**
	 * These Queue defaults are overwritten by the only constructor, so the node names always come
	 * from its arguments.
	 */
	private String wlcDecision = Queue.WLC_DECISION.getNodeName();

	private String nextNode = Queue.POSTINGINPROGRESS.getNodeName();

	/**
	 * Constructor to set the nodes.
	 * 
	 * @param wlcDecision
	 * @param nextNode
	 */
	public ImmediatePaymentsPostingRouting(String wlcDecision, String nextNode) {
		this.wlcDecision = wlcDecision;
		this.nextNode = nextNode;
	}

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
		Direction direction = Direction.fromString(sourceMsg.getString(Fields.DIRECTION.getName()));
		if (direction == Direction.OUTGOING) {
			router.routeTo(this.wlcDecision);
		} else {
			router.routeTo(this.nextNode);
		}
	}
}
