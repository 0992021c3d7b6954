/*
 * Picks the single destination queue for a message from its action code, and reads the
 * user-actions field for pend and send-to-repair to tell manually created messages apart. Any
 * failure along the way is rethrown as a RoutingException that carries only the original message
 * text.
 */
package com.oblatro.meridian.mpm.framework.routing.impl;

import com.oblatro.meridian.mpm.framework.constant.QueueEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.routing.Routing;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;

import java.util.ArrayList;
import java.util.List;

public class WarehouseUntilReleaseTimeRouting implements Routing {

	@Override
	public List<QueueEnum> route(Message sourceMsg, ScriptContext context) throws RoutingException {
		// On a normal return the list always holds exactly one queue.
		List<QueueEnum> destinations = new ArrayList<QueueEnum>();
		String action;
		try {
			action = sourceMsg.getAction();

			if (Action.CANCEL.getAction().equals(action)) {
				destinations.add(Queue.CANCELLED);
			} else if (Action.PEND.getAction().equals(action)) {
				// For a pend, manually created messages go to the warehouse queue and others go to
				// pending, while send-to-repair below uses the opposite split and sends only
				// non-manual messages to the warehouse.
				if (MPMUtil.isManuallyCreated(sourceMsg.getString(Fields.USERACTIONS.getName()))) {
					destinations.add(Queue.WAREHOUSE_UNTIL_RELEASE_TIME);
				} else {
					destinations.add(Queue.PENDING);
				}
			} else if (Action.SEND_TO_REPAIR.getAction().equals(action)) {
				if (MPMUtil.isManuallyCreated(sourceMsg.getString(Fields.USERACTIONS.getName()))) {
					destinations.add(Queue.REPAIR);
				} else {
					destinations.add(Queue.WAREHOUSE_UNTIL_RELEASE_TIME);
				}
			} else {
				destinations.add(Queue.SENDABLE);
			}
		} catch (Exception e1) {
			throw new RoutingException(e1.getMessage());
		}
		return destinations;
	}

}
