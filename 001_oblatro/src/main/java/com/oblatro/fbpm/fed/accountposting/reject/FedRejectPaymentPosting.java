package com.oblatro.fbpm.fed.accountposting.reject;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.accountposting.reject.AbstractRejectPaymentPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class FedRejectPaymentPosting.
 *
 * Reject Posting of payment and direct debit messages.
 */
@Component
public class FedRejectPaymentPosting extends AbstractRejectPaymentPosting {

	/**
	 * Used to decide whether the original message has already been booked.
	 */
	@Autowired
	private CommonPostingHelper commonPostingHelper;

	@Autowired
	private CommonCSMService commonCSMService;

	/**
	 * Sets the reject posting helper service.
	 *
	 * @param fedRejectPostingHelper the new reject posting helper
	 */
	@Autowired
	@Override
	public void setRejectPostingHelper(RejectPostingHelper fedRejectPostingHelper) {
		super.setRejectPostingHelper(fedRejectPostingHelper);
	}

	/**
	 * <p>
	 * <ol>
	 * <li>If the message is a direct debit then a back office posting event is generated.
	 * <li>If the message is not booked and is in Manual Intervention InCSM node then a back office posting
	 * event is generated.
	 * </ol>
	 *
	 * @see com.oblatro.meridian.userapi.csm.accountposting.reject.AbstractRejectPaymentPosting#generateEvent
	 *      (com.oblatro.meridian.userapi.Message)
	 */
	@Override
	protected boolean generateEvent(Message originalMessage) throws MessageException, CommonTransactionalException {

		// This assumes the queue field is non-null; a null value would throw on equals.
		String queue = originalMessage.getString(Fields.QUEUE.getName());

		boolean isDD = commonCSMService.isMessageDirectDebit(originalMessage);
		boolean isNotBooked = !commonPostingHelper.messageIsBooked(originalMessage);
		boolean isInQueue = queue.equals(Queue.MANUAL_INTERVENTION_INCSM.getNodeName());

		// A direct debit always produces an event; a credit transfer does so only when unbooked
		// and sitting in the manual intervention InCSM node.
		return (isNotBooked && isInQueue) || isDD;
	}

	/**
	 * <p>
	 * If a DD has not yet been booked the original message is marked as rejected and routed to the rejection node.
	 *
	 * @see com.oblatro.meridian.userapi.csm.accountposting.reject.AbstractRejectPaymentPosting#processUnbookedDirectDebit
	 *      (com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext)
	 */
	@Override
	protected void processUnbookedDirectDebit(Message originalMessage, Message rejectionMessage, AccountPostingContext context)
			throws MessageException, CommonTransactionalException {

		// The original is put on the rejection node rather than transmitted.
		originalMessage.setAction("Rejected");
		context.putMessage(context.getRejectionNode(), originalMessage);
	}
}
