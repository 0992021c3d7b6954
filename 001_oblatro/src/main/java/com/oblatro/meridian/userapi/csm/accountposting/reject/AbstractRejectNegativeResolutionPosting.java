/*
 * Handles a rejection whose original message is a negative resolution. doPosting checks the
 * rejection message for delayed posting and takes the delayed or non-delayed path. Both paths
 * require a SEPA resolution and then load the original payment or debit. If that original is
 * already reversed (delayed path) or booked (non-delayed path), it goes back through posting to
 * undo the reversal, with status SUBMITTED. Otherwise both paths share doNonBookedNonReversed,
 * which returns SKIPPED. Each result carries the rejection, the original payment or debit and the
 * resolution as the original status message.
 */
package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult.Status;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public abstract class AbstractRejectNegativeResolutionPosting implements PostingService {
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractRejectNegativeResolutionPosting.class);

	@Autowired
	private CommonCSMService commonCSMService;

	@Autowired
	private CommonPostingHelper commonPostingHelper;

	/**
	 * Injected only through the setter below, not autowired; every path calls it, so the bean
	 * configuration must supply it before doPosting runs.
	 */
	private RejectPostingHelper rejectPostingHelper; 

	@Autowired
	private MessageDA messageDA;

	@Required
	public void setRejectPostingHelper(RejectPostingHelper rejectPostingHelper) {
		this.rejectPostingHelper = rejectPostingHelper;
	}

	/**
	 * originalMessage is the resolution; the delay test uses the rejection message, not the
	 * resolution. Any MeridianException from either branch is wrapped in an
	 * AccountPostingException, so callers see a single exception type.
	 */
	@Override
	public AccountPostingResult doPosting(Message message, Message originalMessage, AccountPostingContext context) throws AccountPostingException {
		try {
			if (commonCSMService.isDelayedPosting(message)){
				return originalMessageIsA_NegativeResolution_Delayed(message,  originalMessage, context);
			}else {
				return originalMessageIsA_NegativeResolution_NonDelayed(message,  originalMessage, context);
			}
		} catch (MeridianException e) {
			throw new AccountPostingException(e);
		}
	}

	/*
	 * Original message is a Resolution which is delayed:
	 *  If payment/debit is already reversed then reverse the reversal.
	 *  Otherwise mark the rejection as SKIPPED with reason "OriginalMessageAwaitingReversal" and forward the related
	 *  status request messages to the IncomingCSMForProcessing queue.
	 */
	private AccountPostingResult originalMessageIsA_NegativeResolution_Delayed(Message rejectionMessage, 
			Message resolution,
			AccountPostingContext context)
					throws  MessageException, AccountPostingException, CommonTransactionalException {
		// Rejects non-SEPA resolutions before any message is changed, so nothing is transmitted in
		// that case.
		if (!rejectPostingHelper.isSepa( resolution)) 
			throw new AccountPostingException("Attempt to process a Positive Resolution for a Non SEPA CSM "); 			
		Message originalPaymentOrDebit = rejectPostingHelper.getOriginalPaymentOrDebit(resolution);
		// Delayed case: an earlier reversal decides between undoing it and the skip path; the
		// booked state is not checked here.
		if (commonPostingHelper.isPostingReversed(originalPaymentOrDebit))
			return originalMessageIsA_NegativeResolution_Delayed_PostingReversed(rejectionMessage,resolution,originalPaymentOrDebit,context);		
		else 
			return doNonBookedNonReversed(rejectionMessage,resolution,originalPaymentOrDebit, context);
	}



	/**
	 * Undoes an existing reversal of the original payment or debit and marks the rejection
	 * PostingSubmitted. The resolution is only recorded in the result; unlike the skip path, it is
	 * neither rejected nor transmitted here.
	 */
	private AccountPostingResult originalMessageIsA_NegativeResolution_Delayed_PostingReversed(Message rejectionMessage, Message resolution,
			Message originalPaymentOrDebit,
			AccountPostingContext context)
					throws CommonTransactionalException, MessageException {
		// Read before doReverseOfAReversal so the details text uses the id as it was before the
		// helper touched the message.
		long originalPaymentOrDebitId = (long) originalPaymentOrDebit.getDouble(Fields.MESSAGEID.getName()); 
		rejectPostingHelper.doReverseOfAReversal(originalPaymentOrDebit, context);			
		rejectionMessage.setAction("PostingSubmitted");

		AccountPostingResult accountPostingResult = new AccountPostingResult(Status.SUBMITTED);
		accountPostingResult.addDetails("OriginalMessageAlreadyReversed", "Payment with messageId {1} has already been reversed, a reverse of a reversal will be performed", originalPaymentOrDebitId);
		accountPostingResult.setOriginalMessage(originalPaymentOrDebit);
		accountPostingResult.setMessage(rejectionMessage);
		accountPostingResult.setOriginalStatusMessage(resolution);
		return accountPostingResult; 	
	}

	/**
	 * Skip path when the original is neither reversed nor booked (as chosen by the callers).
	 * Posting is bypassed for the rejection. The cancellation is re-queued as a delayed booking,
	 * the resolution is rejected on its own node, and any pending status requests are resent for
	 * processing.
	 */
	private AccountPostingResult doNonBookedNonReversed(Message rejectionMessage, 
			Message resolution,
			Message originalPaymentOrDebit,
			AccountPostingContext context) throws MessageException, CommonTransactionalException, AccountPostingException {
		long originalPaymentOrDebitId = (long) originalPaymentOrDebit.getDouble(Fields.MESSAGEID.getName()); 		

		// Set before the cancellation lookup, so if that lookup throws, the rejection already
		// carries BypassPosting.
		rejectionMessage.setAction("BypassPosting");
		
		// Throws instead of returning null, so the lines below always have a cancellation to work
		// on.
		Message cancellation = getCancellationMessage(originalPaymentOrDebit);
		String originalNode = cancellation.getString(Fields.QUEUE.getName() );
		// The cancellation goes back to the queue it is currently on, with its booking indicator
		// changed, through putMessage rather than transmit.
		cancellation.setField(Fields.BOOKINGINDICATOR.getName(), "Delayed Booking");
		context.putMessage(originalNode,cancellation);
		// mark as SKIP
		// reject the resolution and forward it on its current node
		String currentNode =  resolution.getString(Fields.QUEUE.getName() );
		resolution.setAction("Rejected");
		context.transmit(currentNode, resolution);
		// forward status request messages to keep processing correct
		String cancMsgId = cancellation.getString( Fields.TRANSACTIONID.getName());
		// Matches status requests by the cancellation's transaction id; if the list is empty,
		// nothing is forwarded and the result is still SKIPPED.
		List<Message> statusRequestMessages = messageDA.getStatusRequestByCancellationTxId(cancMsgId);
		for (Message srMessage: statusRequestMessages) {
			srMessage.setAction("Process Status Request");
			// Each status request is sent to the incoming CSM processing node with a process
			// action, regardless of where it currently sits.
			context.transmit(Queue.INCOMING_CSM_FOR_PROCESSING.getNodeName(), srMessage);
		}
		AccountPostingResult accountPostingResult = new AccountPostingResult(Status.SKIPPED);
		accountPostingResult.setOriginalMessage(originalPaymentOrDebit);
		accountPostingResult.setMessage(rejectionMessage);
		accountPostingResult.setOriginalStatusMessage(resolution);
		accountPostingResult.addDetails("OriginalMessageAwaitingReversal", "Resolution with messageId {0}, for the Original message Id {1} posting has not yet happened ",originalPaymentOrDebitId);
		return accountPostingResult; 	
	}


	/* Original message is a Resolution which is not delayed:
	 *  If payment/debit is booked then send it back to posting to reverse the reversal,
	 *  mark the cancellation as rejected and set the rejection to PostingSubmitted.
	 *  Otherwise handle it as not booked and not reversed.
	 */
	private AccountPostingResult originalMessageIsA_NegativeResolution_NonDelayed(Message rejectionMessage, 
			Message resolution,
			AccountPostingContext context)
					throws  MessageException, AccountPostingException, CommonTransactionalException {
		if (!rejectPostingHelper.isSepa( resolution)) 
			throw new AccountPostingException("Attempt to process a Positive Resolution for a Non SEPA CSM "); 	
		Message originalPaymentOrDebit = rejectPostingHelper.getOriginalPaymentOrDebit(resolution);	
		long originalPaymentOrDebitId = (long) originalPaymentOrDebit.getDouble(Fields.MESSAGEID.getName()); 	
		// Non-delayed case: only the booked state is checked; an unbooked original takes the same
		// skip path as the delayed case.
		if (commonPostingHelper.messageIsBooked(originalPaymentOrDebit)) {
			// Called before the original is changed below, so retry handling sees the message in
			// its incoming state.
			rejectPostingHelper.updateMessageIfRetry(rejectionMessage, originalPaymentOrDebit, context);
			String postingNode = context.getBackOfficePostingNode();
			// action code set to cancellation so that this negative resolution
			// triggers a reverse of reverse in the posting adapter
			originalPaymentOrDebit.setAction("CANC");
			originalPaymentOrDebit.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
			originalPaymentOrDebit.setField(Fields.REVERSALINDICATOR.getName(), "Booking Reversed");// that will force generation of a reversing posting if posting already done
			//we clear posting errors as message is back through posting adapter for the reversing of reversal case
			commonPostingHelper.clearPostingErrors(originalPaymentOrDebit);
			// Sent to the back office posting node only after the action, booking fields and
			// cleared errors are all in place, so the posting adapter reads the updated values.
			context.putMessage(postingNode, originalPaymentOrDebit);
			/*
			 * Mark original cancellation as rejected. (add action to say why status it has been rejected)
			 */
			Message cancellationMsg = getCancellationMessage(originalPaymentOrDebit);
			long cancellationMsgId = cancellationMsg.getMessageId();
			LOGGER.debug("Cancellation message id {0} retrieved ",cancellationMsgId);
			//set cancellation to rejected
			cancellationMsg.setAction("Resolution rejected by CSM");
			// set this rejection to submitted
			rejectionMessage.setAction("PostingSubmitted");
			// The same detail key as the delayed reversed case, even though this branch was chosen
			// by the booked check.
			AccountPostingResult accountPostingResult = new AccountPostingResult(Status.SUBMITTED);
			accountPostingResult.addDetails("OriginalMessageAlreadyReversed", "Payment with messageId {1} has already been reversed, a reverse of a reversal will be performed", originalPaymentOrDebitId);
			accountPostingResult.setOriginalMessage(originalPaymentOrDebit);
			accountPostingResult.setMessage(rejectionMessage);
			accountPostingResult.setOriginalStatusMessage(resolution);
			return accountPostingResult; 	
		}
		else 
			return doNonBookedNonReversed(rejectionMessage,resolution,originalPaymentOrDebit,context);
	}

	/**
	 * Turns both a lookup failure and a null result into an AccountPostingException, so callers
	 * never get null. The exception from the lookup is kept as the cause.
	 */
	private Message getCancellationMessage(Message originalPaymentOrDebit) throws AccountPostingException {
		Message cancellationMsg;		
		try {
			cancellationMsg = commonPostingHelper.getCancellationMessage(originalPaymentOrDebit);
		} catch (CommonTransactionalException e) {
			throw new AccountPostingException("RejectPosting: Problem getting cancellation message for payment or debit ", e);
		}
		if (cancellationMsg == null) 
			throw new AccountPostingException( "Unable to find the cancellation message for the negative resolution message with messageid "); 
		return cancellationMsg;
	}

}
