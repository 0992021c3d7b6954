/*
 * Links an incoming cancellation, reversal, status or MPM resolution message to its original
 * payment, found in the database by original message id and original transaction id, and updates
 * that original. execute screens the message by name and by whether it is already being updated,
 * computes isPositiveAnswer, then calls updateOriginalMessage with a cancellation flag.
 * updateOriginalMessage marks the original as cancelled, rejected or returned and fills its error
 * details. It then updates the original in place, transmits it on its queue, or, for an outgoing
 * answer, updates it and calls processAnswer. processAnswer finds the credit transfer and its
 * handled cancellation and resubmits or cancels the credit transfer. isPositiveAnswer is instance
 * state written by execute and read later by updateOriginalMessage and processAnswer, so those
 * must run inside the same execute call that set it.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;

/**
 * This filter handles the process of linking original messages to incoming
 * return messages and updating them based on the contents the incoming return
 *
 */
public class CSMOriginalMessageLinkingFilter extends AbstractMessageFilter {
	static public final String _revision =
			"$Id: CSMOriginalMessageLinkingFilter.java,v 1.25 2014-11-06 12:29:45 devuser1 Exp $";

	private Logger logger = null;
	/**
	 * Assigned only inside execute's matching branch, before updateOriginalMessage runs; it
	 * decides whether a direction "O" message counts as an outgoing answer and whether
	 * processAnswer takes its positive-answer path.
	 */
	private boolean isPositiveAnswer = false;

	public CSMOriginalMessageLinkingFilter() {
		logger = Logger.getLogger(getClass());
	}

	/**
	 * execute() will call each of the various processing methods required for some
	 * Incoming and Outgoing messages and will also take account of provided Message Type.
	 *
	 * @param message An instance of a class implementing the Message interface
	 * @param context An instance of a class implementing the FilterContext interface
	 * @param sessionContext An instance of a class implementing the SessionContext interface
	 * @return The FilterResult class holding any updates to the message
	 */
	@Override
	public FilterResult execute(final Message message, final FilterContext context,
			final SessionContext sessionContext) throws TransactionalException {
		debug("execute() method called");

		final FilterResult filterResult = new FilterResult();

		filterResult.setMessage(message);
		// Code 0 is the only result this filter sets; a failure surfaces as an exception instead.
		filterResult.setResult(0);

		debug("execute() message.getMessageName() " + message.getMessageName());

		// Messages whose name is in none of the cancellation, reversal or status sets and is not
		// ISO20022_MPMResolution, and any message that messageIsBeingUpdated reports, pass through
		// untouched.
		if (!messageIsBeingUpdated(message, context) && message != null && (CANCELLATION_MSG_TYPES.contains(message
				.getMessageName()) || REVERSAL_MSG_TYPES.contains(message.getMessageName())
				|| STATUS_MSG_TYPES.contains(message.getMessageName()) || "ISO20022_MPMResolution"
						.equals(message.getMessageName()))) {
			// The cast requires every message reaching this point to be an XmlMessage.
			final PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
					.getPacsMessageAdapter((XmlMessage) message);

			// Computed before the update so the outgoing-answer test and processAnswer see this
			// message's resolution, not an earlier one's.
			isPositiveAnswer = isPositiveResolution(message);

			try {
				// Reversals take the same path as cancellations (flag true); status messages and
				// MPM resolutions take the status path (flag false).
				if (CANCELLATION_MSG_TYPES.contains(message.getMessageName()) || REVERSAL_MSG_TYPES.contains(
						message.getMessageName())) {
					updateOriginalMessage(message, pacsMessageAdapter, context, true);
				} else {
					updateOriginalMessage(message, pacsMessageAdapter, context, false);
				}
			} catch (MeridianException e) {
				logger.error(e);

				// The MeridianException is logged, then rethrown wrapped in a FilterException so
				// the filter chain sees a failure.
				throw new FilterException(e);
			}
		}

		debug("execute() method complete");

		return filterResult;
	}

	/**
	 * Updates the original message database entry with information from an incoming
	 * status.
	 *
	 * @param message The message which is being processed.
	 * @param pacsMessageAdapter The PacsMessageAdapter which wraps around the XMLMessage to parse the contents
	 * @param context An instance of a class implementing the FilterContext interface
	 * @param isCancellation A boolean marking whether the status is part of a cancellation or not
	 * @throws TransactionalException
	 * @throws DataTypeException
	 * @throws MessageException
	 * @throws MeridianException
	 */
	private void updateOriginalMessage(final Message message, final PacsMessageAdapter pacsMessageAdapter,
			final FilterContext context, final boolean isCancellation) throws TransactionalException,
					DataTypeException, MessageException, MeridianException {
		debug("updateOriginalMessage() method called");

		// Get original message from database using QBE
		final QBEBatchMessageId qbe = new QBEBatchMessageId();

		// The lookup key is built from both the original message id and the original transaction
		// id carried by the incoming message.
		qbe.setBatchMessageId(pacsMessageAdapter.getOriginalMessageId());
		qbe.setTransactionId(pacsMessageAdapter.getOriginalTransactionId());

		final MessageDomainObject messageDomainObject = (MessageDomainObject) MessageDomainObject.read(qbe);

		// When no stored original matches, the method does nothing beyond logging.
		if (messageDomainObject != null) {
			final long messageId = messageDomainObject.getMessageId();
			final String queue = messageDomainObject.getQueue();

			debug("updateOriginalMessage() original message '" + messageId + "' on queue " + queue);

			// Retrieve the original message
			final MessageImpl originalMsg = getMessageById("" + messageId, context, queue);

			// For a cancellation, the CANCEL flag and the link to the cancelling transaction id
			// are persisted at once. The "Cancel" action is set only after that update, so it is
			// used by the transmit further down.
			if (isCancellation) {
				debug("updateOriginalMessage() isCancancellation is true");

				originalMsg.setField(Fields.CANCEL.getName(), "Y");
				originalMsg.setField(Fields.CANCELLATIONTRANSACTIONID.getName(), message.getString(Fields.TRANSACTIONID
						.getName()));

				updateMessage(originalMsg, context);

				debug("updateOriginalMessage() message updated on database");

				originalMsg.setAction("Cancel");
			} else {
				// REJECT and REFUSAL are handled alike: the incoming message id is stored as the
				// reject id and the original's current queue is saved in RETURNQUEUE. Any other
				// status type leaves the original's fields and action unchanged.
				if (StatusTypeIdentifier.getStatusType(message).equals(StatusType.REJECT) || StatusTypeIdentifier
						.getStatusType(message).equals(StatusType.REFUSAL)) {
					originalMsg.setField(Fields.SEPAREJECTMSGID.getName(), message.getDouble(Fields.MESSAGEID
							.getName()));

					final String originalMessageQueue = originalMsg.getString(Fields.QUEUE.getName());

					originalMsg.setField(Fields.RETURNQUEUE.getName(), originalMessageQueue);

					debug("updateOriginalMessage() updating error details with reject reason codes");

					updateErrorDetails(originalMsg, pacsMessageAdapter, isCancellation);

					originalMsg.setAction("Reject created");
				} else if (StatusTypeIdentifier.getStatusType(message).equals(StatusType.RETURN)) {
					originalMsg.setField(Fields.SEPARETURNMSGID.getName(), message.getDouble(Fields.MESSAGEID
							.getName()));

					final String originalMessageQueue = originalMsg.getString(Fields.QUEUE.getName());

					originalMsg.setField(Fields.RETURNQUEUE.getName(), originalMessageQueue);

					debug("updateOriginalMessage() updating error details with return reason codes");

					// Error details are skipped only when the original is both an MPMDEBIT message
					// and on the STEP2 network; any other combination gets the return reason
					// codes.
					if (!originalMsg.getMessageName().equals(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType()) || !originalMsg
							.getString(Fields.NETWORK.getName()).equals(CSMNetwork.STEP2.getName())) {
						updateErrorDetails(originalMsg, pacsMessageAdapter, isCancellation);
					}

					originalMsg.setAction("Return created");
				}
			}

			// Cancellation error details are written here, not in the branch above, and only when
			// delayed posting is off for the incoming message or the original is a direct debit.
			if (isCancellation && (!CommonCSMUtil.isDelayedPostingEnabled(message) || CommonCSMUtil.isDirectDebit(
					originalMsg))) {
				debug("updateOriginalMessage() updating error details");

				updateErrorDetails(originalMsg, pacsMessageAdapter, isCancellation);
			}

			// The final persist step is skipped for messages marked for delayed booking, unless
			// this is a cancellation of a direct debit.
			if (!AccountCheckInformation.messageForDelayedBooking(message) || isCancellation && CommonCSMUtil
					.isDirectDebit(originalMsg)) {
				debug("updateOriginalMessage() non delayed booking");

				// An outgoing ("O") message counts as an answer when it is a positive resolution
				// or its external type is MPMResolution.
				final boolean isOutgoingAnswer = message.getString(Fields.DIRECTION.getName()).equals("O") && (
						isPositiveAnswer || message.getString(Fields.EXTERNALMESSAGETYPE.getName()).equals(
								"MPMResolution"));
				if (!isOutgoingAnswer) {
					// Update-only cases just save the original. Otherwise it is transmitted with
					// the action chosen above to the queue read from the database row.
					if (originalMessageRequiresUpdateOnly(originalMsg, message)) {
						updateMessage(originalMsg, context);
					} else {
						debug("updateOriginalMessage() transmitting message with action " + originalMsg.getAction());

						transmitMessage(originalMsg, context, queue);
					}
				} else {
					debug("updateOriginalMessage() process answer");

					updateMessage(originalMsg, context);

					processAnswer(message, context);
				}
			}
		}

		debug("updateOriginalMessage() method complete");
	}

	/**
	 * Returns true only when the original falls in one of three network groupings and the incoming
	 * message is a reversal or has status RETURN.
	 */
	private boolean originalMessageRequiresUpdateOnly(final MessageImpl originalMsg, final Message message)
			throws TransactionalException {

		final String meridianMessageTypeStr = originalMsg.getString(Fields.MERIDIANMESSAGETYPE.getName());
		final PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(meridianMessageTypeStr);
		final StatusType status = StatusTypeIdentifier.getStatusType(message);
		final String network = originalMsg.getString(Fields.NETWORK.getName());
		final String queue = originalMsg.getString(Fields.QUEUE.getName());

		// Because & and && bind tighter than ||, this reads as three alternatives: STEP2 with
		// MPMDEBIT type, the BACS test with a type other than MPMPAYMENT, or the FED test with the
		// original on the RETURNEDINCOMINGCSM queue.
		if ("STEP2".equals(network) & meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT || CSMNetwork.BACS.equals(
				network) && !meridianPacsType.equals(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT) || CSMNetwork.FED.equals(
						network) && queue.equals(Queue.RETURNEDINCOMINGCSM.getNodeName())) {
			if (REVERSAL_MSG_TYPES.contains(message.getMessageName()) || status.equals(StatusType.RETURN)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Updates the error details fields of the original message.
	 *
	 * @param msgToUpdate The message being processed.
	 * @param pacsMessageAdapter the XML message adapter
	 * @param isCancellation represents whether this is a cancellation message
	 * @throws MessageException
	 */
	private void updateErrorDetails(final Message msgToUpdate, final PacsMessageAdapter pacsMessageAdapter,
			final boolean isCancellation) throws MessageException {
		// Maps the boolean to the message nature expected by the inherited overload, which does
		// the actual field update.
		if (isCancellation) {
			updateErrorDetails(msgToUpdate, pacsMessageAdapter, MessageNatureEnum.CANCELLATION);
		} else {
			updateErrorDetails(msgToUpdate, pacsMessageAdapter, MessageNatureEnum.INDIVIDUAL);
		}
	}

	/**
	 * Returns true for an external type of "PositiveAnswer". Otherwise only MPM status messages
	 * with an MPMStatusPacsMessageAdapter can qualify. With status "RJCT" and reasons
	 * ["FOCR","AC01"] the result is true, and so is a blank status with first reason "FOCR".
	 * Status "ACCP" with ["FOCR"] falls through to the FED network check.
	 */
	private boolean isPositiveResolution(final Message message)
			throws DataTypeException, MessageException, CommonTransactionalException {
		if (message == null) {
			return false;
		}
		if (message.getString(Fields.EXTERNALMESSAGETYPE.getName()).equals("PositiveAnswer")) {
			return true;
		}

		final String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());

		final PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(meridianMessageType);

		if (meridianPacsType != PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS) {
			return false;
		}
		// get status/transaction info
		final PacsMessageAdapter messageAdaptor = PacsMessageAdapterFactory
				.getPacsMessageAdapter((XmlMessage) message);

		if (!(messageAdaptor instanceof MPMStatusPacsMessageAdapter)) {
			return false;
		}

		final String transactionStatus = messageAdaptor.getTransactionStatus();

		final String[] reasonInfo = messageAdaptor.getStatusInfoReasonCode();

		if (!Text.isBlank(transactionStatus)) {

			// Only the first reason code is examined; "FOCR" in a later position does not count.
			if (transactionStatus.equalsIgnoreCase("RJCT") && reasonInfo != null && reasonInfo.length > 0 && reasonInfo[0]
					.equalsIgnoreCase("FOCR")) {
				return true;
			}
		} else {
			if (reasonInfo != null && reasonInfo.length > 0 && reasonInfo[0].equalsIgnoreCase("FOCR")) {
				return true;
			}

		}
		final String network = message.getString(Fields.NETWORK.getName());

		// Reached only when the FOCR tests fail, and only for MPM status messages.
		if (network.equalsIgnoreCase(CSMNetwork.FED.getName()) && StatusTypeIdentifier.getStatusType(message).equals(
				StatusType.POSITIVE_RESOLUTION)) {
			return true;
		}
		return false;
	}

	/**
	 * Processes an outgoing answer to a cancellation, updating the cancellation and
	 * the original credit transfer.
	 *
	 * @param resolution The answer being processed.
	 * @param context An instance of a class implementing the FilterContext interface
	 */
	private void processAnswer(final Message resolution, final FilterContext context) throws TransactionalException {
		// The posting method is checked before any message is looked up or changed.
		checkPostingMethod(resolution);

		Message ctMessage = null;
		Message cancMessage = null;

		final MessageDA messageDA = AppContextManager.getBean(MessageDA.class);

		final String originalTxId = resolution.getString(Fields.ORIGINALTRANSACTIONID.getName());

		// The credit transfer is found by the answer's original transaction id. Its own
		// transaction id then locates the handled cancellation that refers to it.
		ctMessage = messageDA.getByTransactionID(originalTxId);

		if (ctMessage != null) {
			final String transactionId = ctMessage.getString(Fields.TRANSACTIONID.getName());

			cancMessage = messageDA.getByOriginalTransactionID(transactionId, CSMFilterConstants.CANCELLATIONS_HANDLED);

			final String ctNode = ctMessage.getString(Fields.QUEUE.getName());

			// Saves the credit transfer's current queue so a later transmit can record where it
			// came from.
			ctMessage.setField(Fields.RETURNQUEUE.getName(), ctNode);
		}

		// Without a linked cancellation, nothing is updated or transmitted.
		if (cancMessage != null) {
			// Different processing if it's an MPM resolution
			if (resolution.getString(Fields.EXTERNALMESSAGETYPE.getName()).equalsIgnoreCase("MPMResolution")) {
				// A cancellation sitting on the AttemptedCancellation queue is treated as valid;
				// its answer does not resubmit the payment.
				final boolean isAnswerForValidCancellation = cancMessage.getString(Fields.QUEUE.getName()).equals(
						"AttemptedCancellation");
				final PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter(
						(XmlMessage) resolution);
				final String[] errorCodes = pacsMessageAdapter.getStatusInfoReasonCode();
				String errorDetails = cancMessage.getString(Fields.ERRORDETAILS.getName());

				// Treating null as empty lets the loop append codes without a leading comma.
				if (errorDetails == null) {
					errorDetails = "";
				}

				// Codes are appended comma-separated. Existing "AC01" with codes ["FOCR","DUPL"]
				// becomes "AC01,FOCR,DUPL"; an empty value becomes "FOCR,DUPL".
				for (int i = 0; i < errorCodes.length; i++) {
					if (!Text.isBlank(errorDetails)) {
						errorDetails = errorDetails + ",";
					}

					errorDetails = errorDetails + errorCodes[i];
				}

				cancMessage.setField(Fields.ERRORDETAILS.getName(), errorDetails);

				// Unless posting is delayed or this answers a valid cancellation, resubmit the original payment
				if (!isAnswerForValidCancellation && !delayedPostingEnabled(cancMessage)) {
					if (cancMessage != null) {
						if (ctMessage != null) {
							final Double ctMsgId = ctMessage.getDouble(Fields.MESSAGEID.getName());

							// The reversal indicator and error details are cleared only when the
							// booking was not reversed, so a reversed booking keeps its markers on
							// resubmit.
							if (!AccountCheckInformation.bookingReversed(ctMessage)) {
								((MessageImpl) ctMessage).setField(Fields.REVERSALINDICATOR.getName(), "");
								((MessageImpl) ctMessage).setField(Fields.ERRORDETAILS.getName(), "");
							}
							((MessageImpl) ctMessage).setAction("Resubmit");

							final String curNode = ctMessage.getString(Fields.QUEUE.getName());

							// The credit transfer is transmitted on its current queue first, and
							// only then is its in-transit hold released by numeric message id.
							transmitMessage(ctMessage, context, curNode);

							messageDA.releaseInTransit(ctMsgId.longValue());
						}
						// update cancellation message
						updateMessage(cancMessage, context);
					}
				} else {
					// Valid cancellations, or those with delayed posting, are saved through
					// updateCancMessage rather than resubmitting the payment.
					updateCancMessage(cancMessage, context);
				}
			} else if (isPositiveAnswer && delayedPostingEnabled(cancMessage)) {
				// The reversal indicator is set before the cancellation is saved, so the stored
				// row carries "Reverse".
				cancMessage.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
				updateCancMessage(cancMessage, context);
				// The credit transfer is cancelled only under dual-leg posting. A failed account
				// check clears its booking indicator before transmit, and the in-transit hold is
				// released after it.
				if (isDualLegPosting() && ctMessage != null) {
					if (AccountCheckInformation.messageFailedCheck(ctMessage)) {
						ctMessage.setField(Fields.BOOKINGINDICATOR.getName(), "");
					}
					final Double ctMsgId = ctMessage.getDouble(Fields.MESSAGEID.getName());

					((MessageImpl) ctMessage).setAction("Cancel");

					final String curNode = ctMessage.getString(Fields.QUEUE.getName());

					transmitMessage(ctMessage, context, curNode);

					messageDA.releaseInTransit(ctMsgId.longValue());
				}
			}
		}
	}

	private void updateCancMessage(final Message cancMessage, final FilterContext context)
			throws DataTypeException, TransactionalException {
		// A cancellation held on the REDBUTTONHOLD_INCSM queue goes to insertMessage targeting the
		// INCOMINGCANCELLATIONSCSM node rather than being updated in place.
		if (cancMessage.getString(Fields.QUEUE.getName()).equalsIgnoreCase(Queue.REDBUTTONHOLD_INCSM.getNodeName())) {
			insertMessage(cancMessage, context, Queue.INCOMINGCANCELLATIONSCSM.getNodeName());
		} else {
			updateMessage(cancMessage, context);
		}
	}

	private boolean delayedPostingEnabled(final Message msg) {
		boolean delayedPostingEnabled = false;

		try {
			// A failure in the feature lookup is logged as a warning and treated as delayed
			// posting disabled.
			delayedPostingEnabled = CommonCSMUtil.isDelayedPostingEnabled(msg);

			debug("execute() delayPostingEnabled = " + delayedPostingEnabled);
		} catch (MeridianException e) {
			logger.warn("Failed to retrieve switchable feature information for account checking");
		}
		return delayedPostingEnabled;
	}

	private void debug(final String s) {
		logger.debug(s);
	}

}
