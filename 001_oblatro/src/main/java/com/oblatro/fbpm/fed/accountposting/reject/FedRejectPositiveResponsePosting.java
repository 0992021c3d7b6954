package com.oblatro.fbpm.fed.accountposting.reject;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.accountposting.reject.AbstractRejectPositiveResponsePosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class FedRejectPositiveResponsePosting.
 * <p>
 * <b>Positive Response Message- Reject Posting method Responsibility</b>
 *
 */
@Component
public class FedRejectPositiveResponsePosting extends AbstractRejectPositiveResponsePosting {

	/**
	 * Copies the force post value from the rejection message onto the original.
	 */
	@Autowired
	private CommonPostingHelper commonPostingHelper;

	@Autowired
	private EventService eventServiceImpl;

	/**
	 * Sets the reject posting helper.
	 *
	 * @param fedRejectPostingHelper the new reject posting helper
	 */
	@Autowired
	@Override
	public void setRejectPostingHelper(RejectPostingHelper fedRejectPostingHelper) {
		super.setRejectPostingHelper(fedRejectPostingHelper);
	}

	/**
	 * if the message not in "Red button Hold" or "Compliance Failed"
	 *
	 *<p>
	 * <li>sets the booking action on the original CT/DD message
	 * <li>sets the force post field from the rejection message
	 * <li>copies the event of the rejection message to the original CT/DD message
	 * <li>routes the original CT/DD message to the back office posting node
	 *
	 * @param rejectionMessage the rejection message
	 * @param originalCTOrDDMessage the original CTOr/DD Message
	 * @param context the context
	 * @param eventAction the booking action
	 * @throws CommonTransactionalException
	 * @throws MessageException the message exception
	 */
	@Override
	protected void sendEventToBackOffice(Message rejectionMessage, Message originalCTOrDDMessage,
			AccountPostingContext context, String eventAction) throws MessageException, CommonTransactionalException {
		// The current queue and the return queue are both checked, because compliance failure can
		// show up in either.
		String currentQueue = originalCTOrDDMessage.getString(Fields.QUEUE.getName());
		String returnQueue = originalCTOrDDMessage.getString(Fields.RETURNQUEUE.getName());

		// A message on red button hold or in compliance failed is left untouched, and no event is
		// sent for it.
		if (!Queue.REDBUTTONHOLD_INCSM.getNodeName().equals(currentQueue)
				&& !Queue.COMPLIANCE_FAILED_INCSM.getNodeName().equals(returnQueue)
				&& !Queue.COMPLIANCE_FAILED_INCSM.getNodeName().equals(currentQueue)) {
			// The fields and the event are set before the message is put, so the back office
			// posting node receives them.
			originalCTOrDDMessage.setField(Fields.BOOKINGACTION.getName(), eventAction);
			commonPostingHelper.setForcePostField(originalCTOrDDMessage, rejectionMessage);
			eventServiceImpl.copyEvent(rejectionMessage, originalCTOrDDMessage);
			context.putMessage(context.getBackOfficePostingNode(), originalCTOrDDMessage);
		}
	}

}
