/*
 * Finishes UKFPS credit transfer posting once back office feedback arrives, overriding the
 * after-post step of the default handler. afterPost loads the original payment by message id,
 * falling back to transaction id, and reads the validation status from the feedback message. A V
 * status sends the original back to its current queue as booked and may release a related incoming
 * cancellation. Any other non-blank status marks the posting failed and sends the original to
 * manual intervention or back to its queue. A blank status yields UNKNOWN, and each result carries
 * both the feedback and the original.
 */
package com.oblatro.fbpm.ukfps.accountposting;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCreditTransferAccountPostingHandler;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * UKFPS Credit Transfer Account Posting Handler implementation.
 *
 *
 */
@Component
@AccountPostingSetting(network = "UKFPS", messageTypes = { "ISO20022_MPMPayment" })
public class UkfpsCreditTransferAccountPostingHandler extends DefaultCreditTransferAccountPostingHandler {


	private static final Logger logger = LoggerFactory.getLogger(UkfpsCreditTransferAccountPostingHandler.class);
	
	// Supplies the booking, reversal and cancellation checks, plus the error-detail copying, used
	// by both outcome branches.
	@Autowired
	private CommonPostingHelper commonPostingHelper;
	
	@Autowired
	private CommonCSMService commonCSMService;
	
	// Used only when the original cannot be found by message id.
	@Autowired
	private MessageDA messageDA;
	
	public UkfpsCreditTransferAccountPostingHandler() {
	}
	
	/**
	 * Routes the original payment according to the back office validation status
	 * carried by the feedback message.
	 */
	@Override
	public AccountPostingResult afterPost(final Message message, final AccountPostingContext context) {
		try {
            // The message id is read as a double and truncated to long; for example, 4521.0
            // becomes 4521.
            final long messageId = (long)message.getDouble(Fields.MESSAGEID.getName());
			final String transactionId =  message.getString(Fields.TRANSACTIONID.getName());
			Message originalMessage = commonCSMService.getOriginalMessageByMessageId(messageId);
			// A null result from the message-id lookup is logged as a warning, and the original is
			// then looked up by the feedback's transaction id.
			if (originalMessage == null) {
				logger.warn("Unable to read message with messageid " + messageId);
			    originalMessage = messageDA.getByTransactionID(transactionId);
			}
			String validationStatus = message.getString(Fields.VALIDATIONSTATUS.getName());
			// A null or whitespace-only status, such as "  ", skips both branches and returns
			// UNKNOWN without changing either message.
			if (validationStatus != null && validationStatus.trim().length() > 0) {
				// The force-post flag on the feedback is cleared before branching, so it is
				// cleared for valid and invalid outcomes alike.
				message.setField(Fields.FORCEPOST.getName(), "");
				// The comparison ignores case, so "v" counts as valid; every other non-blank
				// value, such as "N", takes the invalid path.
				if (validationStatus.equalsIgnoreCase(AccountPostingHandler.BACK_OFFICE_POSTING_STATUS.V.name())) {
					return processValidPayment(context, message, originalMessage);
				} else {
					return processInvalidPayment(context, message, originalMessage);
				}
			}
			return new AccountPostingResult(AccountPostingResult.Status.UNKNOWN, message, originalMessage);
		} catch (final Exception ex) {
			// Any failure from the lookups or branches is wrapped, so callers only ever see a
			// RuntimeException.
			throw new RuntimeException("Exception occured while trying to perform after post", ex);
		}
	}
	
	private AccountPostingResult processValidPayment(final AccountPostingContext context, final Message feedbackMessage,
			final Message originalMessage) throws MeridianException {
		// The original is transmitted back to the node it currently sits in with action
		// PostingSuccess, so what happens next depends on how that node handles the action.
		final String nodeName = originalMessage.getString(Fields.QUEUE.getName());
		originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booked");
		originalMessage.setField(Fields.FORCEPOST.getName(), "");
		originalMessage.setAction("PostingSuccess");
		context.transmit(nodeName, originalMessage);
		
		final String direction = originalMessage.getString(Fields.DIRECTION.getName());		
		// The cancellation is looked up only after the original has been transmitted.
		final Message cancellationMsg = getCancellationMessageNoException(originalMessage);
		
		// A cancellation is released only when all four checks hold: it exists, the payment
		// direction is "I", the helper reports the original as not booked, and the helper reports
		// the posting as reversed.
		if (cancellationMsg != null && direction.equalsIgnoreCase("I") &&  !commonPostingHelper.messageIsBooked(originalMessage) && commonPostingHelper.isPostingReversed(originalMessage)) {
			final String cancellationNode = cancellationMsg.getString(Fields.QUEUE.getName());
			// The cancellation is forwarded only if it waits on the context's incoming delete
			// node; in any other queue it stays where it is.
			if (cancellationNode.equals(context.getIncomingDeleteNode())) {
				cancellationMsg.setField(Fields.BOOKINGINDICATOR.getName(), "Original Booking Reversed");
				context.putMessage(context.getIncomingCancellationsNode(), cancellationMsg);
			} 
		}
		// Returns SUCCESS whether or not a cancellation was forwarded.
		return new AccountPostingResult(AccountPostingResult.Status.SUCCESS, feedbackMessage, originalMessage);	
	}
	
	private AccountPostingResult processInvalidPayment(final AccountPostingContext context, final Message feedbackMessage,
			final Message originalMessage) throws MeridianException, RemoteException {
		final String paymentNode = originalMessage.getString(Fields.QUEUE.getName());
		final String msgStatus = originalMessage.getString(Fields.MESSAGESTATUS.getName());
		// An unbooked original gets the Posting Failed indicator and the MPM_AC_001 error text
		// before details are copied. A booked original gets details copied only when its status is
		// U, and otherwise gets none.
		if (!commonPostingHelper.messageIsBooked(originalMessage)) {
			originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
			feedbackMessage.setField(Fields.ERRORDETAILS.getName(), ErrorDetails.MPM_AC_001.getErrorDetails());
			commonPostingHelper.addErrorDetails(feedbackMessage, originalMessage);
		} else if (!(Text.isBlank(msgStatus)) && (msgStatus.equalsIgnoreCase("U"))) {
			commonPostingHelper.addErrorDetails(feedbackMessage, originalMessage);
		}
		originalMessage.setAction("PostingFailed");
		// Direction is read from the feedback message. Incoming payments go to the fixed
		// IP_MANUAL_INTERVENTION queue rather than the context's configured node, while all others
		// are transmitted back to their current node.
		if (feedbackMessage.getString(Fields.DIRECTION.getName()).equals(Direction.INCOMING.getDirection())) {
			context.putMessage(ImmediatePaymentsQueue.IP_MANUAL_INTERVENTION.getNodeName(), originalMessage);
		} else {
			context.transmit(paymentNode, originalMessage);
		}
		return new AccountPostingResult(AccountPostingResult.Status.FAILED, feedbackMessage, originalMessage);	
	}
	
	private Message getCancellationMessageNoException(final Message paymentMessage) throws MeridianException {
		// Only a missing cancellation transaction id short-circuits to null; otherwise the helper
		// performs the lookup.
		if (paymentMessage.getString(Fields.CANCELLATIONTRANSACTIONID.getName()) == null) {
			return null;
		} else {
			return commonPostingHelper.getCancellationMessage(paymentMessage);
		}
	}
}
