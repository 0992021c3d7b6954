package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * This class is used to take subsequent actions after messages have been
 * manually cancelled or rejected
 * 
 */
public class CancelledCSMRouting extends AbstractRouting implements Routing {

	/**
	 * Routes manually cancelled or rejected messages on from the button action. A null action goes
	 * to ackedNode.
	 */
	public static final String _revision = "$Id: CancelledCSMRouting.java,v 1.6 2014-11-06 12:33:56 devuser3 Exp $";

	private Logger log = Logger.getLogger(getClass());

	private String ackedNode = "";
	private String returnedNode = "";
	private String rejectedNode = "";
	private String transmittedNode = "";

	public CancelledCSMRouting(String ackedNode, String returnedNode,
			String rejectedNode, String transmittedNode) {
		this.ackedNode = ackedNode;
		this.returnedNode = returnedNode;
		this.rejectedNode = rejectedNode;
		this.transmittedNode = transmittedNode;
	}

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context)
			throws MeridianException {

		String action = sourceMsg.getAction();

		// The action tells us which button was pressed on the message

		if (action != null) {
			if (action.equals("Returned")) {
				log.debug("Routing onward to " + returnedNode + " Node ");
				router.routeTo(returnedNode);
			} else if (action.equals("Rejected")) {
				log.debug("Routing onward to " + rejectedNode + " Node ");
				router.routeTo(rejectedNode);
			} else if (action.equals("Resend")) {
				log.debug("Sending message to TransmittedToCSM");
				router.routeTo(transmittedNode);
			} else if (action.equals("MPMEvent Updated")) {
				// This will force the message back to the CancelledOutgoingCSM
				// queue
				log.debug("Sending message again to CancelledOutgoingCSM for updating of values");
				// This queue name is fixed rather than taken from a constructor argument, so it
				// stays the same whatever nodes are configured.
				router.routeTo("CancelledOutgoingCSM");
			} else if ((action.equals("Account Check Successful")
					|| action.equals("Account Check Failed") || action
						.equals("Invalid Purpose Code"))
					&& sourceMsg
							.getString(Fields.BOOKINGINDICATOR.getName())
							.equals("Booking Reversed")) {
				// Message cannot pass on.
				router.discard();
			} else {
				// If action not matched then the default action is taken , if
				// the message has a window id - then
				// the message will be routed to "Acked" , else it becomes
				// "Transmitted"

				String windowId = sourceMsg.getString(Fields.WINDOWID.getName());
				// A window id that is only whitespace counts as absent and sends the message to
				// transmittedNode.
				if (windowId != null && windowId.trim().length() > 0) {
					log.debug("Message has a windowId - routing onward to "
							+ ackedNode + " Node ");
					router.routeTo(ackedNode);

				} else {
					router.routeTo(transmittedNode);
				}
			}
		} else {
			log.debug("No action set  - Default routing onward to " + ackedNode
					+ " Node ");
			router.routeTo(ackedNode);
		}

	}

}
