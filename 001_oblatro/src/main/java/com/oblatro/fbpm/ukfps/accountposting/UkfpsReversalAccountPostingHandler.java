/*
 * Posts incoming UKFPS reversal messages against the original payment they reverse. postIncoming
 * finds the original through the reversal's original transaction id. If there is no original, or
 * it sits in the awaiting-web-service-response, manual-intervention or rejected-incoming-CSM
 * queue, posting is skipped and the original is only updated and, where allowed, sent to the
 * back-office posting node. Otherwise the reversal is routed to posting and the original is marked
 * to generate a posting. afterPost later receives the original, finds its reversal and, by the
 * original's validation status, completes the reversal to incoming cancellations or fails it to
 * manual intervention.
 */
package com.oblatro.fbpm.ukfps.accountposting;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingAction;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.UserDefinedFieldsUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class UkfpsReversalAccountPostingHandler for Reversal messages.
 * 
 */
@Component
@AccountPostingSetting(network = "UKFPS", messageTypes = "ISO20022_MPMReversal")
public class UkfpsReversalAccountPostingHandler implements AccountPostingHandler
{

	private static final Logger LOGGER = LoggerFactory.getLogger(UkfpsReversalAccountPostingHandler.class);
	
	/**
	 * Looks messages up both ways: the original by the reversal's original transaction id, and the
	 * reversal by the original's transaction id.
	 */
	@Autowired
	private MessageDA messageDA;

	@Autowired
	private CommonPostingHelper commonPostingHelper;

	/**
	 * Copies the event from the reversal onto the original, and raises the cancellation posting
	 * retry event.
	 */
	@Autowired
	private EventService eventServiceImpl;

	/**
	 *
	 * This method is responsible for processing the incoming reversal message.
	 *
	 */

	@Override
	public AccountPostingResult postIncoming(Message message, AccountPostingContext context) {
		try {
			// A reversal carries the transaction id of the payment it reverses, and that id is the
			// lookup key for the original.
			String transactionId = message.getString(Fields.ORIGINALTRANSACTIONID.getName());
			Message originalMessage = messageDA.getByTransactionID(transactionId);

			//If original message is null, skip the posting
			//If original message is in the unbooked/unpaid nodes, update the original message booking action and send the event to BO
			if(originalMessage == null || isOriginalMessageInUnbookedNode(message, originalMessage, context))
			{
				// With a null original this call does nothing, so a reversal without an original
				// ends as SKIPPED with no changes.
				updateOriginalMessageDetailsToBackOffice(message, originalMessage,context);

				return new AccountPostingResult(AccountPostingResult.Status.SKIPPED, message, originalMessage);
			}
			else
			{
				//If original message is not in an unbooked node, perform the reversal
				AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.SUBMITTED, message, originalMessage);
				// The SUBMITTED result plus this action send the reversal on to posting; afterPost
				// finishes the work once the original comes back.
				message.setAction(AccountPostingAction.ROUTE_TO_POSTING.getAction());

				if(originalMessage != null)
				{
					// Links the original to this reversal by storing the reversal's message id,
					// next to the action that asks for a posting.
					originalMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
					originalMessage.setField(Fields.SEPAREJECTMSGID.getName(), message.getMessageId());

					// The force-post value moves from the reversal to the original and is blanked
					// on the reversal, so only the original carries it into posting.
					if(commonPostingHelper.isForcePosting(message))
					{
						commonPostingHelper.setForcePostField(originalMessage,message);
						message.setField(Fields.FORCEPOST.getName(), "");
					}

					// On a retry, a cancellation-posting-retry event is raised on the reversal
					// before the event is copied onto the original.
					if(commonPostingHelper.isRetry(message))
						eventServiceImpl.populateMPMEvent(message, Event.CREDIT_TRANSFER_EVENT.CANCELLATION_POSTING_RETRY.name());

					if(isValidToSendEvent(originalMessage))
						sendMPMEventToBackOffice(message,originalMessage,context);
					// Hands the updated original to the context under the name of the queue it
					// currently sits in.
					context.putMessage(originalMessage.getString(Fields.QUEUE.getName()),originalMessage);
				}
				return result;
			}

		} catch (Exception e) {
			LOGGER.error("Exception occured while trying to process a Reversal Status Message", e);
			// Any failure is logged and rethrown wrapped, so the caller sees the posting fail
			// instead of getting a result.
			throw new AccountPostingRuntimeException("Exception occured while trying to process a Reversal Status Message", e);
		}
	}

	/**
	 * Events are not sent for original messages in the rejected incoming CSM queue.
	 *
	 * @param originalMessage
	 * @throws MessageException
	 */
	private boolean isValidToSendEvent(Message originalMessage) throws MessageException {

			// Returns false only when the queue name equals the rejected-incoming-CSM node name,
			// ignoring case.
			String queue = originalMessage.getString(Fields.QUEUE.getName());
			if(queue.equalsIgnoreCase(ImmediatePaymentsQueue.REJECTED_INCOMING_CSM.getNodeName()))
			  return false;
			else
			  return true;
	}

	@Override
	public AccountPostingResult postOutgoing(Message message,AccountPostingContext context) {
		// Outgoing reversals are not posted; the warning is logged and null is returned.
		LOGGER.warn("Account posting called but not allowed for Outgoing Reversal");
		return null;
	}
	
	/**
	 *
	 * This method is responsible for updating the posting status to the reversal message using the original message.
	 *
	 */
	@Override
	public AccountPostingResult afterPost(Message originalPaymentMessage, AccountPostingContext context) {
		// Starts at zero so the error log has an id even if reading the field fails.
		long messageId = 0;
		AccountPostingResult result = null;
		try {
			// The message id is read as a double and cast to long, dropping any fraction.
			messageId = (long) originalPaymentMessage.getDouble(Fields.MESSAGEID.getName());
			String transactionId = originalPaymentMessage.getString(Fields.TRANSACTIONID.getName());

			// The reverse of the lookup in postIncoming: the original's own transaction id is the
			// reversal's original transaction id.
			Message reversalMsg = messageDA.getByOriginalTransactionID(transactionId);
			String validationStatus = originalPaymentMessage.getString(Fields.VALIDATIONSTATUS.getName());

			// A blank status gives UNKNOWN with the original as both messages, and nothing is
			// routed.
			if (Text.isBlank(validationStatus))
			{
			    result = new AccountPostingResult(AccountPostingResult.Status.UNKNOWN, originalPaymentMessage, originalPaymentMessage);
			}
			else if (validationStatus.equalsIgnoreCase(BACK_OFFICE_POSTING_STATUS.V.name()))
			{
				// The booking indicator changes only if the original was booked, and it is set
				// before processValidReversal transmits the original.
				if(AccountCheckInformation.messageIsBooked(originalPaymentMessage))
				  originalPaymentMessage.setField(Fields.BOOKINGINDICATOR.getName(),"Booking Reversed");
				result = processValidReversal(context, reversalMsg, originalPaymentMessage);
			}
			else
			    result = processInvalidReversal(context,reversalMsg, originalPaymentMessage);

		} catch (Exception e) {
			String errorMessage = "Exception occured while trying to perform ReversalPosting for the MessageId " + messageId;
			LOGGER.error(errorMessage);
		}
		return result;
	}

	/**
	 * Marks the reversal as failed and routes it to manual intervention.
	 *
	 * @param context
	 * @param reversalMsg
	 * @param originalMessage
	 */
	private AccountPostingResult processInvalidReversal(AccountPostingContext context, Message reversalMsg, Message originalMessage) {
		long messageId = 0;
		AccountPostingResult result = null;
		try {
			messageId = originalMessage.getMessageId();
			String originalMessageQueue = originalMessage.getString(Fields.QUEUE.getName());
			// The reversal records the failure and takes over the error details that posting wrote
			// on the original.
			reversalMsg.setField(Fields.BOOKINGINDICATOR.getName(),"Posting Failed");
			reversalMsg.setField(Fields.ERRORDETAILS.getName(),originalMessage.getString(Fields.ERRORDETAILS.getName()));

			originalMessage.setAction("PostingFailed");
			// The original is transmitted from its current queue with the PostingFailed action,
			// then the reversal is parked for manual intervention.
			context.transmit(originalMessageQueue, originalMessage);
			context.putMessage(context.getIncomingManualInterventionNode(), reversalMsg);
			result = new AccountPostingResult(AccountPostingResult.Status.FAILED, reversalMsg, originalMessage);
		} catch (Exception e) {
			LOGGER.error("Exception occured while trying to perform ReversalPosting for the MessageId " + messageId);
		}
		return result;
	}

	/**
	 * Marks the original message as reversed and routes the reversal to incoming cancellations.
	 *
	 * @param context
	 * @param reversalMsg
	 * @param originalMessage
	 */
	private AccountPostingResult processValidReversal(AccountPostingContext context, Message reversalMsg, Message originalMessage) {
		long messageId = 0;
		AccountPostingResult result = null;
		try {
			messageId = originalMessage.getMessageId();
			String originalMessageQueue = originalMessage.getString(Fields.QUEUE.getName());
			// Marks the original as reversed and blanks the force-post value that postIncoming may
			// have copied onto it.
			originalMessage.setField(Fields.REVERSALINDICATOR.getName(),"Reverse");
			originalMessage.setField(Fields.FORCEPOST.getName(),"");
			originalMessage.setAction("PostingSuccess");
			// The original leaves its current queue with the PostingSuccess action; the reversal
			// ends in the incoming cancellations node.
			context.transmit(originalMessageQueue, originalMessage);
			context.putMessage(context.getIncomingCancellationsNode(), reversalMsg);
			result = new AccountPostingResult(AccountPostingResult.Status.SUCCESS, reversalMsg, originalMessage);
		} catch (Exception e) {
			LOGGER.error("Exception occured while trying to perform ReversalPosting for the messageId " + messageId);
		}
		return result;
	}

	/**
	 * @param message
	 * @param originalMessage
	 * @param context
	 * @throws MessageException
	 * @throws CommonTransactionalException
	 */
	private boolean isOriginalMessageInUnbookedNode(Message message, Message originalMessage, AccountPostingContext context) throws MessageException, CommonTransactionalException {

			String queue = originalMessage.getString(Fields.QUEUE.getName());
			// Compares names case-insensitively against three nodes, the same set the reversal
			// router checks, so both agree on which reversals skip posting.
			if(queue.equalsIgnoreCase(ImmediatePaymentsQueue.IP_AWAITING_WSRESPONSE.getNodeName())
					|| queue.equalsIgnoreCase(ImmediatePaymentsQueue.IP_MANUAL_INTERVENTION.getNodeName())
					|| queue.equalsIgnoreCase(ImmediatePaymentsQueue.REJECTED_INCOMING_CSM.getNodeName()))
			  return true;
			else
			  return false;
	}
	
	/**
	 * This method is to update the reversal details to the original message and send to back office.
	 *
	 * @param message
	 * @param originalMessage
	 * @param context
	 * @throws MessageException
	 * @throws CommonTransactionalException
	 */
	private void updateOriginalMessageDetailsToBackOffice(Message message, Message originalMessage,AccountPostingContext context) throws MessageException, CommonTransactionalException {
		// A null original makes this a no-op.
		if (originalMessage != null) {
			String queue = originalMessage.getString(Fields.QUEUE.getName());
			updateBookingAction(queue, originalMessage);
			if(isValidToSendEvent(originalMessage))
			sendMPMEventToBackOffice(message, originalMessage, context);
		}
	}

	/**
	 * @param queue
	 * @param originalMessage
	 * @throws MessageException
	 */
	private void updateBookingAction(String queue, Message originalMessage) throws MessageException {

		String bookingAction = "";
		// Only the manual-intervention queue gets "Generate Posting Event";
		// awaiting-web-service-response and rejected-incoming-CSM get an empty booking action.
		if(queue.equalsIgnoreCase(ImmediatePaymentsQueue.IP_MANUAL_INTERVENTION.getNodeName()))
			bookingAction = "Generate Posting Event";
		originalMessage.setField(Fields.BOOKINGACTION.getName(), bookingAction);
	}

	private void sendMPMEventToBackOffice(Message message, Message originalMessage,AccountPostingContext context) throws MessageException, CommonTransactionalException {
		// The event and user-defined fields are copied before the original goes to the back-office
		// posting node, so it arrives with the reversal's data.
		eventServiceImpl.copyEvent(message, originalMessage);
		UserDefinedFieldsUtil.copyUserDefinedFields(message, originalMessage);
		context.putMessage(context.getBackOfficePostingNode(), originalMessage);
	}

}
