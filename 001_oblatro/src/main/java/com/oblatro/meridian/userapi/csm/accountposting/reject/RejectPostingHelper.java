package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.event.EventUtil;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MPMEventUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.ErrorCodeDefinitionHelper;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Abstract only so that a concrete named bean such as defaultRejectPostingHelper can be injected;
 * it has no abstract methods.
 */
public abstract class RejectPostingHelper {
	@Autowired
	private MPMEventUtil mpmEventUtil;

	@Autowired
	private EventUtil eventUtil;

	@Autowired
	protected CommonPostingHelper commonPostingHelper;

	/**
	 * checks for statusReason Code in the given rejectionMessage and sets them
	 * as additional reason in originalMessage and the given rejectionMessage.
	 * 
	 */
	public void setAdditionalReason(Message originalMessage, Message rejectionMessage)
			throws MessageException, CommonTransactionalException {
		// The cast requires the rejection to be an XmlMessage; any other Message type throws
		// ClassCastException.
		PacsMessageAdapter statusMsgAdapter = PacsMessageAdapterFactory
				.getPacsMessageAdapter((XmlMessage) rejectionMessage);
		String reasonCodes[] = statusMsgAdapter.getStatusInfoReasonCode();
		String network = rejectionMessage.getString(Fields.NETWORK.getName());
		String localInstrumentType = originalMessage.getString(Fields.LOCALINSTRUMENTTYPE.getName());
		String transactionType = originalMessage.getString(Fields.MERIDIANMESSAGETYPE.getName());
		// A null or empty code list adds no reasons. Each code adds the same reason to both
		// messages, so two codes give two reasons on each.
		if (reasonCodes != null && reasonCodes.length > 0)
			for (int i = 0; i < reasonCodes.length; i++) {
				PacsAdditionalReason reason = new PacsAdditionalReason();
				reason.setCode(reasonCodes[i]);
				// Descriptions are always looked up as REJECT status, whatever the actual status,
				// keyed by the rejection network plus the instrument and message type of the
				// original.
				reason.setReason(ErrorCodeDefinitionHelper.getErrorCodeDescription(network,
						StatusType.REJECT.getType(), localInstrumentType, transactionType, reasonCodes[i]));
				mpmEventUtil.setAdditionalReason(originalMessage, reason);
				mpmEventUtil.setAdditionalReason(rejectionMessage, reason);
			}
	}

	/**
	 * This method sets the relevant values to the original payment/Debit, if
	 * its posting has been reversed.
	 * 
	 */
	public void doReverseOfAReversal(Message originalMessage, AccountPostingContext context)
			throws CommonTransactionalException, MessageException {
		// Clearing both indicators and asking for "Generate Posting" makes the back office book
		// the original again; nothing changes if the posting was not reversed.
		if (commonPostingHelper.isPostingReversed(originalMessage)) {
			// If there is a posted reversal then reverse the reversal
			originalMessage.setField(Fields.REVERSALINDICATOR.getName(), "");
			originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "");
			originalMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");

			context.putMessage(context.getBackOfficePostingNode(), originalMessage);
		}
	}

	public void updateMessageIfRetry(Message msg, Message originalMsg, AccountPostingContext context)
			throws MessageException, CommonTransactionalException {
		// The event copy must happen before the original is updated, so the update sees the copied
		// event.
		if (commonPostingHelper.isRetry(msg)) {
			// if the messages are a retry, copy the MPM event
			// and update the original message
			eventUtil.copyMpmEvent(msg, originalMsg);
			commonPostingHelper.updateRetryOriginalMessage(originalMsg, context);
		}
	}

	/**
	 * 1. Sets the rejection message action to BypassPosting. 2. Transmits the
	 * Positive Resolution with the action Rejected. 3. Transmits the Original
	 * message (CT/DD) with the action "Resolution rejected by CSM". 4. Unless
	 * it is then in RedButtonHoldInCSM or ComplianceFailedInCSM, the original
	 * message (CT/DD) is sent to the BackOffice posting node.
	 * 
	 */
	public void processPositiveResolutionForUnbookedCTOrDD(Message rejectionMessage, Message resolution,
			Message originalCTOrDD, AccountPostingContext context, AccountPostingResult accountPostingResult)
			throws MessageException, CommonTransactionalException {
		rejectionMessage.setAction("BypassPosting");

		// 1. Transmit the positive resolution as Rejected from its current
		// node
		String positiveAnswerNode = resolution.getString(Fields.QUEUE.getName());
		resolution.setAction("Rejected");
		context.transmit(positiveAnswerNode, resolution);

		// 2. Transmit the original CT/DD as "Resolution rejected by CSM"
		// from its current node
		long originalPaymentOrDebitId = (long) originalCTOrDD.getDouble(Fields.MESSAGEID.getName());
		String originalCTNode = originalCTOrDD.getString(Fields.QUEUE.getName());
		originalCTOrDD.setAction("Resolution rejected by CSM");
		// Transmit can move the message, so the queue is read again afterwards to decide on
		// back-office posting.
		context.transmit(originalCTNode, originalCTOrDD, false);

		// We may have to perform posting of the original transaction so
		// send it to the BackOffice node, unless it is held in
		// RedButtonHoldInCSM or ComplianceFailedInCSM.
		String currentQueue = originalCTOrDD.getString(Fields.QUEUE.getName());
		// A held message or one that failed compliance is not sent for posting; the result is
		// filled in either way.
		if (!Queue.REDBUTTONHOLD_INCSM.getNodeName().equals(currentQueue)
				&& !Queue.COMPLIANCE_FAILED_INCSM.getNodeName().equals(currentQueue)) {
			context.putMessage(context.getBackOfficePostingNode(), originalCTOrDD);
		}

		accountPostingResult.setOriginalMessage(originalCTOrDD);
		accountPostingResult.setMessage(rejectionMessage);
		accountPostingResult.setOriginalStatusMessage(resolution);
		// The template has two placeholders but only one argument is passed, so {1} gets no value
		// from this call.
		accountPostingResult.addDetails("OriginalMessageAwaitingReversal",
				"Resolution with messageId {0}, for the Original message Id {1} posting has not yet happened ",
				originalPaymentOrDebitId);
	}

	/**
	 * If Original message was NOT from collection (IE Incoming), no transaction
	 * is sent to the RejectedByCSM queue.
	 * 
	 */
	public void transmitOriginalToRejectedQueue(Message originalMessage, AccountPostingContext context)
			throws MessageException, CommonTransactionalException {
		String originalMessageDirection = originalMessage.getString(Fields.DIRECTION.getName());
		// Only outgoing messages, with direction "O" in any case, are transmitted as Rejected. A
		// null direction throws.
		if (originalMessageDirection.equalsIgnoreCase("O")) {
			originalMessage.setAction("Rejected");
			String originalMessageQueue = originalMessage.getString(Fields.QUEUE.getName());
			context.transmit(originalMessageQueue, originalMessage);
		}
	}

	public Message getOriginalPaymentOrDebit(Message sourceMessage) throws CommonTransactionalException {
		return commonPostingHelper.getOriginalPaymentOrDebit(sourceMessage);
	}

	/**
	 * A blank network is false before the STEP2 compare.
	 */
	public boolean isSepa(Message message) throws MessageException {
		String network = message.getString(Fields.NETWORK.getName());
		return !Text.isBlank(network) && CSMNetwork.STEP2.equals(network);
	}

	/**
	 * A blank network is false before the FED compare.
	 */
	public boolean isFedNetwork(Message message) throws MessageException {
		String network = message.getString(Fields.NETWORK.getName());
		return !Text.isBlank(network) && CSMNetwork.FED.equals(network);
	}

	/**
	 * The booking action is set and the MPM event copied before the message is queued, so the back
	 * office receives both.
	 */
	public void sendEventToBackOffice(Message rejectionMessage, Message originalCTOrDD,
			AccountPostingContext context, String bookingAction)
			throws MessageException, CommonTransactionalException {
		originalCTOrDD.setField(Fields.BOOKINGACTION.getName(), bookingAction);
		eventUtil.copyMpmEvent(rejectionMessage, originalCTOrDD);
		context.putMessage(context.getBackOfficePostingNode(), originalCTOrDD);
	}

	/**
	 * Returns a Boolean value whether it is a bulk reject or not. It is a Bulk
	 * Reject when the rejection reports a total number of transactions of zero.
	 * 
	 */
	public boolean isBulkReject(Message rejectionMessage) throws MessageException {
		// Zero means the rejection covers the whole file, not individual transactions; the same
		// XmlMessage cast rule applies.
		PacsMessageAdapter pacsRejection = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) rejectionMessage);
		return (pacsRejection.getTotalNumberOfTransactions() == 0);
	}

	/**
	 * Processes the posting for a Rejection message, for the provided Original
	 * Payment/Debit and the rejectPostingFactory
	 * 
	 */
	public AccountPostingResult processPosting(Message rejectionMessage, Message originalMessage,
			AccountPostingContext context, RejectPostingFactory rejectPostingFactory) throws MeridianException {
		// Errors in factory lookup and in the posting itself both come out as MeridianException.
		PostingService postingService = rejectPostingFactory.getPostingService(originalMessage);
		return postingService.doPosting(rejectionMessage, originalMessage, context);
	}

	/**
	 * Sets ForcePost field depending on message action field.
	 * 
	 */
	public void setForcePostField(Message msg) throws MessageException {
		// Passing null as the second argument leaves the choice to the action of the message
		// alone.
		commonPostingHelper.setForcePostField(msg, null);
	}
}
