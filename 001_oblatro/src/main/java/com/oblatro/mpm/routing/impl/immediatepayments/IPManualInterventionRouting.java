/*
 * Routes an immediate-payments message out of manual intervention according to the user action set
 * on it. route() matches the action text to an Action constant regardless of letter case. Force
 * post and retry first clear a 'Posting Failed' booking indicator through the private helper,
 * clear the error details and send the message back to posting. Cancel goes to the
 * reverse-postings check and reverse goes to the cancelled-incoming-CSM node.
 */
package com.oblatro.mpm.routing.impl.immediatepayments;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.routing.Routing;
import com.oblatro.mpm.util.RetryConfigHelper;

/**
 * The Class IPManualInterventionRouting.
 */
public class IPManualInterventionRouting implements Routing {

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
		String action = sourceMsg.getAction();
		// A blank or null action returns before any field is changed or any route is set.
		if (Text.isBlank(action)) {
			return;
		}
		// Action text with no matching constant maps to the unknown value and falls to the default
		// case, which sets no route; for example "retry" and "RETRY" both select RETRY.
		switch (Action.valueOfIgnoreCaseUseUnknown(action)) {
		case FORCE_POST:
			removeBookingIndicatorIfPostingFailed(sourceMsg);
			sourceMsg.setField(Fields.FORCEPOST.getName(), "Force Post");
			sourceMsg.setField(Fields.ERRORDETAILS.getName(), "");
			router.routeTo(ImmediatePaymentsQueue.POSTING.getNodeName());
			break;
		case RETRY:
			removeBookingIndicatorIfPostingFailed(sourceMsg);
			// The retry helper is fetched from the application context on every retry and records
			// an MPM event for the posting node before the message is routed there.
			RetryConfigHelper retryUtil = AppContextManager.getBean(RetryConfigHelper.class);
			String retryNode = ImmediatePaymentsQueue.POSTING.getNodeName();
			sourceMsg.setField(Fields.ERRORDETAILS.getName(), "");
			// The action text is stored upper-cased, whatever case the Action constant holds it
			// in.
			sourceMsg.setField(Fields.USERACTIONS.getName(), Action.RETRY.getAction().toUpperCase());
			retryUtil.setMPMEvent(sourceMsg, retryNode);
			router.routeTo(retryNode);
			break;
		case CANCEL:
			router.routeTo(ImmediatePaymentsQueue.REVERSE_POSTINGS_CHECK.getNodeName());
			break;
		case REVERSE:
			router.routeTo(ImmediatePaymentsQueue.CANCELLED_INCOMING_CSM.getNodeName());
			break;
		default:
			break;
		}

	}

	/**
	 * Removes the booking indicator field if it is in 'Posting Failed' status when
	 * the message is retried or force posted.
	 * 
	 * @param sourceMsg
	 * @throws MessageException
	 */
	private void removeBookingIndicatorIfPostingFailed(Message sourceMsg) throws MessageException {
		String bookingIndicator = sourceMsg.getString(Fields.BOOKINGINDICATOR.getName());
		// Only the exact, case-sensitive text 'Posting Failed' is cleared; 'posting failed' or an
		// indicator such as 'Booked' is left as it is.
		if (!Text.isBlank(bookingIndicator) && bookingIndicator.equals("Posting Failed")) {
			sourceMsg.setField(Fields.BOOKINGINDICATOR.getName(), "");
		}
	}

}
