package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.event.EventUtil;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 
 * Posting step invoked for a rejection whose original status message is a
 * reject or refusal.
 * 
 * The rejection is set to BypassPosting and the original status message is
 * transmitted with the action "Rejected". When an event is needed, the
 * original payment or debit is sent to the BackOffice node with the booking
 * action "Generate Posting Event".
 * 
 */

@Component("defaultRejectRejectPosting")
public class DefaultRejectRejectPosting implements PostingService {

	@Autowired
	private CommonPostingHelper commonPostingHelper;

	@Autowired
	private RejectPostingHelper defaultRejectPostingHelper;

	@Autowired
	private EventUtil eventUtil;

	/**
	 * Order matters: the rejection is bypassed and the original status is transmitted as Rejected
	 * before the event check, which reads the queue of that same original message.
	 */
	@Override
	public AccountPostingResult doPosting(Message message, Message originalMessage, AccountPostingContext context)
			throws AccountPostingException {
		try {
			message.setAction("BypassPosting");

			// The queue is read before the action is set so the transmit happens from the node the
			// message currently sits in.
			String currentOrgnlMsgNode = originalMessage.getString(Fields.QUEUE.getName());
			originalMessage.setAction("Rejected");
			context.transmit(currentOrgnlMsgNode, originalMessage);

			if (generateEvent(originalMessage)) {
				// The event goes on the original payment or debit rather than on the status
				// message, carrying the MPM event copied from the rejection.
				Message originalPaymentOrDebit = defaultRejectPostingHelper.getOriginalPaymentOrDebit(originalMessage);
				originalPaymentOrDebit.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
				eventUtil.copyMpmEvent(message, originalPaymentOrDebit);
				context.putMessage(context.getBackOfficePostingNode(), originalPaymentOrDebit);
			}

			// The result always carries only the rejection, whether or not an event was sent.
			AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.SKIPPED);
			result.setMessage(message);
			return result;
		} catch (MeridianException e) {
			throw new AccountPostingException(e);
		}
	}

	/**
	 * An event is needed when the original message is in
	 * ManualInterventionInCSM or RejectedByCSM and has not been booked.
	 * 
	 */
	protected boolean generateEvent(Message originalMessage) throws MessageException, CommonTransactionalException {
		String queueStr = originalMessage.getString(Fields.QUEUE.getName());
		// An unrecognised or missing queue name maps to an unknown value and falls to the default,
		// so no event is generated.
		Queue queue = Queue.valueOfIgnoreCaseUseUnknown(queueStr);
		switch (queue) {
		case MANUAL_INTERVENTION_INCSM:
			// fall through
		case REJECTED_BY_CSM:
			return !commonPostingHelper.messageIsBooked(originalMessage);
		default:
			return false;
		}
	}
}
