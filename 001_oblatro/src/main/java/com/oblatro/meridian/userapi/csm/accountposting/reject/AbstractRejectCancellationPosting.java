package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingAction;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult.Status;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Base for rejection postings whose original is a cancellation. Subclasses pick between the
 * delayed and non-delayed handlers; both return the rejection as the result's message and the
 * cancellation as its original cancellation.
 */
public abstract class AbstractRejectCancellationPosting implements PostingService {

	@Autowired
	private CommonPostingHelper commonPostingHelper;

	private RejectPostingHelper rejectPostingHelper; 

	@Required
	public void setRejectPostingHelper(RejectPostingHelper rejectPostingHelper) {
		this.rejectPostingHelper = rejectPostingHelper;
	}

	/*
	 * Original message is Cancellation which is delayed:
	 * Reject the cancellation and forward it on its current node,
	 * mark the rejection as SKIPPED with reason "CancellationBookedButNotResolved" and set it to AccountPostingAction.BYPASS_POSTING
	 */
	protected AccountPostingResult originalMessageIsCancellationDelayed(Message rejectionMessage, 
			Message cancellationMessage,
			AccountPostingContext context)
					throws CommonTransactionalException, MessageException {
		long originalMessageId = 0;
		// The message id is read as a double and truncated to long; the initial zero is always
		// overwritten.
		originalMessageId = (long) cancellationMessage.getDouble(Fields.MESSAGEID.getName());
		cancellationMessage.setAction("Rejected");
		String currentNode = cancellationMessage.getString(Fields.QUEUE.getName() );
		// The cancellation is transmitted back on the queue it currently sits on, so it stays on
		// its node with action "Rejected".
		context.transmit(currentNode, cancellationMessage);

		// The rejection itself is not posted: status SKIPPED and action BYPASS_POSTING.
		AccountPostingResult accountPostingResult = new AccountPostingResult(Status.SKIPPED);
		accountPostingResult.setMessage(rejectionMessage);
		accountPostingResult.setOriginalCancellation(cancellationMessage);
		accountPostingResult.addDetails("CancellationBookedButNotResolved", "Cancellation with messageId {1} will be rejected as no answer has been received", originalMessageId);

		rejectionMessage.setAction(AccountPostingAction.BYPASS_POSTING.getAction());
		return accountPostingResult;
	}

	/*
	 * Original message is Cancellation which is not delayed:
	 * If the original payment or debit has already been reversed posted:
	 * mark the rejection as AccountPostingAction.POSTING_SUBMITTED and reverse the reversal - to restore the debit/credit
	 * Otherwise:
	 * reject the cancellation, forward it on its current node and set the rejection to AccountPostingAction.POSTING_SUCCESS
	 */
	protected AccountPostingResult originalMessageIsCancellationNonDelayed(Message rejectionMessage, 
			Message cancellationMessage,
			AccountPostingContext context)
					throws CommonTransactionalException, MessageException {
		// Looks up the payment or debit the cancellation refers to; it is dereferenced below, so
		// the lookup must return a message.
		Message originalPaymentOrDebit = rejectPostingHelper.getOriginalPaymentOrDebit(cancellationMessage);
		long originalMessageId = (long) cancellationMessage.getDouble(Fields.MESSAGEID.getName());
		long originalPaymentOrDebitId = (long) originalPaymentOrDebit.getDouble(Fields.MESSAGEID.getName());
		AccountPostingResult accountPostingResult = new AccountPostingResult(Status.SKIPPED);
		// Reversed means the cancellation's reversal already booked, so rejecting it requires
		// undoing that reversal rather than just rejecting the cancellation.
		if (commonPostingHelper.isPostingReversed( originalPaymentOrDebit)){
			// submit a reverse of the reversal of the original payment
			rejectPostingHelper.updateMessageIfRetry(rejectionMessage, originalPaymentOrDebit, context);
			// Retry handling and the force-post flag must be applied before the reverse of the
			// reversal is issued, so the re-posting sees them.
			commonPostingHelper.setForcePostField( originalPaymentOrDebit, rejectionMessage);
			rejectPostingHelper.doReverseOfAReversal(originalPaymentOrDebit, context); 	
			accountPostingResult.setStatus(Status.SUBMITTED);
			accountPostingResult.addDetails("OriginalMessageAlreadyReversed", "Payment with messageId {1} has already been reversed, a reverse of a reversal will be performed", originalMessageId);
			rejectionMessage.setAction(AccountPostingAction.POSTING_SUBMITTED.getAction());
		}else {
			// Not yet reversed: nothing was posted for the cancellation, so it is only rejected
			// and the rejection counts as successful although the result status stays SKIPPED.
			String currentCancellationNode = cancellationMessage.getString(Fields.QUEUE.getName() );					
			cancellationMessage.setAction("Rejected");
			// forward cancellation to node
			context.transmit(currentCancellationNode, cancellationMessage);
			rejectionMessage.setAction(AccountPostingAction.POSTING_SUCCESS.getAction());
			accountPostingResult.addDetails("OriginalMessageAwaitingReversal", "Return with messageId {0}, for the Original message Id {1} will be deleted, it appears the reversal posting has not yet happened ", originalMessageId,originalPaymentOrDebitId);
		}

		// Set on both branches so callers always get the original payment or debit, the rejection
		// and the cancellation.
		accountPostingResult.setOriginalMessage(originalPaymentOrDebit);
		accountPostingResult.setMessage(rejectionMessage);
		accountPostingResult.setOriginalCancellation(cancellationMessage);
		return accountPostingResult;
	}
}
