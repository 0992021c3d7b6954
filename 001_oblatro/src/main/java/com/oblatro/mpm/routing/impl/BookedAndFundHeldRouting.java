/*
 * Decides what happens to a message whose funds are booked and held. A Cancel action sends it to
 * the back-office node to release the hold, then to the cancellation node, then to the back-office
 * node again with reversal fields set. A manual release writes an audit entry and moves on.
 * Otherwise the purpose code decides whether the hold is released automatically; if not, the
 * message is routed back to the queue it is in.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.csm.qatch.PurposeCode;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;

import org.apache.log4j.Logger;

/**
 * Routing for messages whose funds are booked and held.
 * 
 */
public class BookedAndFundHeldRouting extends AbstractRouting implements Routing {
	/**
	 * Revision information for BookedAndFundHeldRouting.
	 * 
	 */
	public static final String _revision = "$Id: BookedAndFundHeldRouting.java,v 1.13 2014-08-05 11:47:57 releaseuser Exp $";

	/**
	 * Logger to use when creating log entries.
	 * 
	 */

	private Logger log = Logger.getLogger(this.getClass());

	private String sendToBackOfficeNode = "", nextNode = "";
	private String cancellationNode = "";

	public BookedAndFundHeldRouting(String sendToBackOfficeNode, String nextNode, String cancellationNode) {
		this.sendToBackOfficeNode = sendToBackOfficeNode;
		this.nextNode = nextNode;
		this.cancellationNode = cancellationNode;
	}

	/**
	 * The main routing method.
	 */

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {

		String action = sourceMsg.getAction();
		
		// Handle cancellation messages
		if(!Text.isBlank(action) && action.equals("Cancel")){
			
			// For cancellation, first release the hold and send to the back office node, then route to
			// the cancellation node, and then reverse the posting and send to the back office node again
			log.debug("Releasing the hold, routing to " + sendToBackOfficeNode + " Node ");

			// The reversal indicator is cleared so that the first back-office routing is a plain
			// hold release and not a reversal.
			sourceMsg.setField(Fields.REVERSALINDICATOR.getName(), "");
			
			sourceMsg.setField(Fields.BOOKINGACTION.getName(), "Release Hold");
			router.routeTo(sendToBackOfficeNode);
			
			log.debug("After reverse and release, routing to " + cancellationNode + " Node ");

			router.routeTo(cancellationNode);

			
			log.debug("Reversing the posting, routing to " + sendToBackOfficeNode + " Node ");
			
			// These fields are set only after the release-hold and cancellation routings, keeping
			// the order the branch relies on: release first, then a reversal with Generate
			// Posting.
			sourceMsg.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
			sourceMsg.setField("BookingIndicator", "Booked");
			sourceMsg.setField("BookingAction", "Generate Posting");
			router.routeTo(sendToBackOfficeNode);

			
		} 
		
		else if(!Text.isBlank(action) && action.equals("Release Hold Manually")){
			sourceMsg.setField(Fields.BOOKINGACTION.getName(), "Booked and Fund Held");
			String currentNode = sourceMsg.getString(Fields.QUEUE.getName());
			// The audit text is the action itself, recorded against the queue the message is
			// currently in.
			String auditText = action;
			writeAudit(sourceMsg, auditText, currentNode);
			router.routeTo(nextNode);
		}
		else if (autoReleaseHold(sourceMsg)) {
			
			sourceMsg.setField(Fields.BOOKINGACTION.getName(), "Release Hold");
			
			log.debug("copy to the " + sendToBackOfficeNode + " Node ");
			router.routeTo(sendToBackOfficeNode);

			log.debug("forward to " + nextNode + "Node");
			router.routeTo(nextNode);
		} 
		else {
			sourceMsg.setField(Fields.BOOKINGACTION.getName(), "Booked and Fund Held");
			// The message is sent to the node named in its own Queue field, so it stays where it
			// is, with BookingAction set to Booked and Fund Held.
			router.routeTo(sourceMsg.getString(Fields.QUEUE.getName()));
		}

	}

	protected boolean autoReleaseHold(Message message) {

		boolean result = false;

		try {
			// The purpose code bean is fetched from the application context and filled from this
			// message before it is asked about auto-release at cutoff.
			PurposeCode purposeCode = AppContextManager.getBean(PurposeCode.class);
			purposeCode.initializePurposeCodeFromMessage(message);
			result = purposeCode.isAutoReleaseAtCutoff();

		} catch (Exception e) {
			// Any exception leaves result false, so the message is held rather than released
			// automatically.
			e.printStackTrace();
		}

		return result;
	}

}
