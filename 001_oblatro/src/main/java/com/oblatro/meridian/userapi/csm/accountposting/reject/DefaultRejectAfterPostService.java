/*
 * Handles the back office's answer to a reject posting: it finds the stored original payment and
 * the CSM rejection that caused the posting, then routes the original, the rejection and any
 * rejected cancellation, return or resolution according to the validation status. The rejection is
 * looked up first by the payment's transaction id, then by its batch message id for bulk
 * rejections. If neither is found, it is looked up through the cancellation/return/resolution that
 * refers to the payment. Bulk rejections keep one external reference record per posted message,
 * and the rejection moves on only once every record holds a final status. Any failure is logged
 * and rethrown as an AccountPostingException that carries the back-office message id.
 */
package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.google.common.collect.ImmutableList;
import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AfterPostService;
import com.oblatro.meridian.userapi.csm.accountposting.Posting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEExternalReferenceKeys;
import com.oblatro.meridian.userapi.dataaccess.QBEExternalReferenceType;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * {@link AfterPostService} for reject postings.
 *
 */
@Component
public class DefaultRejectAfterPostService implements AfterPostService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(DefaultRejectAfterPostService.class);

	@Autowired
	private MessageDA messageDA;

	@Autowired
	private CommonPostingHelper commonPostingHelper;

	/**
	 * Used only for isBulkReject, which decides whether a rejection is finished per message or
	 * through the shared external reference records of a bulk.
	 */
	@Autowired
	private RejectPostingHelper defaultRejectPostingHelper;

	/**
	 * isDelayedPosting on the rejection selects between the negative-resolution and
	 * positive-resolution branches of afterPost.
	 */
	@Autowired
	private CommonCSMService commonCSMService;

	@Override
	public AccountPostingResult afterPost(final Message backOfficePaymentMsg,
			final AccountPostingContext context)
			throws TransactionalException {
		// Declared outside the try so the catch block can include the id in its error text; it
		// stays 0 if reading the id itself fails.
		long backofficeMessageId = 0l;
		try {
			boolean negResolution = false;
			boolean posResolution = false;
			// The message id field is read as a double and narrowed to long, so for example 4711.0
			// becomes 4711.
			backofficeMessageId = (long) backOfficePaymentMsg.getDouble(Fields.MESSAGEID.getName());
			// The stored copy of the payment is what gets re-routed below; the incoming
			// back-office message is only used for its ids, status and error details.
			final Message originalMessage = this.messageDA.getByMessageID(backofficeMessageId);
			if (originalMessage == null) {
				throw new AccountPostingException(
						"Unable to find the original copy of the trasanaction sent to the back office. MessageId " + backofficeMessageId);
			}
			final String postingInProgressNode = context.getIncomingPostingInProgressNode();
			final String transactionId = backOfficePaymentMsg.getString(Fields.TRANSACTIONID.getName());
			final String batchMsgId = backOfficePaymentMsg.getString(Fields.BATCHMSGID.getName());
			Message rejectedCancOrReturnOrResolution = null;

			LOGGER.debug("RejectPosting.afterPost() trnasaction Id for original payment received " + transactionId);
			LOGGER.debug("RejectPosting.afterPost() batch Msg Id for original payment received " + batchMsgId);
			// Rejection lookups are limited to messages sitting on the posting-in-progress node,
			// so a rejection already moved elsewhere is not picked up.
			final Collection<String> acceptableQueues = ImmutableList.of(postingInProgressNode);

			// See if rejection has already been received from the bank
			Message rejection = getRejectionMessageByTxId(transactionId, batchMsgId,
					CSMFilterConstants.STATUSES_HANDLED, acceptableQueues, this.messageDA);
			LOGGER.debug("RejectPosting.afterPost() called getByOriginalTransactionID() for rejection, rejection is = " + rejection);
			// Fallback path: the payment was not rejected directly, so the rejection belongs to a
			// cancellation, return or resolution that refers to this payment's transaction id.
			if (rejection == null) {
				// Look up the rejected Cancellation / Return / Resolution that refers to the original transaction
				rejectedCancOrReturnOrResolution = this.messageDA.getByOriginalTransactionID(transactionId, CSMFilterConstants.ALL_KNOWN_MESSAGES);
				LOGGER.debug("RejectPosting.afterPost() rejection is null, called getByOriginalTransactionID() for all known messages on all queues, rejection is = " + rejection);
				if (rejectedCancOrReturnOrResolution == null) {
					throw new AccountPostingException(
							"Unable to find the original Cancellation/Return/Resolution of the trasanaction sent to the back office. MessageId " + backofficeMessageId);
				}
				final String rejectedTransactionId = rejectedCancOrReturnOrResolution.getString(Fields.TRANSACTIONID.getName());
				final String rejectedBatchMsgId = rejectedCancOrReturnOrResolution.getString(Fields.BATCHMSGID.getName());
				// Same two-step lookup as above, but keyed on the referring message's own
				// transaction and batch ids.
				rejection = getRejectionMessageByTxId(rejectedTransactionId, rejectedBatchMsgId,
						CSMFilterConstants.STATUSES_HANDLED, acceptableQueues, this.messageDA);
				final String meridianMessageTypeStr = rejectedCancOrReturnOrResolution.getString(Fields.MERIDIANMESSAGETYPE.getName());
				final PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(meridianMessageTypeStr);
				// A status message whose first reason code is FOCR sets the positive-resolution
				// flag; a resolution message sets the negative flag; any other type leaves both
				// false.
				if (meridianPacsType.equals(PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS)) {
					// Check to see if rejected Cancellation / Return was a Positive Resolution
					final String statusReasonInfo = getStatusInfoReasonCode(rejectedCancOrReturnOrResolution);
					if ((statusReasonInfo != null) && (statusReasonInfo
							.equalsIgnoreCase("FOCR"))) {
						posResolution = true;
					}
				} else {
					if (meridianPacsType.equals(PacsUtil.MeridianPacsType.ISO20022_MPMRESOLUTION)) {
						// Rejected Cancellation / Return was a Negative Resolution
						negResolution = true;
					}
				}

			}
			// Reached when neither the direct lookup nor the lookup through the referring message
			// found a rejection on the posting-in-progress node.
			if (rejection == null) {
				throw new AccountPostingException(
						"Unable to find a rejection message with original transaction id " + transactionId
								+ "  for the payment/collection with id " + backofficeMessageId);
			}
			final String rejectionQueue = rejection.getString(Fields.QUEUE.getName());
			String validationStatus = backOfficePaymentMsg.getString(Fields.VALIDATIONSTATUS.getName());
			// A missing or blank status is treated as "I" and given unknown-error details, so it
			// never passes the valid check and always ends on the failure path.
			if ((validationStatus == null) || (validationStatus.trim().length() <= 0)) {
				validationStatus = "I";
				backOfficePaymentMsg.setField(Fields.ERRORDETAILS.getName(), "MPM_AC_UNKNOWN_ERROR");
			}
			// Only an exact case-insensitive match with the VALID posting status value counts as
			// success; every other value falls through to the failure handling further down.
			if (backOfficeValidStatus(validationStatus)) {
				this.commonPostingHelper.clearPostingErrors(originalMessage);

				// A non-null referring message means the rejection was for a cancellation, return
				// or resolution, so the original booking stays in place; otherwise the original
				// payment itself was rejected and its booking is reversed.
				if (rejectedCancOrReturnOrResolution != null) {
					LOGGER.debug("RejectPosting.afterPost() rejecting CancOrReturnOrResolution message");
					final String action = getActionForOriginalMessage(rejectedCancOrReturnOrResolution);
					originalMessage.setAction(action);
					originalMessage.setField(Fields.REVERSALINDICATOR.getName(), "");
					originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booked");
					// The original is placed back on its current queue here; the branches below
					// may still transmit it or route it elsewhere with a different action.
					context.putMessage(originalMessage.getString(Fields.QUEUE.getName()), originalMessage);
					rejection.setField(Fields.BOOKINGINDICATOR.getName(),
							"Original Booking Rebooked");
				} else {
					LOGGER.debug("RejectPosting.afterPost() rejecting original message");
					originalMessage.setAction("Rejected");
					originalMessage.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
					originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booking Reversed");
					rejection.setField(Fields.BOOKINGINDICATOR.getName(),
							"Original Booking Reversed");
					rejection.setField(Fields.FORCEPOST.getName(), "");
				}
				// Read here but used only by the final else branch, which sends the original to
				// this return queue when it is set.
				final String returnQueue = originalMessage.getString(Fields.RETURNQUEUE.getName());
				// NEGATIVE RESOLUTION
				if (negResolution && !this.commonCSMService.isDelayedPosting(rejection)) {
					// Mark the original booking as reversed on the rejection and on the rejected resolution
					rejection.setField(Fields.BOOKINGINDICATOR.getName(),
							"Original Booking Reversed");
					rejectedCancOrReturnOrResolution.setField(Fields.BOOKINGINDICATOR.getName(),
							"Original Booking Reversed");
					// Set message to Rejected by CSM and transmit back to it's current queue
					final String currentNode = rejectedCancOrReturnOrResolution.getString(Fields.QUEUE.getName());
					rejectedCancOrReturnOrResolution.setAction("Rejected");
					context.transmit(currentNode, rejectedCancOrReturnOrResolution);
					// Transmit original message onto it's current queue and set Reversal & Booking indicators
					final String queue = originalMessage.getString(Fields.QUEUE.getName());
					originalMessage.setAction("Cancel");
					originalMessage.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
					originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booking Reversed");
					LOGGER.debug("RejectPosting.afterPost() transmitting original message on from " + queue);
					context.transmit(queue, originalMessage);
					// Mark the original booking as reversed on the cancellation
					final String cancTxId = originalMessage.getString(Fields.CANCELLATIONTRANSACTIONID.getName());
					final Message cancellation = this.messageDA.getByTransactionID(cancTxId);
					cancellation.setField(Fields.BOOKINGINDICATOR.getName(),
							"Original Booking Reversed");
					final String cancQueue = cancellation.getString(Fields.QUEUE.getName());
					// The cancellation is only re-placed on its own queue with the new indicator,
					// not transmitted onward.
					context.putMessage(cancQueue, cancellation);
				}
				// POSITIVE RESOLUTION for DELAYED POSTING
				else if (posResolution && this.commonCSMService.isDelayedPosting(rejection)) {
					// Set message to Rejected by CSM and transmit back to it's current queue
					final String currentNode = rejectedCancOrReturnOrResolution.getString(Fields.QUEUE.getName());
					rejectedCancOrReturnOrResolution.setAction("Rejected");
					context.transmit(currentNode, rejectedCancOrReturnOrResolution);
					// Process the status requests raised for the cancellation
					processStatusRequestForCanc(originalMessage, context);
					// Set original message to Resend and transmit it on from its current queue
					final String queue = originalMessage.getString(Fields.QUEUE.getName());
					originalMessage.setAction("Resend");
					originalMessage.setField(Fields.REVERSALINDICATOR.getName(), "");
					originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booked");
					LOGGER.debug("RejectPosting.afterPost() transmitting original message on from " + queue);
					context.transmit(queue, originalMessage);
				} else {
					routeMessageToOriginalQueue(originalMessage, returnQueue, context);
				}
				// Runs after the branches above, so a resolution already transmitted there is
				// placed or transmitted again from its own return queue or current queue.
				if (rejectedCancOrReturnOrResolution != null) {
					final String returnQueueForCancReturnOrRes = rejectedCancOrReturnOrResolution.getString(Fields.RETURNQUEUE.getName());
					if ((returnQueueForCancReturnOrRes != null) && (!returnQueueForCancReturnOrRes.isEmpty())) {
						LOGGER.debug("RejectPosting.afterPost() putting rejectedCancOrReturnOrResolution message back on to " + returnQueueForCancReturnOrRes);
						context.putMessage(returnQueueForCancReturnOrRes, rejectedCancOrReturnOrResolution);
					} else {
						rejectedCancOrReturnOrResolution.setAction("Rejected");
						final String queue = rejectedCancOrReturnOrResolution.getString(Fields.QUEUE.getName());
						LOGGER.debug("RejectPosting.afterPost() transmitting rejectedCancOrReturnOrResolution message on from " + queue);
						// A positive resolution is only re-placed on its queue; every other
						// rejected referring message is transmitted onward with the Rejected
						// action.
						if (posResolution) {
							context.putMessage(queue, rejectedCancOrReturnOrResolution);
						} else {
							context.transmit(queue, rejectedCancOrReturnOrResolution);
						}
					}
				}
				// For a bulk rejection the success action is set inside afterPostBulkRejection,
				// and only when every response for the bulk has arrived.
				if (this.defaultRejectPostingHelper.isBulkReject(rejection)) {
					afterPostBulkRejection(backOfficePaymentMsg, rejection, backofficeMessageId, validationStatus, context);
				} else {
					rejection.setAction("PostingSuccess");
					context.transmit(rejectionQueue, rejection);
				}
				final AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.SUCCESS, backOfficePaymentMsg,
						originalMessage);
				return result;
			}
			// Failure path, reached for any status that is not VALID, including the defaulted "I";
			// the original message is left where it is.
			if (this.defaultRejectPostingHelper.isBulkReject(rejection)) {
				afterPostBulkRejection(backOfficePaymentMsg, rejection, backofficeMessageId, validationStatus, context);
			} else {
				rejection.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
				// The generic MPM_AC_001 details replace any error details the back office sent
				// before they are copied onto the rejection.
				backOfficePaymentMsg.setField(Fields.ERRORDETAILS.getName(), ErrorDetails.MPM_AC_001.getErrorDetails());
				this.commonPostingHelper.addErrorDetails(backOfficePaymentMsg, rejection);
				rejection.setAction("PostingFailed");
				context.transmit(rejectionQueue, rejection);
			}
			final AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.FAILED, backOfficePaymentMsg, originalMessage);
			return result;
		} catch (Exception e) {
			final String errorMessage = "Exception occured while trying to perform RejectPosting for the MessageId " + backofficeMessageId;
			LOGGER.error(errorMessage, e);
			throw new AccountPostingException(errorMessage, e);
		}
	}

	/**
	 * Returns the rejection for the transaction id if one exists; otherwise returns whatever the
	 * batch message id matches, even a non-bulk rejection, which is only logged as a warning.
	 * Returns null when both lookups find nothing.
	 */
	private Message getRejectionMessageByTxId(final String transactionId, final String batchMsgId,
			final Collection<String> messageTypes, final Collection<String> acceptableQueues,
			final MessageDA messageDA)
			throws MessageException {
		Message rejectionMessage = messageDA.getByOriginalTransactionID(transactionId,
					messageTypes, acceptableQueues);

		if (rejectionMessage == null) {
			LOGGER.debug("Rejection not found with original transaction Id of " + transactionId);
			// Check if for bulk rejection
			rejectionMessage = messageDA.getByOriginalTransactionID(batchMsgId,
					messageTypes, acceptableQueues);
			if (rejectionMessage != null) {
				if (this.defaultRejectPostingHelper.isBulkReject(rejectionMessage)) {
					LOGGER.debug("Bulk Rejection found with original transaction Id of " + batchMsgId);
				} else {
					LOGGER.warn("NON Bulk Rejection found with original transaction Id matching batchMsgId "
								+ batchMsgId);
				}
			} else {
				LOGGER.debug("Rejection not found with original transaction Id of " + batchMsgId);
			}
		}
		return rejectionMessage;
	}

	/**
	 * The message must be an XmlMessage for the pacs adapter cast; only the first reason code is
	 * returned, or null when the adapter returns no array.
	 */
	private String getStatusInfoReasonCode(final Message rejectionMessage) throws MessageException {
		// returns the first status reason code, if any
		final PacsMessageAdapter messageAdaptor = PacsMessageAdapterFactory
				.getPacsMessageAdapter((XmlMessage) rejectionMessage);
		final String[] reasonInfo = messageAdaptor.getStatusInfoReasonCode();
		if (reasonInfo != null) {
			return reasonInfo[0];
		}
		return null;
	}

	/**
	 * The comparison ignores case, so "v" and "V" count the same if VALID's value is "V"; a null
	 * status would throw, which is why afterPost replaces blank values first.
	 */
	private boolean backOfficeValidStatus(final String validationStatus) {
		return validationStatus
				.equalsIgnoreCase(Posting.BACK_OFFICE_POSTING_STATUS.VALID.getValue());
	}

	/**
	 * Cancellation names are checked before status names, and any message in neither list keeps
	 * the resolution text; for example, a name present in both lists yields the cancellation
	 * action.
	 */
	private String getActionForOriginalMessage(final Message msg) {
		String action = "Resolution rejected by CSM";
		final String messgeName = msg.getMessageName();
		if (CSMFilterConstants.CANCELLATIONS_HANDLED.contains(messgeName)) {
			action = "Cancellation rejected by CSM";
		} else if (CSMFilterConstants.STATUSES_HANDLED.contains(messgeName)) {
			action = "Return rejected by CSM";
		}
		return action;
	}

	/**
	 * A non-empty return queue wins and the message is only placed there; otherwise it is
	 * transmitted from its current queue with whatever action was set earlier.
	 */
	private void routeMessageToOriginalQueue(final Message originalMessage, final String returnQueue,
			final AccountPostingContext context)
			throws DataTypeException, MessageException, CommonTransactionalException {
		if ((returnQueue != null) && (!returnQueue.isEmpty())) {
			LOGGER.debug("RejectPosting.afterPost() putting original message back on to " + returnQueue);
			context.putMessage(returnQueue, originalMessage);
		} else {
			final String queue = originalMessage.getString(Fields.QUEUE.getName());
			LOGGER.debug("RejectPosting.afterPost() transmitting original message on from " + queue);
			context.transmit(queue, originalMessage);
		}
	}

	/**
	 * Records this message's status in its external reference record, then checks all records of
	 * the bulk. When every record is final, it clears them and moves the rejection on once. A
	 * failed single response is flagged on the rejection at once, but the rejection is only
	 * re-placed on its queue, not transmitted.
	 */
	private void afterPostBulkRejection(final Message backOfficePaymentMsg,
			final Message rejectionMessage, final long backofficeMessageId, final String validationStatus,
			final AccountPostingContext context)
			throws CommonTransactionalException {
		String originalMsgId = "";
		try {
			// For a bulk rejection the original transaction id holds the batch message id, which
			// is also the reference type shared by all records of the bulk.
			originalMsgId = rejectionMessage
					.getString(Fields.ORIGINALTRANSACTIONID.getName());
			LOGGER.debug("afterPost processing bulk reject with original message Id of " + originalMsgId);

			// Update External Reference Record with validation status
			ExternalReferenceKeys externalReferenceKeys = getExternalReference(backofficeMessageId, originalMsgId);
			// The reference key field stores the validation status, so a record left at an earlier
			// non-final value marks a response still outstanding.
			externalReferenceKeys.setReferenceKey(validationStatus);
			externalReferenceKeys.update();
			LOGGER.debug("updated validation status for message Id " + backofficeMessageId + " to " + validationStatus);
			final String rejectionQueue = rejectionMessage.getString(Fields.QUEUE
					.getName());
			// Add error details if posting failed
			if (!backOfficeValidStatus(validationStatus)) {
				LOGGER.debug("Add error details to bulk rejection for message Id " + backofficeMessageId);
				this.commonPostingHelper.addErrorDetails(backOfficePaymentMsg, rejectionMessage);
				rejectionMessage.setAction("PostingFailed");
				// Each failed response adds its error details to the same rejection, so details
				// from several failed members build up on it.
				context.putMessage(rejectionQueue, rejectionMessage);
			}
			// Reads the records again after the update, so the status just written is included in
			// the combined result.
			final Collection<ExternalReferenceKeys> eList = getAllExternalReference(originalMsgId);
			final String bulkValidationStatus = getBulkValidationStatus(eList, originalMsgId);
			LOGGER.debug("Check if all posting responses have been received for bulk - status is '" + bulkValidationStatus + "'");
			if (bulkComplete(bulkValidationStatus)) {
				LOGGER.debug("All posting responses have been received for bulk '" + originalMsgId + "'");
				// Records are deleted before the rejection is transmitted; if the transmit then
				// fails, the bulk no longer has records to check against.
				clearExternalReferencesForBulk(eList, originalMsgId);
				LOGGER.debug("All records cleared for bulk '" + originalMsgId + "'");
				if (backOfficeValidStatus(bulkValidationStatus)) {
					rejectionMessage.setAction("PostingSuccess");
				} else {
					rejectionMessage.setField(Fields.BOOKINGINDICATOR.getName(),
							"Posting Failed");
					rejectionMessage.setAction("PostingFailed");
				}
				LOGGER.debug("Moving bulk rejection on in the flow '" + originalMsgId + "'");
				context.transmit(rejectionQueue, rejectionMessage);
			} else {
				LOGGER.debug("Awaiting further posting responses to complete bulk '" + originalMsgId + "'");
			}
			LOGGER.debug("completed afterPost processing of bulk reject with original message Id of " + originalMsgId);
		} catch (Exception e) {
			final String errorMsg = "Exception occured while trying to get ExternalReference record for afterPost method use for bulk messageId " + originalMsgId;
			LOGGER.error(errorMsg, e);
			throw new CommonTransactionalException(errorMsg, e);
		}
	}

	/**
	 * Finds every record whose reference type is the bulk id; an empty or null result counts as an
	 * error, and all errors are rethrown as CommonTransactionalException.
	 */
	private Collection<ExternalReferenceKeys> getAllExternalReference(final String originalMsgId)
			throws CommonTransactionalException {
		try {
			final QBEExternalReferenceType qbe = new QBEExternalReferenceType();
			qbe.setReferenceType(originalMsgId);
			final Collection<ExternalReferenceKeys> eList = ExternalReferenceKeys.find(qbe);
			if ((eList == null) || (eList.size() == 0)) {
				throw new AccountPostingException("No External Reference Found for the Bulk MessageId " + originalMsgId
								+ ". Cannot create a Posting Template object.");
			}
			return eList;
		} catch (Exception e) {
			final String errorMsg = "Exception occured while trying to get ExternalReference record for afterPost method use for bulk messageId " + originalMsgId;
			LOGGER.error(errorMsg, e);
			throw new CommonTransactionalException(errorMsg, e);
		}
	}

	/**
	 * Reads the single record keyed by both message id and bulk id; a missing record is an error,
	 * because afterPostBulkRejection must update it.
	 */
	private ExternalReferenceKeys getExternalReference(final long messageId, final String originalMsgId) throws CommonTransactionalException {

		try {
			final QBEExternalReferenceKeys qbe = new QBEExternalReferenceKeys();
			qbe.setMessageId(messageId);
			qbe.setReferenceType(originalMsgId);

			final ExternalReferenceKeys externalReferenceKeys = ExternalReferenceKeys.read(qbe);
			if (externalReferenceKeys == null) {
				throw new AccountPostingException("No External Reference Found for the MessageId " + messageId
								+ ". Cannot create a Posting Template object.");
			}
			return externalReferenceKeys;

		} catch (Exception e) {
			final String errorMsg = "Exception occured while trying to get ExternalReference record for afterPost method use for messageId " + messageId;
			LOGGER.error(errorMsg, e);
			throw new CommonTransactionalException(errorMsg, e);
		}
	}

	/**
	 * Starts at "V" and keeps the last non-"V" key seen while the running result is still "I" or
	 * "V". For example keys V, I, V give "I", while V, X stop at "X", which is not a completed
	 * status, so the bulk keeps waiting. The originalMsgId parameter is not read.
	 */
	private String getBulkValidationStatus(final Collection<ExternalReferenceKeys> eList, final String originalMsgId) throws CommonTransactionalException {
		String bulkValidationStatus = "V";
		// Check validation status for all bulk records (single status invalid means invalidate all).
		final Iterator<ExternalReferenceKeys>  iterator = eList.iterator();
		while ((iterator.hasNext()) && (bulkComplete(bulkValidationStatus))) {
			final ExternalReferenceKeys externalReferenceKeys = iterator.next();
			final String validationStatus = externalReferenceKeys.getReferenceKey();
			LOGGER.debug("ValidationStatus is  '" + validationStatus + "'");
			// Each record's reference key must be non-null here, since equals is called on it.
			if (!validationStatus.equals("V")) {
				bulkValidationStatus = validationStatus;
			}
		}
		return bulkValidationStatus;
	}

	/**
	 * Only "I" and "V" count as final; any other value means at least one response has not been
	 * recorded yet.
	 */
	private boolean bulkComplete(final String bulkValidationStatus) {
		return bulkValidationStatus.equals("I") || bulkValidationStatus.equals("V");
	}

	/**
	 * Deletes records one at a time; if a delete throws, the records before it are already gone
	 * and the rest remain.
	 */
	private void clearExternalReferencesForBulk(final Collection<ExternalReferenceKeys> eList, final String originalMsgId)
			throws CommonTransactionalException {
		try {
			LOGGER.debug("Clearing All records for bulk '" + originalMsgId + "'");
			final Iterator<ExternalReferenceKeys> iterator = eList.iterator();
			while (iterator.hasNext()) {
				final ExternalReferenceKeys externalReferenceKeys = iterator.next();
				externalReferenceKeys.delete();
			}
		} catch (Exception e) {
			final String errorMsg = "Exception occured while trying to delete ExternalReference record for bulk messageId " + originalMsgId;
			LOGGER.error(errorMsg, e);
			throw new CommonTransactionalException(errorMsg, e);
		}
	}

	/**
	 * The cancellation is found through the original's cancellation transaction id. Its own
	 * transaction id is then used to fetch the status requests raised for it. Each request is sent
	 * to the incoming CSM processing node; an empty list sends nothing.
	 */
	private void processStatusRequestForCanc(final Message originalMessage,
			final AccountPostingContext context)
			throws MessageException, CommonTransactionalException {

		final String cancTxId = originalMessage.getString(Fields.CANCELLATIONTRANSACTIONID.getName());
		final Message cancellation = this.messageDA.getByTransactionID(cancTxId);
		final String cancMsgId = cancellation.getString(Fields.TRANSACTIONID.getName());

		final List<Message> statusRequestMessages = this.messageDA.getStatusRequestByCancellationTxId(cancMsgId);

		for (final Message srMessage : statusRequestMessages) {
			srMessage.setAction("Process Status Request");
			context.transmit(Queue.INCOMING_CSM_FOR_PROCESSING.getNodeName(), srMessage);
		}

	}

}
