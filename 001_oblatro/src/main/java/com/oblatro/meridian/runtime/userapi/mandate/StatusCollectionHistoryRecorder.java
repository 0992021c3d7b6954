/*
 * Updates mandate collection history from incoming payment status reports, choosing the path by
 * the type of message each report answers. For direct debit types, record maps the group or
 * transaction status code (RJCT, ACTC, ACSC) to a MandateCollectionStatus and updates every
 * referenced collection: batch-wide when the report counts zero transactions, singly when it
 * counts one. For other types it handles settlement results of returns and reversals, or
 * rejections answering cancellations and returns. Each path finds stored message domain objects
 * through MandateUtil and loads messages through MessageDA, then calls the inherited
 * markMandateCollectionHistoryWithStatus with the collection's message id. The statusMessageType
 * field carries the status code from determineProcess to updateCollectionHistory, so that code
 * must be stored before processIndividual or processBatch runs on this path.
 */
package com.oblatro.meridian.runtime.userapi.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianPacsType;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionStatus;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class StatusCollectionHistoryRecorder extends CancellationCollectionHistoryRecorder {

	/**
	 * Status code stored by determineProcess and read by updateCollectionHistory; it keeps its
	 * last value between calls on the same instance.
	 */
	private String statusMessageType = null;

	private static final Logger logger = Logger.getLogger(StatusCollectionHistoryRecorder.class);

	/**
	 * Routes one status report. A blank original type returns at once. On the debit path only
	 * counts of 0 (batch) or 1 (individual) are handled, so a report counting 2 transactions
	 * records nothing. Every other original type goes to the settlement or non-debit handling in
	 * the else branch.
	 */
	@Override
	public void record(Message message, Object... args) throws MandateNotFoundException, TransactionalException {
		logger.debug("record()");

		// The cast requires an XmlMessage; any other Message implementation throws
		// ClassCastException here.
		PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
		String originalMessageType = getOriginalMessageType(pacsMessageAdapter);

		// without an original message type there is no MandateCollectionHistory to deal with
		if (Text.isBlank(originalMessageType)) {
			return;
		}

		// Passes when the type equals one of the two debit constants (case-insensitive), or
		// exactly equals one of the five bare identifiers in isMessageDVFSupported, such as
		// "pacs.002".
		if (isMessageForDebit(originalMessageType) || isMessageDVFSupported(originalMessageType)) {

			//Check for Batch and Individual Status Messages
			//TotalNoOfTransactions = 0 -> It is Batch Status Message
			boolean isBatchStatusMessage = pacsMessageAdapter.getTotalNumberOfTransactions() == 0 ? true : false;
			// On this path only SETTLEMENT_REJECTED counts as settlement; determineProcess uses it
			// to turn an RJCT into FAILED instead of a null fallback.
			boolean isFromSettlement = StatusType.SETTLEMENT_REJECTED.equals(StatusTypeIdentifier.getStatusType(message));

			if (isBatchStatusMessage) {
				determineBatchProcess(pacsMessageAdapter, isFromSettlement);
			} else if (pacsMessageAdapter.getTotalNumberOfTransactions() == 1) {
				determineIndividualProcess(pacsMessageAdapter, isFromSettlement);
			}
		} else {
			// non direct debit messages

			StatusType statusType = StatusTypeIdentifier.getStatusType(message);
			logger.debug("record(): statusType = '" + statusType);
			// Unlike the debit path, both settlement outcomes count here.
			boolean isFromSettlement = StatusType.SETTLEMENT_REJECTED.equals(statusType) || StatusType.SETTLEMENT_CONFIRMED.equals(statusType);

			if (isFromSettlement) {
				logger.debug("process settlement for non direct debit message");
				// Settlement results of returns and reversals never reach the non-debit status
				// handling below.
				processSettlementForReturnOrReversal(message, pacsMessageAdapter, statusType);
			} else {
				// Checked exceptions from this call propagate out of record.
				processNonDirectDebitStatus(pacsMessageAdapter);
			}
		}
	}

	/**
	 * Derives the expected status from the transaction status. It then follows two links: from
	 * this report to the return or reversal it answers, and from there to the original payment or
	 * debit. History is written in only two cases, both through the parent's processIndividual on
	 * the return or reversal's adapter; all other cases only log. MessageException and
	 * CommonTransactionalException are logged and swallowed, so a failed lookup never reaches
	 * record.
	 */
	private void processSettlementForReturnOrReversal(Message message, PacsMessageAdapter pacsMessageAdapter, StatusType statusType)  {
		logger.debug("processSettlementForReturnOrReversal()");

		// Settlement reports are always read at transaction level, so getStatus returns the
		// transaction status, never the group status.
		boolean isIndividual = true;
		String status = getStatus(pacsMessageAdapter, isIndividual);
		// SUCCESS is the fallback. For example, an ACSC whose original is neither MPMREVERSAL nor
		// MPMSTATUS stays SUCCESS, which sets neither update flag below and falls to the
		// status-type branch.
		MandateCollectionStatus mandateCollectionStatus = evaluateMandateCollectionStatus(pacsMessageAdapter, MandateCollectionStatus.SUCCESS, status, isIndividual);

		logger.debug("processSettlementForReturnOrReversal() status = '" +  status + "' mandateCollectionStatus = '" + mandateCollectionStatus + "'");

		try{
			// Booking indicator of the settlement report itself, compared below with "Original
			// Booking Reversed".
			String bookingIndicator = message.getString(Fields.BOOKINGINDICATOR.getName());

			logger.debug("processSettlementForReturnOrReversal() bookingIndicator = '" + bookingIndicator + "'");

			// returnOrReversalMessage is the original message that really initiated the relevant return or reversal.
			// originalCollection is the original collection to which the return or reversal pertains
			Message returnOrReversalMessage = CommonCSMUtil.getOriginalMessage(message);
			Message originalCollection = CommonCSMUtil.getOriginalPaymentOrDebit(returnOrReversalMessage);

			String returnOrReversalBookingIndicator = returnOrReversalMessage.getString(Fields.BOOKINGINDICATOR.getName());
			// Read only for the debug log; no decision uses it.
			String originalBookingIndicator = originalCollection.getString(Fields.BOOKINGINDICATOR.getName());

			logger.debug("processSettlementForReturnOrReversal() originalBookingIndicator = '" + originalBookingIndicator + "'");

			// processIndividual is given the return or reversal's adapter, not the adapter of the
			// settlement report.
			PacsMessageAdapter pacsAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) returnOrReversalMessage);

			// Both flags need ACSC. RETURNED arises only from an MPMSTATUS original and CANCELLED
			// only from an MPMREVERSAL original, as evaluateMandateCollectionStatus below decides.
			boolean updateForReturnSettlement = "ACSC".equalsIgnoreCase(status) && MandateCollectionStatus.RETURNED.equals(mandateCollectionStatus);
			boolean updateForReversalSettlement = "ACSC".equalsIgnoreCase(status) && MandateCollectionStatus.CANCELLED.equals(mandateCollectionStatus);

			// A null indicator counts as not failed; only the exact, case-sensitive text "Posting
			// Failed" blocks the reversal update.
			boolean isReturnOrReversalBookingNotFailed = returnOrReversalBookingIndicator == null || !returnOrReversalBookingIndicator.equals("Posting Failed");

			if (updateForReturnSettlement) {
				// Return Message Settlement Status update
				logger.debug("processSettlementForReturnOrReversal() Received Settlement Confirmation for Return");
				// RETURNED is written only when the settlement report itself carries "Original
				// Booking Reversed"; any other indicator writes nothing.
				if("Original Booking Reversed".equals(bookingIndicator)){
					// super calls the parent's implementation, bypassing this class's override and
					// its use of statusMessageType.
					super.processIndividual(pacsAdapter, mandateCollectionStatus);
				}else{
					// here origination collection is not booked, so don't update
					if (!AccountCheckInformation.messageIsBooked(originalCollection)) {
						// Logging only; the stored status is left as it is.
						logger.debug("processSettlementForReturnOrReversal() - Original collection is not booked - Maintaining mandate collection status");
					}
				}
			} else if (updateForReversalSettlement) {
				// Reversal Message Settlement Status update
				if(isReturnOrReversalBookingNotFailed){
					// A reversal whose own booking did not fail is recorded as CANCELLED.
					super.processIndividual(pacsAdapter, mandateCollectionStatus);
				}
			} else if (AbstractMessageFilter.STATUS_MSG_TYPES.contains(returnOrReversalMessage.getMessageName())) {
				// Return Message Rejection Status update
				logger.debug("processSettlementForReturnOrReversal() Received Settlement Rejection for Return");
				// here origination collection is not booked, so don't update
				if (!AccountCheckInformation.messageIsBooked(originalCollection)) {
					// This rejection branch also writes nothing; it only logs when the original
					// collection is unbooked.
					logger.debug("processSettlementForReturnOrReversal() - Original collection is not booked - Maintaining mandate collection status");
				}

			}
		} catch (MessageException e) {
			// Lookup failures end processing with an error log; no history is written for this
			// report.
			logger.error("MessageException: Failed to create a pacsMessageAdapter for the original message to allow us to update the mandate");
		} catch (CommonTransactionalException e){
			logger.error("CommonTransactionalException: Failed to get original message to allow us to update the mandate");
		}

		logger.debug("processSettlementForReturnOrReversal() complete");
	}

	/**
	 * Overrides the parent's hook so that it yields RETURNED.
	 */
	@Override
	protected MandateCollectionStatus getMandateCollectionStatus() {
		return MandateCollectionStatus.RETURNED;
	}

	/**
	 * Handles non-debit, non-settlement status reports. Any original type other than the
	 * PACS_006_001_01 constant is handed to processRejectOfReturnForDirectDebit. For that type, a
	 * rejected group or transaction marks the root direct debit's history through the boolean
	 * overload. Checked exceptions propagate to record.
	 */
	protected void processNonDirectDebitStatus(PacsMessageAdapter pacsMessageAdapter) throws MessageException, CommonTransactionalException {
		logger.debug("processNonDirectDebitStatus()");

		String originalMessageType = getOriginalMessageType(pacsMessageAdapter);

		//Check for Batch and Individual Status Messages
		//TotalNoOfTransactions = 0 -> It is Batch Status Message
		boolean batchStatusMessage = pacsMessageAdapter.getTotalNumberOfTransactions() == 0 ? true : false;

		MessageDomainObject messageDomainObject;

		// Case-insensitive comparison with the constant's type string; on a mismatch this method
		// does nothing further itself.
		if (!PacsUtil.PacsType.PACS_006_001_01.getType().equalsIgnoreCase(originalMessageType)) {
			processRejectOfReturnForDirectDebit(pacsMessageAdapter);
			return;
		}

		if (batchStatusMessage) {
			String groupStatus = pacsMessageAdapter.getGroupStatus();
			// A null group status counts as not rejected, and any code other than RJCT leaves
			// history untouched.
			boolean groupRejected = (groupStatus != null && groupStatus.equalsIgnoreCase("RJCT"));

			if (groupRejected){
				List<MessageDomainObject> cancellationMessageDomainObjectList = MandateUtil.findOriginalMessageDomainObject(pacsMessageAdapter.getOriginalMessageId());  //Individual Cancellation message
				if (cancellationMessageDomainObjectList != null && !cancellationMessageDomainObjectList.isEmpty()) {
					// Only the first entry's root is checked for being a direct debit. If it is
					// not, no entry is marked; if it is, every entry is marked without further
					// checks.
					MessageDomainObject sampleCancellationMessageDomainObject = cancellationMessageDomainObjectList.get(0);
					MessageDomainObject sampleRootMessageObject = MandateUtil.readOriginalMessageDomainObject(sampleCancellationMessageDomainObject);

					MeridianPacsType rootMessageMeridianPacsType = MeridianPacsType.getMerdianPacsType(sampleRootMessageObject.getMeridianMessageType());
					// ISO20022_MPMDEBIT is not accepted here, unlike in
					// processRejectOfReturnForDirectDebit.
					if (rootMessageMeridianPacsType != MeridianPacsType.ISO20022_DEBIT_01 && rootMessageMeridianPacsType != MeridianPacsType.ISO20022_DEBIT) {
						// this message is not in relation to a direct debit so return
						return;
					}

					for (MessageDomainObject cancellationMessageDomainObject : cancellationMessageDomainObjectList) {
						MessageDomainObject rootMessageObject = MandateUtil.readOriginalMessageDomainObject(cancellationMessageDomainObject);

						// Marked once per entry, so two cancellations sharing one root mark that
						// root twice.
						markMandateCollectionHistoryWithStatus(rootMessageObject.getMessageId(), true);
					}
				}
			}
		} else {
			// A null transaction status counts as not rejected.
			boolean txRejected = (pacsMessageAdapter.getTransactionStatus() != null && pacsMessageAdapter.getTransactionStatus().equalsIgnoreCase("RJCT")) ? true : false;

			if (txRejected) {
				// There is no single-id fallback here as in getMessageDomainObject; a miss on both
				// ids ends processing silently.
				messageDomainObject = MandateUtil.readOriginalMessageDomainObject(pacsMessageAdapter.getOriginalMessageId(), pacsMessageAdapter.getOriginalTransactionId());
				if (messageDomainObject != null) {
					MessageDomainObject rootMessageObject = MandateUtil.readOriginalMessageDomainObject(messageDomainObject);

					// Without a root message there is no collection to mark.
					if (rootMessageObject == null) {
						return;
					}
					PacsUtil.MeridianPacsType rootMessageMeridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(rootMessageObject.getMeridianMessageType());
					if (rootMessageMeridianPacsType != PacsUtil.MeridianPacsType.ISO20022_DEBIT_01 && rootMessageMeridianPacsType != PacsUtil.MeridianPacsType.ISO20022_DEBIT) {
						// this message is not in relation to a direct debit so return
						return;
					}

					markMandateCollectionHistoryWithStatus(rootMessageObject.getMessageId(), true);
				}
			}
		}
	}

	/**
	 * <p>Handles a rejected return of a direct debit: for each rejected return found for the status message,
	 * the mandate collection history of the original direct debit is updated.</p>
	 * @param pacsMessageAdapter adapter of the status message
	 * @throws CommonTransactionalException
	 * @throws MessageException
	 */
	public void processRejectOfReturnForDirectDebit(PacsMessageAdapter pacsMessageAdapter)
		throws CommonTransactionalException, MessageException {
		logger.debug("processRejectOfReturnForDirectDebit()");

		String originalMessageType = getOriginalMessageType(pacsMessageAdapter);

		boolean batchStatusMessage = pacsMessageAdapter.getTotalNumberOfTransactions() == 0 ? true : false;
		logger.debug("processRejectOfReturnForDirectDebit() batchStatusMessage is '" + batchStatusMessage + "' originalMessageType = '" + originalMessageType + "'");

		// Prefix match, so any version string starting with "pacs.002" passes; every other type
		// returns without change.
		if (!originalMessageType.startsWith("pacs.002")) {
			return;
		}

		if (batchStatusMessage) {
			String groupStatus = pacsMessageAdapter.getGroupStatus();
			boolean groupRejected = (groupStatus != null && groupStatus.equalsIgnoreCase("RJCT"));
			logger.debug("processRejectOfReturnForDirectDebit() group status = '" + groupStatus);

			if (groupRejected){
				logger.debug("processRejectOfReturnForDirectDebit() findOriginalMessageDomainObject");
				// Every stored message whose original message id equals the one the group status
				// refers to.
				List<MessageDomainObject> returnMessageDomainObjectList = MandateUtil.findOriginalMessageDomainObject(pacsMessageAdapter.getOriginalMessageId());
				if (returnMessageDomainObjectList != null && !returnMessageDomainObjectList.isEmpty()) {
					for (MessageDomainObject returnMessageDomainObject : returnMessageDomainObjectList) {
						logger.debug("processRejectOfReturnForDirectDebit() process MDO");
						MessageDomainObject originalMessageDomainObject = MandateUtil.readOriginalMessageDomainObject(returnMessageDomainObject);

						String meridianMessageTypeStr = originalMessageDomainObject.getMeridianMessageType();
						MeridianPacsType merdianMessageType = MeridianPacsType.getMerdianPacsType(meridianMessageTypeStr);
						logger.debug("processRejectOfReturnForDirectDebit() merdianMessageType = '" + merdianMessageType.getType() + "'");

						// The first entry whose original is not one of the three debit types ends
						// the whole method. For a list [debit, cancellation, debit], the first is
						// updated, the second returns, and the third is never reached.
						if (merdianMessageType != MeridianPacsType.ISO20022_DEBIT_01 && merdianMessageType != MeridianPacsType.ISO20022_DEBIT && merdianMessageType != MeridianPacsType.ISO20022_MPMDEBIT) {
							return;
						}

						updateReturnRejectMandateCollectionHistory(returnMessageDomainObject, originalMessageDomainObject);
					}
				}
			}
		} else {
			boolean txRejected = pacsMessageAdapter.getTransactionStatus() != null && pacsMessageAdapter.getTransactionStatus().equalsIgnoreCase("RJCT");
			logger.debug("processRejectOfReturnForDirectDebit() txRejected '" + txRejected);
			if (txRejected) {

				String originalMessageId = pacsMessageAdapter.getOriginalMessageId();
				String originalTransactionId = pacsMessageAdapter.getOriginalTransactionId();
				logger.debug("processRejectOfReturnForDirectDebit() getMessageDomainObject with originalMessageId = '"
					+ originalMessageId + "' and originalTransactionId = '" + originalTransactionId + "'");

				// Uses the fallback lookup, so a report carrying only one of the two ids can still
				// find its message.
				MessageDomainObject returnMessageDomainObject = getMessageDomainObject(originalMessageId, originalTransactionId);

				if (returnMessageDomainObject != null) {
					logger.debug("processRejectOfReturnForDirectDebit() process MDO");
					MessageDomainObject originalMessageDomainObject = MandateUtil.readOriginalMessageDomainObject(returnMessageDomainObject);

					String meridianMessageTypeStr = originalMessageDomainObject.getMeridianMessageType();
					MeridianPacsType merdianMessageType = MeridianPacsType.getMerdianPacsType(meridianMessageTypeStr);
					logger.debug("processRejectOfReturnForDirectDebit() merdianMessageType = '" + merdianMessageType.getType() + "'");

					if (merdianMessageType != MeridianPacsType.ISO20022_DEBIT_01 && merdianMessageType != MeridianPacsType.ISO20022_DEBIT && merdianMessageType != MeridianPacsType.ISO20022_MPMDEBIT) {
						return;
					}

					updateReturnRejectMandateCollectionHistory(returnMessageDomainObject, originalMessageDomainObject);
				}
			}
		}
	}

	/**
	 * Picks the original debit's new status from the stored return-reject message, which is loaded
	 * by transaction id; if none is found nothing is written. A REJECT status type reverts the
	 * debit to PENDING. Otherwise the debit is marked through the boolean overload when it loads
	 * and is booked, and set to PENDING in every other case.
	 */
	private void updateReturnRejectMandateCollectionHistory(MessageDomainObject returnRejectMessageDomainObject, MessageDomainObject originalMessageDomainObject)
		throws CommonTransactionalException, MessageException {
		MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
		Message returnRejectMessage = messageDA.getByTransactionID(returnRejectMessageDomainObject.getTransactionId());
		if (returnRejectMessage != null) {
			StatusType statusType = StatusTypeIdentifier.getStatusType(returnRejectMessage);

			logger.debug("updateReturnRejectMandateCollectionHistory() statusType = '" + (statusType != null ? statusType.getType() : "null") + "'");

			if (StatusType.REJECT.equals(statusType)) {
				// here the return was rejected so the mandate collection status reverts to pending
				markMandateCollectionHistoryWithStatus(originalMessageDomainObject.getMessageId(), MandateCollectionStatus.PENDING);
			} else {
				Message originalMessage = messageDA.getByTransactionID(originalMessageDomainObject.getTransactionId());
				// A missing original message is treated like an unbooked one and leads to PENDING.
				if (originalMessage != null && AccountCheckInformation.messageIsBooked(originalMessage)) {
					markMandateCollectionHistoryWithStatus(originalMessageDomainObject.getMessageId(), true);
				} else {
					markMandateCollectionHistoryWithStatus(originalMessageDomainObject.getMessageId(), MandateCollectionStatus.PENDING);
				}
			}
		}
	}

	/**
	 * Tries both ids together first. If that finds nothing, it retries with one id: the message id
	 * when it is not blank, otherwise the transaction id. For example, ("", "TX1") retries with
	 * "TX1", but ("M1", "TX1") retries with "M1" only. Returns null when every lookup misses.
	 */
	private MessageDomainObject getMessageDomainObject(String originalMessageId, String originalTransactionId) {
		MessageDomainObject messageDomainObject = null;
		messageDomainObject = MandateUtil.readOriginalMessageDomainObject(originalMessageId, originalTransactionId);

		if(messageDomainObject == null){
			if(Text.isBlank(originalMessageId)){
				messageDomainObject = MandateUtil.readOriginalMessageDomainObjectByMsgIdOrTxId(originalTransactionId);
			} else {
				messageDomainObject = MandateUtil.readOriginalMessageDomainObjectByMsgIdOrTxId(originalMessageId);
			}
		}
		return messageDomainObject;
	}



	/**
	 * Fixes isIndividual to false, so the group status is read and processBatch runs.
	 */
	private void determineBatchProcess(PacsMessageAdapter pacsMessageAdapter, boolean isFromSettlement) {
		determineProcess(pacsMessageAdapter, isFromSettlement, false);
	}

	/**
	 * Fixes isIndividual to true, so the transaction status is read and processIndividual runs.
	 */
	private void determineIndividualProcess(PacsMessageAdapter pacsMessageAdapter, boolean isFromSettlement) {
		determineProcess(pacsMessageAdapter, isFromSettlement, true);
	}

	/**
	 * Maps the status code to a fallback status and dispatches. Codes are compared
	 * case-insensitively, and codes other than RJCT, ACTC and ACSC record nothing.
	 */
	private void determineProcess(PacsMessageAdapter pacsMessageAdapter, boolean isFromSettlement, boolean isIndividual) {
		logger.debug("determineProcess()");

		// Stored before the blank check, so a blank status still overwrites the earlier value.
		statusMessageType = getStatus(pacsMessageAdapter, isIndividual);

		if (Text.isBlank(statusMessageType)) {
			return;
		}

		if ("RJCT".equalsIgnoreCase(statusMessageType)) {
			if (isFromSettlement) {
				determineSpecificProcess(isIndividual, MandateCollectionStatus.FAILED, pacsMessageAdapter, statusMessageType);
			} else {
				// Outside settlement, RJCT passes a null fallback. Only a type matched in
				// evaluateMandateCollectionStatus gives a non-null result; an MPMDEBIT original
				// gives FAILED regardless.
				determineSpecificProcess(isIndividual, null, pacsMessageAdapter, statusMessageType);
			}
		} else if ("ACTC".equalsIgnoreCase(statusMessageType)) {
			// ACTC matches no case in evaluateMandateCollectionStatus, so ACCEPTED is always the
			// result.
			determineSpecificProcess(isIndividual, MandateCollectionStatus.ACCEPTED, pacsMessageAdapter, statusMessageType);
		} else if ("ACSC".equalsIgnoreCase(statusMessageType)) {
			determineSpecificProcess(isIndividual, MandateCollectionStatus.SUCCESS, pacsMessageAdapter, statusMessageType);
		}
	}

	/**
	 * Transaction-level status for individual reports, group-level status for batch reports.
	 */
	private String getStatus(PacsMessageAdapter pacsMessageAdapter, boolean isIndividual) {
		if (isIndividual) {
			return pacsMessageAdapter.getTransactionStatus();
		} else {
			return pacsMessageAdapter.getGroupStatus();
		}
	}

	private void determineSpecificProcess(boolean isIndividual, MandateCollectionStatus mandateCollectionStatus, PacsMessageAdapter pacsMessageAdapter, String status) {
		logger.debug("determineSpecificProcess()");

		if (isIndividual) {
			processIndividual(pacsMessageAdapter, mandateCollectionStatus);
		} else {
			processBatch(pacsMessageAdapter, mandateCollectionStatus);
		}
	}

	/**
	 * Finds the stored message this report refers to by both original ids and loads it by
	 * transaction id. If that message is itself a payment or direct debit, its history is updated.
	 * Otherwise its underlying payment or debit and that item's domain object are looked up and
	 * updated. No match means nothing is written; exceptions are printed, not rethrown.
	 */
	@Override
	protected void processIndividual(PacsMessageAdapter pacsMessageAdapter, MandateCollectionStatus status) {

		MessageDomainObject messageDomainObject = MandateUtil.readOriginalMessageDomainObject(pacsMessageAdapter.getOriginalMessageId(),
				pacsMessageAdapter.getOriginalTransactionId());
		Message currentMessage = null;
		if (messageDomainObject != null) {
			MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
			currentMessage = messageDA.getByTransactionID(messageDomainObject.getTransactionId());
			// The type comes from the referenced message. In the else branch, the status is
			// therefore judged by that message's type while the history key belongs to the payment
			// or debit.
			String tmpMeridianMessageType = messageDomainObject.getMeridianMessageType();
			MeridianPacsType meridianPacsType = MeridianPacsType.getMerdianPacsType(tmpMeridianMessageType);

			try {
				if (CommonCSMUtil.isPaymentOrDirectDebit(currentMessage)) {
					updateCollectionHistory(currentMessage, meridianPacsType, messageDomainObject, status);
				} else {
					Message paymentOrDebit = CommonCSMUtil.getOriginalPaymentOrDebit(currentMessage);
					// Looked up from the referenced object's original batch message id and
					// transaction id, with the single-id fallback of getMessageDomainObject.
					MessageDomainObject paymentOrDebitDO = getMessageDomainObject(messageDomainObject.getOriginalBatchMessageId(), messageDomainObject.getOriginalTransactionId());
					updateCollectionHistory(paymentOrDebit, meridianPacsType, paymentOrDebitDO, status);
				}
			} catch (CommonTransactionalException e) {
				e.printStackTrace();
			} catch (DataTypeException e) {
				e.printStackTrace();
			} catch (MessageException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Combines the given message's booking indicator with statusMessageType and writes the result
	 * under the domain object's message id. Example: with "ACSC" and ISO20022_MPMDEBIT, an
	 * indicator of "Booked" gives SUCCESS, and any other indicator gives null.
	 */
	private void updateCollectionHistory(Message message, MeridianPacsType meridianPacsType, MessageDomainObject messageDomainObject, MandateCollectionStatus status) {
		String currentMessageBookingIndicator = getBookingIndicator(message);
		MandateCollectionStatus currentStatus = evaluateMandateCollectionStatus(statusMessageType, currentMessageBookingIndicator, meridianPacsType, status);
		markMandateCollectionHistoryWithStatus(messageDomainObject.getMessageId(), currentStatus);
	}

	/**
	 * Handles every stored message whose original message id matches the report's; a null or empty
	 * list writes nothing. Each message is loaded by message id, whereas processIndividual loads
	 * by transaction id. One try block wraps the loop, so an exception on one entry skips all
	 * entries after it.
	 */
	@Override
	protected void processBatch(PacsMessageAdapter pacsMessageAdapter, MandateCollectionStatus status) {

		MessageDA messageDA = null;
		Message currentMessage = null;
		List<MessageDomainObject> messageDomainObjectList = MandateUtil.findOriginalMessageDomainObject(pacsMessageAdapter.getOriginalMessageId());
		try {
			if (messageDomainObjectList != null && !messageDomainObjectList.isEmpty()) {
				messageDA = AppContextManager.getBean(MessageDA.class);
				for (MessageDomainObject messageDomainObject : messageDomainObjectList) {
					currentMessage = messageDA.getByMessageID(messageDomainObject.getMessageId());
					String tmpMeridianMessageType = messageDomainObject.getMeridianMessageType();
					MeridianPacsType meridianPacsType = MeridianPacsType.getMerdianPacsType(tmpMeridianMessageType);
					if (CommonCSMUtil.isPaymentOrDirectDebit(currentMessage)) {
						updateCollectionHistory(currentMessage, meridianPacsType, messageDomainObject, status);
					} else {
						Message paymentOrDebit = CommonCSMUtil.getOriginalPaymentOrDebit(currentMessage);
						MessageDomainObject paymentOrDebitDO = getMessageDomainObject(messageDomainObject.getOriginalBatchMessageId(), messageDomainObject.getOriginalTransactionId());
						updateCollectionHistory(paymentOrDebit, meridianPacsType, paymentOrDebitDO, status);
					}

				}
			}
		} catch (CommonTransactionalException e) {
			e.printStackTrace();
		} catch (DataTypeException e) {
			e.printStackTrace();
		} catch (MessageException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Status mapping that takes booking into account. RJCT: MPMDEBIT gives FAILED; MPMCANCELLATION
	 * and MPMSTATUS give SUCCESS if booked, else PENDING; MPMREVERSAL gives SUCCESS if booked,
	 * else null. ACSC: MPMDEBIT gives SUCCESS if booked, else null; MPMREVERSAL gives CANCELLED;
	 * MPMSTATUS gives SUCCESS if booked, else RETURNED. Any other code, including ACTC, and a null
	 * type return the fallback.
	 */
	private MandateCollectionStatus evaluateMandateCollectionStatus(String status, String bookingIndicator, MeridianPacsType meridianPacsType,
			MandateCollectionStatus mandateCollectionStatus) {

		if ("RJCT".equalsIgnoreCase(status)) {

			if(meridianPacsType != null){
				switch (meridianPacsType) {

					case ISO20022_MPMDEBIT: {
						return  MandateCollectionStatus.FAILED;
					}
					case ISO20022_MPMCANCELLATION: {
						return evaluateMandateCollectionStatusIfNotBooked(bookingIndicator, MandateCollectionStatus.PENDING);
					}
					case ISO20022_MPMREVERSAL: {
						return evaluateMandateCollectionStatusIfNotBooked(bookingIndicator, null);
					}
					case ISO20022_MPMSTATUS: {
						return evaluateMandateCollectionStatusIfNotBooked(bookingIndicator, MandateCollectionStatus.PENDING);
					}
					default: break;
				}
			}

		} else if ("ACSC".equalsIgnoreCase(status)) {
			if(meridianPacsType != null){
				switch (meridianPacsType) {

					case ISO20022_MPMDEBIT: {
						return evaluateMandateCollectionStatusIfNotBooked(bookingIndicator, null);
					}
					case ISO20022_MPMREVERSAL: {
						logger.debug("evaluateMandateCollectionStatus() - this is a settlement confirmation for a reversal");
						return MandateCollectionStatus.CANCELLED;
					}
					case ISO20022_MPMSTATUS: {
						logger.debug("evaluateMandateCollectionStatus() - this is a settlement confirmation for a return");
						return evaluateMandateCollectionStatusIfNotBooked(bookingIndicator, MandateCollectionStatus.RETURNED);
					}
					default: break;
				}
			}
		}

		return mandateCollectionStatus;
	}

	/**
	 * Maps by the type of the stored message this report refers to, ignoring booking. RJCT:
	 * MPMDEBIT gives FAILED, MPMCANCELLATION and MPMSTATUS give PENDING, and MPMREVERSAL gives
	 * SUCCESS even when unbooked, unlike the overload above. ACSC: MPMREVERSAL gives CANCELLED and
	 * MPMSTATUS gives RETURNED. Every other case returns the fallback.
	 */
	private MandateCollectionStatus evaluateMandateCollectionStatus(PacsMessageAdapter pacsMessageAdapter, MandateCollectionStatus mandateCollectionStatus, String status, boolean isIndividual) {

		if ("RJCT".equalsIgnoreCase(status)) {

			String originalMessageId = pacsMessageAdapter.getOriginalMessageId();
			String originalTransactionId = pacsMessageAdapter.getOriginalTransactionId();
			MessageDomainObject messageDomainObject = getMessageDomainObject(originalMessageId, originalTransactionId);

			if (messageDomainObject != null) {
				String tmpMeridianMessageType = messageDomainObject.getMeridianMessageType();
				MeridianPacsType meridianPacsType = MeridianPacsType.getMerdianPacsType(tmpMeridianMessageType);

				switch (meridianPacsType) {
					case ISO20022_MPMDEBIT: {
						return  MandateCollectionStatus.FAILED;
					}
					case ISO20022_MPMCANCELLATION: {
						return MandateCollectionStatus.PENDING;
					}
					case ISO20022_MPMREVERSAL: {
						return MandateCollectionStatus.SUCCESS;
					}
					case ISO20022_MPMSTATUS: {
						return MandateCollectionStatus.PENDING;
					}
					default: break;
				}
			}
		} else if ("ACSC".equalsIgnoreCase(status)) {

			logger.debug("evaluateMandateCollectionStatus() status indicates this is a settlement confirmation '" + status + "'");
			// here this is a settlement confirmation for a reversal or a return; to determine what the original message was we need to get its messageDomainObject
			MeridianPacsType meridianPacsType = getOriginalMessageMeridianPacsType(pacsMessageAdapter);

			if (meridianPacsType != null) {
				switch (meridianPacsType) {
					case ISO20022_MPMREVERSAL: {
						return MandateCollectionStatus.CANCELLED;
					}
					case ISO20022_MPMSTATUS: {
						logger.debug("evaluateMandateCollectionStatus() - this is a settlement confirmation for a return");
						return MandateCollectionStatus.RETURNED;
					}
					default: break;
				}
			}

		}

		return mandateCollectionStatus;
	}

	/**
	 * Type of the stored message the report refers to, found through the single-id fallback, or
	 * null when no message matches.
	 */
	private MeridianPacsType getOriginalMessageMeridianPacsType(PacsMessageAdapter pacsMessageAdapter) {

		String originalMessageId = pacsMessageAdapter.getOriginalMessageId();
		String originalTransactionId = pacsMessageAdapter.getOriginalTransactionId();
		MessageDomainObject messageDomainObject = getMessageDomainObject(originalMessageId, originalTransactionId);

		if (messageDomainObject != null) {
			String tmpMeridianMessageType = messageDomainObject.getMeridianMessageType();
			return MeridianPacsType.getMerdianPacsType(tmpMeridianMessageType);
		} else {
			return null;
		}
	}

	/**
	 * The match ignores case, so "booked" gives SUCCESS. Null, "" or "Posting Failed" return the
	 * expected status, which may itself be null.
	 */
	private MandateCollectionStatus evaluateMandateCollectionStatusIfNotBooked(String bookingIndicator, MandateCollectionStatus expectedMandateCollectionStatus) {
		// a booked message means success, otherwise the expected status applies
		if (!Text.isBlank(bookingIndicator) && "Booked".equalsIgnoreCase(bookingIndicator)) {
			return MandateCollectionStatus.SUCCESS;
		} else {
			return expectedMandateCollectionStatus;
		}
	}


	/**
	 * Returns null for a null message or when reading the indicator fails; the failure's stack
	 * trace is printed.
	 */
	private String getBookingIndicator(Message message){
		String bookingIndicator = null;

		if(message == null){
			return bookingIndicator;
		}

		try {
			bookingIndicator = AccountCheckInformation.getBookingIndicatorValue(message);
		} catch (MessageException messageException) {
			messageException.printStackTrace();
		}

		return bookingIndicator;
	}

	/**
	 * Case-insensitive match against the two debit constants only.
	 */
	private boolean isMessageForDebit(String originalMessageType) {
		if (PacsUtil.PacsType.PACS_003_001_01.getType().equalsIgnoreCase(originalMessageType)
				|| PacsUtil.PacsType.PACS_003_001_01MPM.getType().equalsIgnoreCase(originalMessageType)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Exact, case-sensitive match against five bare identifiers built afresh on each call.
	 * "pacs.002" matches, but a longer string such as "pacs.002.001.03" does not.
	 */
	private boolean isMessageDVFSupported(String originalMessageType) {
		String STATUS = "pacs.002";
		String DIRECT_DEBIT = "pacs.003";
		String RETURN = "pacs.004";
		String CANCELLATION = "camt.056";
		String REVERSAL = "pacs.007";

		Set<String> dvfSupportedMessageTypes = new HashSet<>();
		dvfSupportedMessageTypes.add(STATUS);
		dvfSupportedMessageTypes.add(DIRECT_DEBIT);
		dvfSupportedMessageTypes.add(RETURN);
		dvfSupportedMessageTypes.add(CANCELLATION);
		dvfSupportedMessageTypes.add(REVERSAL);

		if(dvfSupportedMessageTypes.contains(originalMessageType)){
			return true;
		} else {
			return false;
		}
	}
}
