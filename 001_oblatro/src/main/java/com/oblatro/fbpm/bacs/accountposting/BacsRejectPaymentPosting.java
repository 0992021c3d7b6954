/*
 * Rejects BACS payments and debits whose original was not booked. doPostingForNonBooked sends the
 * original on, marked Rejected, to the queue named in its own QUEUE field and lets the reject
 * message bypass posting. When generateEvent allows, it also copies the MPM event onto the
 * original and puts the original on back-office posting. The result is always SKIPPED and carries
 * both messages.
 */
package com.oblatro.fbpm.bacs.accountposting;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.accountposting.reject.AbstractRejectPaymentPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.DefaultRejectPostingHelper;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper;
import com.oblatro.meridian.userapi.csm.event.EventUtil;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BacsRejectPaymentPosting extends AbstractRejectPaymentPosting {

	@Autowired
	private DefaultRejectPostingHelper rejectPostingHelper;
	
	@Autowired
	private CommonCSMService commonCSMService;

	@Autowired
	private EventUtil eventUtil;
	
	@Autowired
	protected CommonPostingHelper commonPostingHelper;

	@Autowired
	@Override
	public void setRejectPostingHelper(RejectPostingHelper defaultRejectPostingHelper) {
		super.setRejectPostingHelper(defaultRejectPostingHelper);
	}

	@Override
	protected AccountPostingResult doPostingForNonBooked(Message message, Message originalMessage,
			AccountPostingContext context) throws MessageException, CommonTransactionalException {

		// The id is read before any field changes and only fills the {0} placeholder in the result
		// details.
		long originalMessageId = (long) originalMessage.getDouble(Fields.MESSAGEID.getName());
		originalMessage.setAction("Rejected");
		
		final String queue = originalMessage.getString(Fields.QUEUE.getName());
		// The original is transmitted to the queue name stored in its QUEUE field, with the
		// Rejected action set just before.
		context.transmit(queue, originalMessage);
		
		message.setAction("BypassPosting");
		
		if (generateEvent(originalMessage)) {
			originalMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
			
			eventUtil.copyMpmEvent(message, originalMessage);
			// Direct debits get extra unbooked handling before the original is put on the
			// back-office posting node.
			if(commonCSMService.isMessageDirectDebit(originalMessage)) {
				processUnbookedDirectDebit(message, originalMessage, context);
			}
			context.putMessage(context.getBackOfficePostingNode(), originalMessage);
		}

		final AccountPostingResult accountPostingResult = new AccountPostingResult(AccountPostingResult.Status.SKIPPED);
		accountPostingResult.setMessage(message);
		accountPostingResult.setOriginalMessage(originalMessage);
		accountPostingResult.addDetails("Rejection", "BackOffice Rejection doesn't require posting. " +
				"The original payment with messageId {0} has already been booked ", originalMessageId);

		return accountPostingResult;
	}
	
	@Override
	public boolean generateEvent(final Message originalMessage) throws MessageException, CommonTransactionalException {
		final String queue = originalMessage.getString(Fields.QUEUE.getName());
		return (!(commonPostingHelper.messageIsBooked(originalMessage)) && canGenerateEventQueue(queue)) ||
				commonCSMService.isMessageDirectDebit(originalMessage);
	}

	private boolean canGenerateEventQueue(String queue) {

		return queue.equals(Queue.MANUAL_INTERVENTION_INCSM.getNodeName()) ||
				queue.equals(Queue.REDBUTTONHOLD_INCSM.getNodeName());
	}

}
