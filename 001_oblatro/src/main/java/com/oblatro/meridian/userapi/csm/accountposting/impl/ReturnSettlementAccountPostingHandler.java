package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.google.common.collect.ImmutableList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingAction;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MPMEventUtil;
import com.oblatro.meridian.util.UserDefinedFieldsUtil;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.ErrorCodeDefinitionHelper;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Account posting handler for settlement messages of direct debit returns.
 */
@Component
public class ReturnSettlementAccountPostingHandler implements
		AccountPostingHandler {

	/** Logger */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(ReturnSettlementAccountPostingHandler.class);

	@Autowired
	private CommonPostingHelper commonPostingHelper;

	/** The CSM service implementation */
	@Autowired
	private CommonCSMService commonCSMServiceImpl;

	/** The message adapter factory implementation */
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	/** Code to find the status type of a message **/
	@Autowired
	private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

	@Autowired
	private MessageDA messageDA;

	@Autowired
	private EventService eventServiceImpl;

	@Autowired
	private CommonSettlementAccountPostingService commonSettlementAccountPostingService;

	@Override
	public AccountPostingResult postIncoming(Message message,
			AccountPostingContext context) {

		try {
			// The original message of a settlement is the return itself. Its direction picks the
			// branch: outgoing returns go one way, and any other value, including incoming, goes
			// the other. A null direction would throw here.
			Message returnMsg = commonCSMServiceImpl.getOriginalMessage(message);
			String direction = returnMsg
					.getString(Fields.DIRECTION.getName());
			if (direction.equalsIgnoreCase(Direction.OUTGOING.getDirection())) {
				return processOutgoingReturn(returnMsg, message, context);
			} else {
				return processIncomingReturn(returnMsg, message, context);
			}
		} catch (TransactionalException e) {
			throw new AccountPostingRuntimeException(
					"Encountered an error in posting " + message.getMessageName()
					+ " with messageId " + message.getMessageId(), e);
		}
	}

	@Override
	public AccountPostingResult postOutgoing(Message message, AccountPostingContext context) {
		// Settlement messages only ever arrive incoming, so this direction is always refused.
		throw new AccountPostingRuntimeException(
				"Unsupported Operation : Settlement Posting class can only be invoked for Incoming Direction ");
	}
	
	/**
	 * Method will be used to handle the posting feedback message of a return
	 */
	@Override
	public AccountPostingResult afterPost(Message message,
			AccountPostingContext context) {
		long messageId =0 ;
		try{
			String originalTxId = message.getString(Fields.TRANSACTIONID.getName());
			// The lookup here is by original transaction id, which is this message's transaction
			// id. The return found is used only on the valid-return path.
			Message returnMessage = messageDA.getByOriginalTransactionID(originalTxId);
			LOGGER.debug("afterPost() processing...");
			messageId = message.getMessageId();
			String transactionId = message.getString(Fields.TRANSACTIONID.getName());
			// The message id is tried first and the transaction id is the fallback. If neither
			// finds a message, posting cannot continue.
			Message originalMessage = messageDA.getByMessageID(messageId);
			originalMessage = originalMessage != null ? originalMessage : messageDA
					.getByTransactionID(transactionId);
			if (originalMessage == null) {
				throw new AccountPostingException(
						"Unable to find a collection message with transaction id "
								+ transactionId);
			}
			String postingInProgressNode = context.getOutgoingPostingInProgressNode();
			// Only a settlement status message still sitting at the outgoing posting-in-progress
			// node counts as received.
			Collection<String> acceptableQueues = ImmutableList.of(postingInProgressNode);
			Message settlementStatusMessages = commonSettlementAccountPostingService.getReceivedSettlementMessage(transactionId, acceptableQueues);
			if (settlementStatusMessages == null) {
				throw new AccountPostingException(
						"Unable to find a Settlement Status message with original transaction id "
								+ transactionId + "  for the collection with id " + messageId);
			}
			String settlementStatusMessageQueue = settlementStatusMessages.getString(Fields.QUEUE.getName());
			String validationStatus = message.getString(Fields.VALIDATIONSTATUS.getName());
			LOGGER.debug("afterPost() validationStatus = '" + validationStatus + "'");
			// A blank validation status means the back office outcome is unknown. The settlement
			// status message is sent on with the posting-unknown action, and neither the original
			// nor the return is changed.
			if (Text.isBlank(validationStatus)) {
				final AccountPostingResult result = new AccountPostingResult(
						AccountPostingResult.Status.UNKNOWN, message, originalMessage);
				settlementStatusMessages.setAction(AccountPostingAction.POSTING_UNKNOWN.getAction());
				context.transmit(settlementStatusMessageQueue, settlementStatusMessages);
				return result;
			}
			LOGGER.debug("afterPost() process Return");
			// Only the status V (case ignored) counts as a valid posting. Any other non-blank
			// value is handled as a failed posting.
			if (validationStatus.equalsIgnoreCase
					(AccountPostingHandler.BACK_OFFICE_POSTING_STATUS.V.name())){
				return processValidReturn(context, settlementStatusMessages, returnMessage, originalMessage);
			} else {
				return processInvalidReturn(context,
						settlementStatusMessages, message, originalMessage);
			}
		} catch (Exception e) {
			String errorMessage =  "Exception occurred while trying to perform CreditPosting for the MessageId "
			+ messageId;
			LOGGER.error(errorMessage , e);
			throw new AccountPostingRuntimeException(errorMessage, e);
		}
	}
	


	/**
	 * Method will be called to process the account posting for processing outgoing return
	 * @param returnMsg - return message
	 * @param settlementMessage  - settlement posting message
	 * @param context - posting context
	 * @return AccountPostingResult 
	 * @throws TransactionalException
	 */ 
	private AccountPostingResult processOutgoingReturn(Message returnMsg, 
			Message settlementMessage, AccountPostingContext context)
			throws TransactionalException {
		try {
			final StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(settlementMessage);
			Message originalCollectionMessage = commonPostingHelper.getOriginalPaymentOrDebit(returnMsg);		
			AccountPostingResult.Status status = AccountPostingResult.Status.SKIPPED;
			// if the return status message is a rejected settlement for a SEPA Return
			// then bypass the posting and reject the return
			if (statusType == StatusType.SETTLEMENT_REJECTED ) {
				settlementMessage.setAction(AccountPostingAction.BYPASS_POSTING.getAction());
				LOGGER.debug("processOutgoingReturn() processing rejected settlement for return for SEPA DD");
				PacsMessageAdapter rejectAdapter = pacsMessageAdapterFactoryImpl
						.getPacsMessageAdapter((XmlMessage) settlementMessage);
				PacsMessageAdapter returnAdapter = pacsMessageAdapterFactoryImpl
						.getPacsMessageAdapter((XmlMessage) returnMsg);
				// The adapter writes to the return message itself, so this user-defined field
				// travels with the copy made in sendEventToBackOffice.
				returnAdapter.setUserDefinedFields("PseudoMessageType", StatusType.SETTLEMENT_REJECTED.getType());
				sendEventToBackOffice(originalCollectionMessage, returnMsg, settlementMessage, context);
				settlementMessage.setAction(AccountPostingAction.BYPASS_POSTING.getAction());
				String currentNode = returnMsg.getString(Fields.QUEUE.getName());
				commonSettlementAccountPostingService.updateErrorDetails(returnMsg, rejectAdapter);
				returnMsg.setAction("Rejected");
				context.transmit(currentNode,returnMsg);
				// This result is built but not returned. The method returns the result built after
				// the if-else, with SKIPPED status.
				final AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.SKIPPED);				
				result.setOriginalMessage(originalCollectionMessage);
				result.setMessage(settlementMessage);
				result.setOriginalStatusMessage(returnMsg);
			} else {
				// If the incoming collection was booked then we need to reverse posting
				String bookingIndicator = originalCollectionMessage
						.getString(Fields.BOOKINGINDICATOR.getName());
				// Only the exact value Booked triggers a reverse posting. Any other value,
				// including null, is treated as not booked.
				if ("Booked".equals(bookingIndicator)) {
					LOGGER.debug("processOutgoingReturn() for incoming booked DD");
					status = processBookedReturn(returnMsg, settlementMessage, originalCollectionMessage, context);

				} else {
					LOGGER.debug("processOutgoingReturn() for incoming non booked DD");
					//if incoming collection not booked then we do not need to reverse,
					//just send an event to the backoffice.
					sendEventToBackOffice(originalCollectionMessage, returnMsg, settlementMessage, context);
					PacsMessageAdapter returnMessageAdapter = pacsMessageAdapterFactoryImpl
							.getPacsMessageAdapter((XmlMessage) returnMsg);
					commonSettlementAccountPostingService.updateErrorDetails(originalCollectionMessage, returnMessageAdapter);
					// The not-booked collection carries the return's error details and is put back
					// on its current queue, after also being sent to the back office posting node.
					context.putMessage(originalCollectionMessage.getString(Fields.QUEUE.getName()), originalCollectionMessage);
					settlementMessage.setAction(AccountPostingAction.BYPASS_POSTING.getAction());	  
				}
			} 
			final AccountPostingResult result = new AccountPostingResult(status, settlementMessage, originalCollectionMessage);
			LOGGER.debug(getClass().getName()+".processOutgoingReturn: set result values to status: {0}; message: {1}; original: {2}", 
					result.getStatus(), result.getMessage().getMessageId(), result.getOriginalMessage().getMessageId());
			return result;
		} catch(Exception e) {
			LOGGER.error("processIncomingReturn() Exception occurred while performing processOutgoing method on Direct Debit Settlement Posting class " , e);
			throw new AccountPostingException(e);
		}
	}
	
	/**
	 * Method will be called to process the account posting for processing incoming return.
	 * A rejected settlement is bypassed; otherwise the original collection is reversed
	 * or a posting event is generated for it.
	 * 
	 * @param returnMsg - return received
	 * @param settlementMessage  - settlement posting message
	 * @param context - posting context
	 * @return AccountPostingResult
	 * @throws TransactionalException
	 */
	private AccountPostingResult processIncomingReturn(Message returnMsg,
			Message settlementMessage, AccountPostingContext context)
			throws TransactionalException {
		try {
			// checking if the settlement message is a rejected message
			final StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(settlementMessage);
			Message originalCollectionMessage = commonPostingHelper.getOriginalPaymentOrDebit(returnMsg);			
			AccountPostingResult.Status status = AccountPostingResult.Status.SKIPPED;

			final PacsMessageAdapter returnMessageAdapter = pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) returnMsg);

			if (statusType == StatusType.SETTLEMENT_REJECTED ) {
				settlementMessage.setAction(AccountPostingAction.BYPASS_POSTING.getAction());
				LOGGER.debug("processIncomingReturn() processing rejected settlement for return for SEPA DD");
			} else {
				// When this feature is on, no reverse posting is sent. The outgoing collection is
				// marked as returned and reversed directly, and the settlement is recorded as a
				// successful posting, while the result status stays SKIPPED.
				boolean on = Feature.DISABLE_BACK_OFFICE_POSTING_FOR_OUTGOING_DIRECT_DEBITS.isOn(settlementMessage);
				if (on) {
					LOGGER.debug("processIncomingReturn() DISABLE_BACK_OFFICE_POSTING_FOR_OUTGOING_DIRECT_DEBITS or  CORE000092 is enabled, skipping reverse posting for outgoing Collection");
					originalCollectionMessage.setAction("Returned");
					originalCollectionMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booking Reversed");
					originalCollectionMessage.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");

					LOGGER.debug("processIncomingReturn() transmit the modified original Collection");
					String nodeName = originalCollectionMessage.getString(Fields.QUEUE.getName());
					commonSettlementAccountPostingService.updateErrorDetails(originalCollectionMessage, returnMessageAdapter);
					context.transmit(nodeName, originalCollectionMessage);
					
					settlementMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Original Booking Reversed");
					settlementMessage.setAction(AccountPostingAction.POSTING_SUCCESS.getAction());
				} else {
					// If the original message has been booked then reverse the original collection
					if (AccountCheckInformation.messageIsBooked(originalCollectionMessage)) {
						LOGGER.debug("processIncomingReturn() for outgoing booked DD");
						status = processBookedReturn(returnMsg, settlementMessage, originalCollectionMessage, context);
					} else {
						LOGGER.debug("processIncomingReturn() for outgoing non booked DD");
						//if the original collection is not booked then we do not need to reverse,
						//just generate a posting event and process the messaging
						status = processNonBookedReturn(returnMsg, settlementMessage, originalCollectionMessage, context);
					}
				} 
			} 
			final AccountPostingResult result = new AccountPostingResult(status, settlementMessage, originalCollectionMessage);
			LOGGER.debug(getClass().getName()+".processIncomingReturn: set result values to status: {0}; message: {1}; original: {2}", 
					result.getStatus(), result.getMessage().getMessageId(), result.getOriginalMessage().getMessageId());
			return result;
		} catch(Exception e) {
			LOGGER.error("processIncomingReturn() Exception occured while performing processOutgoing method on Direct Debit Settlement Posting class " , e);
			throw new AccountPostingException(e);
		}		
	}

	/**
	 * Sends the original collection to the back office posting node with a
	 * "Generate Posting Event" booking action, carrying the settlement event.
	 * @param originalCollectionMessage 
	 * @param returnMessage
	 * @param  settlementMessage
	 * @param context
	 * @throws TransactionalException 
	 */
	private void sendEventToBackOffice(Message originalCollectionMessage, Message returnMessage, 
			Message settlementMessage, AccountPostingContext context) throws TransactionalException {
		final StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(settlementMessage);
		// Reason information is added only for a confirmed settlement. The event is copied onto
		// the collection in every case.
		if (statusType == StatusType.SETTLEMENT_CONFIRMED ) {
			addReasonInformationToEvent(settlementMessage, returnMessage);
		}
		eventServiceImpl.copyEvent(settlementMessage, originalCollectionMessage);
		UserDefinedFieldsUtil.copyUserDefinedFields(returnMessage, originalCollectionMessage);
		// This booking action asks the back office for an event only, with no booking.
		originalCollectionMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
		context.putMessage(context.getBackOfficePostingNode(), originalCollectionMessage);		
	}

	/**
	 * Checks if there is any reason information on the return message
	 * for returns we can get this from either the MPMEvent or the status reason.
	 * If reason information is found then the information is put on the event on the settlement message
	 * as additional reason information.
	 * 
	 * @param settlementMessage
	 * @param returnMsg
	 * @throws TransactionalException 
	 */
	private void addReasonInformationToEvent(Message settlementMessage,
			Message returnMsg) throws TransactionalException {
		LOGGER.debug("addReasonInformationToEvent");
		// reason information is only added when the settlement message carries an MPM event
		final PacsMessageAdapter settlementAdapter = pacsMessageAdapterFactoryImpl
				.getPacsMessageAdapter((XmlMessage) settlementMessage);
		// Without an MPM event on the settlement there is nothing to attach a reason to, so the
		// method does nothing.
		if (settlementAdapter.getMpmEvent() != null) {
			PacsAdditionalReason additionalReason = null;
			final PacsMessageAdapter returnAdapter = pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) returnMsg);
			PacsEvent returnEvent = returnAdapter.getMpmEvent();
			if (returnEvent != null) {
				List<PacsAdditionalReason> reasonList = returnEvent.getAdditionalReason();
				if (reasonList != null && !reasonList.isEmpty()) {
					LOGGER.debug("addReasonInformationToEvent - getting reason information from the MPMEvent");
					// Only the first additional reason of the return event is used.
					additionalReason = reasonList.get(0);
				}
			}

			// if we have not found the additional reason information look for it in the 
			// status reason information part tags.  Only a single reason is used here even though
			// we could have 'n' number of reasons, the first in the list is used.
			if (additionalReason == null) {
				Map<String, String> statusReasonInfo = returnAdapter.getStatusReasonInfo();
				if (statusReasonInfo != null && !statusReasonInfo.keySet().isEmpty()) {
					// Only the first key is used. Which key comes first depends on the map's
					// iteration order.
					Iterator<String> iter = statusReasonInfo.keySet().iterator();
					if (iter.hasNext()) {
						LOGGER.debug("addReasonInformationToEvent- getting reason information from the Status Reason field");
						String reasonCode = iter.next();
						String reasonDescription = statusReasonInfo.get(reasonCode);
						// if description not set then lookup in the error table
						if (!Text.isBlank(reasonCode) && Text.isBlank(reasonDescription)) {
							// Get the payment that this return or reject is referencing
							Message originalCTOrDD = commonCSMServiceImpl
									.getOriginalPaymentOrDebit(returnMsg);
							reasonDescription = ErrorCodeDefinitionHelper.getErrorCodeDescription(
									returnMsg, originalCTOrDD, reasonCode);
						}

						additionalReason = new PacsAdditionalReason();
						additionalReason.setCode(reasonCode);
						additionalReason.setReason(reasonDescription);
					}
				} 
			}
			if (additionalReason != null) {
				LOGGER.debug("addReasonInformationToEvent - add the information to the event on the settlement message");
				MPMEventUtil mpmEventUtil = new MPMEventUtil();

				// check if we have got all of the information we need for the reason.  If not
				// try and get the missing information
				if (Text.isBlank(additionalReason.getReason())) {
					// Get the payment that this return or reject is referencing
					Message  originalCTOrDD = commonCSMServiceImpl.getOriginalPaymentOrDebit(returnMsg);
					String reason = ErrorCodeDefinitionHelper.getErrorCodeDescription(returnMsg, originalCTOrDD, additionalReason.getCode());
					additionalReason.setReason(reason);
				}
				mpmEventUtil.setAdditionalReason(settlementMessage, additionalReason);
			}
		}
	}

	/**
	 * Submits the reverse posting of a booked original collection, forced if
	 * force posting is set on the settlement message.
	 */
	private AccountPostingResult.Status processBookedReturn(Message returnMsg,
			Message settlementMessage, Message originalCollectionMessage,
			AccountPostingContext context) throws TransactionalException {
		// The force-posting choice sets the action on the original collection. The settlement
		// itself is always marked as submitted.
		if (commonPostingHelper.isForcePosting(settlementMessage)) {
			LOGGER.debug("processReturn() Force Posting enabled");
			originalCollectionMessage.setAction(AccountPostingAction.FORCE_POSTING.getAction());
			originalCollectionMessage.setField(Fields.FORCEPOST.getName(), "Force Post");
		} else {
			LOGGER.debug("processReturn() Standard Posting submitted");
			originalCollectionMessage.setAction(AccountPostingAction.POSTING_SUBMITTED.getAction());
		}
		settlementMessage.setAction(AccountPostingAction.POSTING_SUBMITTED.getAction());
		// The true flag makes processReturn set the reversal indicator on the collection.
		processReturn(returnMsg, settlementMessage, originalCollectionMessage, context, "Generate Posting", true);
		return AccountPostingResult.Status.SUBMITTED;
	}

	/**
	 * Copies the settlement event to the return and the original collection and
	 * sends the original collection to the back office posting node with the given booking action.
	 */
	private void processReturn(Message returnMsg, Message settlementMessage,
			Message originalCollectionMessage, AccountPostingContext context,
			String bookingAction, boolean reverseBooking) throws TransactionalException {
		String returnQueue = returnMsg.getString(Fields.QUEUE.getName());
		addReasonInformationToEvent(settlementMessage, returnMsg);
		eventServiceImpl.copyEvent(settlementMessage, originalCollectionMessage);
		eventServiceImpl.copyEvent(settlementMessage, returnMsg);
		UserDefinedFieldsUtil.copyUserDefinedFields(returnMsg, originalCollectionMessage);
		originalCollectionMessage.setField(Fields.BOOKINGACTION.getName(), bookingAction);
		if (reverseBooking)
			originalCollectionMessage.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");		
		settlementMessage.setField(Fields.BOOKINGACTION.getName(), bookingAction);

		// put the return message back on its own queue first
		context.putMessage(returnQueue, returnMsg);

		//then the original collection
		context.putMessage(context.getBackOfficePostingNode(), originalCollectionMessage);
		// Forcing is re-checked here because processBookedReturn already set the force-post field;
		// it is cleared only after the collection was put on the back office posting node, so that
		// copy still carries it while the copy put back on its own queue does not.
		if (commonPostingHelper.isForcePosting(settlementMessage)) {
			originalCollectionMessage.setField(Fields.FORCEPOST.getName(), "");
		}
		// The original collection is put twice: once on the back office posting node and once on
		// its current queue. Both puts reuse the same message object, so any field changed in
		// between can affect what either copy carries.
		final String currentQueue = originalCollectionMessage.getString(Fields.QUEUE.getName());
		context.putMessage(currentQueue, originalCollectionMessage);
		commonPostingHelper.clearPostingErrors(settlementMessage);

	}

	/**
	 * Bypasses posting for a non booked original collection and only generates a posting event.
	 */
	private AccountPostingResult.Status processNonBookedReturn(Message returnMsg,
			Message settlementMessage, Message originalCollectionMessage,
			AccountPostingContext context) throws TransactionalException {
		originalCollectionMessage.setAction(AccountPostingAction.BYPASS_POSTING.getAction());
		settlementMessage.setAction(AccountPostingAction.BYPASS_POSTING.getAction());
		// The false flag leaves the collection's reversal indicator unset.
		processReturn(returnMsg, settlementMessage, originalCollectionMessage, context, "Generate Posting Event", false);
		return AccountPostingResult.Status.SKIPPED;
	}


	/**
	 * Marks the original message as returned and reversed and the settlement
	 * status message as successfully posted.
	 */
	private AccountPostingResult processValidReturn(AccountPostingContext context,
			Message settlementStatusMessage, Message returnMessage,
			Message originalMessage) throws MeridianException {
		LOGGER.debug("processValidReturn() process Return");
		// The event must be populated and copied before the original message is transmitted, so
		// that the transmitted copy carries it.
		updateEvent(context, settlementStatusMessage, returnMessage, originalMessage);

		final String nodeName = originalMessage.getString(Fields.QUEUE.getName());
		originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booking Reversed");
		originalMessage.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
		commonPostingHelper.clearPostingErrors(originalMessage);
		originalMessage.setAction("Returned");	
		final PacsMessageAdapter returnMessageAdapter = pacsMessageAdapterFactoryImpl
				.getPacsMessageAdapter((XmlMessage) returnMessage);
		commonSettlementAccountPostingService.updateErrorDetails(originalMessage, returnMessageAdapter);
		context.transmit(nodeName, originalMessage);
		final String settlementStatusMessageNode = settlementStatusMessage.getString(Fields.QUEUE.getName());
		settlementStatusMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Original Booking Reversed");
		settlementStatusMessage.setAction(AccountPostingAction.POSTING_SUCCESS.getAction());
		context.transmit(settlementStatusMessageNode, settlementStatusMessage);
		// This runs only after the original and the settlement status message have been
		// transmitted. It accepts the handled return only when the original message is incoming.
		processOutgoingReturn(originalMessage, context);
		return new AccountPostingResult(AccountPostingResult.Status.SUCCESS,
				settlementStatusMessage, originalMessage);
	}

	/**
	 * For an incoming original message, accepts the handled return that references it.
	 */
	private void processOutgoingReturn(Message originalMessage, AccountPostingContext context) throws MessageException, CommonTransactionalException {
		String direction = originalMessage.getString(Fields.DIRECTION.getName());
		if (Direction.INCOMING.getDirection().equals(direction)) {
			String transactionId = originalMessage.getString(Fields.TRANSACTIONID.getName());
			// Only a return in the RETURN_HANDLED state is looked up. The next line dereferences
			// the result directly, so a missing handled return ends in an exception.
			Message returnMsg = messageDA.getByOriginalTransactionID(transactionId,
					CSMFilterConstants.RETURN_HANDLED);
			String currentNode = returnMsg.getString(Fields.QUEUE.getName());
			returnMsg.setAction("Accepted");
			context.transmit(currentNode, returnMsg);
		}
	}

	/**
	 * Populates the return received/transmitted event on the settlement status message
	 * and copies it to the return and the original message.
	 */
	private void updateEvent(AccountPostingContext context,
			Message settlementStatusMessage, Message returnMessage,
			Message originalMessage) throws MessageException,
			CommonTransactionalException {
		String direction = returnMessage.getString(Fields.DIRECTION.getName());
		final String returnCurrentQueue = returnMessage.getString(Fields.QUEUE.getName());
		// An incoming return gets the return-received event. Any other direction gets the
		// return-transmitted event. A null direction would throw here.
		if (direction.equalsIgnoreCase(Direction.INCOMING.getDirection()))
			eventServiceImpl.populateMPMEvent(settlementStatusMessage,
					Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RETURN_RECEIVED.name());
		else
			eventServiceImpl.populateMPMEvent(settlementStatusMessage,
					Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RETURN_TRANSMITTED.name());
		eventServiceImpl.copyEvent(settlementStatusMessage, returnMessage);
		eventServiceImpl.copyEvent(settlementStatusMessage, originalMessage);
		context.putMessage(returnCurrentQueue, returnMessage);
	}

	/**
	 * The method will be used to handle the logic of processing invalid returns 
	 */
	private AccountPostingResult processInvalidReturn(
			AccountPostingContext context, Message settlementStatusMessages,
			Message postingFeedBackMessage, Message originalMessage) throws MeridianException {
		LOGGER.debug("processInvalidReturn() process Return");
		// Accepting the handled return happens before the settlement is marked as failed, because
		// a failed reversal still closes the return.
		processOutgoingReturn(originalMessage, context);
		final String settlementStatusMessageQueue = settlementStatusMessages.getString(Fields.QUEUE.getName());
		settlementStatusMessages.setField(Fields.BOOKINGINDICATOR.getName(), "Original Posting Failed");
		// Error details from the posting feedback are copied onto the settlement status message,
		// so the failure reason travels with it.
		commonPostingHelper.addErrorDetails(postingFeedBackMessage, settlementStatusMessages);
		settlementStatusMessages.setAction(AccountPostingAction.POSTING_FAILED.getAction());
		context.transmit(settlementStatusMessageQueue, settlementStatusMessages);
		return new AccountPostingResult(AccountPostingResult.Status.FAILED,
				settlementStatusMessages, originalMessage);
	}
}
