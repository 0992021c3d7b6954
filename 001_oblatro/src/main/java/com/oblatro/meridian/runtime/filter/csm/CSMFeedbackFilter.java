/*
 * Handles feedback (status) messages from a clearing network. execute picks a path by message name
 * and group status, finds the stored original messages the feedback refers to, and links the two
 * by writing ids into each other's fields. Single-transaction feedback goes through
 * processIndividual, multi-transaction feedback through processBatch, and a "PART" group status
 * through processPCF, processPositiveResolution or processPartialAccepts. Each original found is
 * passed to processMessage, which derives an action from the status code, copies settlement date
 * and error details, guards the CSM status through updateLinkOrStatus, and then transmits or
 * updates the original. The transmitOrUpdate* helpers choose between the base filter's
 * transmitMessage and updateMessage, mostly on isDualLegPosting.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.constant.impl.ReferenceType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformationImpl;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEBacsVolumeSerialNumber;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.dataaccess.QBEMessageTransactionId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.OnUsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Declares no instance fields of its own. Every method works on the messages and adapters passed
 * in, and looks up related messages through MessageDomainObject queries or the MessageDA bean
 * taken from AppContextManager.
 */
public class CSMFeedbackFilter extends AbstractMessageFilter {

	public static final String _revision = "";
	/**
	 * Key of the user-defined field that isFromRsf reads from the feedback adapter.
	 */
	private static final String PSEUDO_MESSAGETYPE = "PseudoMessageType";
	/**
	 * The second pseudo message type value that isFromRsf accepts, besides the SETTLEMENT status
	 * type. The comparison ignores case.
	 */
	private static final String DNFPART = "DNFPART";

	private static Logger LOGGER = LoggerFactory.getLogger(CSMFeedbackFilter.class);

	/**
	 * Always sets result 0 and hands back the incoming message in the FilterResult. The outcome is
	 * carried by the action set on msg ("Process Feedback", "Process RSF Feedback",
	 * "SendToManualInterventionQueue", "Process Status Request" or "Process Message") and by the
	 * link fields written on the messages it touches.
	 */
	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		LOGGER.debug("Starting CSMFeedbackFilter");
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		// Called for every message before dispatch, including those that end with "Process
		// Message".
		checkPostingMethod(msg);

		// Status messages are those named in the inherited STATUS_MSG_TYPES set. Each one is read
		// through a PACS adapter, so the cast to XmlMessage needs every such message to be XML.
		if (STATUS_MSG_TYPES.contains(msg.getMessageName())) {

			PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) msg);

			String groupStatus = pacsMessageAdapter.getGroupStatus();
			// A "PART" group status picks one of three handlers: PCF feedback on STEP2, a positive
			// resolution carrying exactly one transaction, or partial accepts for everything else.
			// getGroupStatus must not return null, since equals is called on it.
			if (groupStatus.equals("PART")) {
				String messageType = StatusTypeIdentifier.getStatusType(msg).getType();
				LOGGER.debug("groupStatus indicates this is a PARTIAL");
				// The PCF test is fed the transaction status, not the group status. The network
				// must equal "STEP2" exactly, case included.
				if (isPCFMessage(msg, pacsMessageAdapter.getTransactionStatus())
						&& msg.getString(Fields.NETWORK.getName()).equals("STEP2")) {
					processPCF(msg, pacsMessageAdapter, context);
				} else if (messageType != null && messageType.equals(StatusType.POSITIVE_RESOLUTION.getType())
						&& pacsMessageAdapter.getTotalNumberOfTransactions() == 1) {
					LOGGER.debug("StatusTypeIdentifier indicates this is a POSITIVE_RESOLUTION");
					processPositiveResolution(msg, pacsMessageAdapter, context);
				} else {
					// Partial accepts
					processPartialAccepts(msg, context, pacsMessageAdapter);
				}
				msg.setAction("Process Feedback");
			} else {
				// The default action is set before the RSF checks so that they can replace it.
				msg.setAction("Process Feedback");
				// RSF feedback about an incoming direct debit that already holds error details
				// gets its own routing. "RJCT" sends it to "Process RSF Feedback" and "ACSC" to
				// manual intervention. Any other group status keeps "Process Feedback".
				if (isFromRsf(pacsMessageAdapter)) {
					Message originalMsg = CommonCSMUtil.getOriginalMessage(msg);

					if (CommonCSMUtil.isDirectDebit(originalMsg)
							&& originalMsg.getString(Fields.DIRECTION.getName())
									.equalsIgnoreCase("I")
					&& originalMsg.getString(Fields.ERRORDETAILS.getName()) != null
					&& originalMsg.getString(Fields.ERRORDETAILS.getName()).length() > 0) {

						if (groupStatus.equals("RJCT")) {
							msg.setAction("Process RSF Feedback");
						} else if (groupStatus.equals("ACSC")) {
							msg.setAction("SendToManualInterventionQueue");
						}
					}
				}

				// Individual Accept|Reject
				if (pacsMessageAdapter.getTotalNumberOfTransactions() == 1) {
					// Exactly one transaction means the original is read by batch id plus
					// transaction id. Zero or several transactions go to processBatch, which scans
					// the whole batch.
					processIndividual(msg, context, pacsMessageAdapter);
				}
				// Bulk
				else {
					processBatch(msg, context, pacsMessageAdapter);
				}
			}
		} else if (msg.getMessageName().equals("ISO20022_MPMResolution")) {
			// A resolution message always takes the individual path, whatever its transaction
			// count, and skips the RSF checks.
			PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) msg);
			processIndividual(msg, context, pacsMessageAdapter);
			msg.setAction("Process Feedback");

		} else if (msg.getMessageName().equals("ISO20022_MPMPaymentStatusRequest")) {
			// Status requests are only routed by action; no original message is looked up for
			// them.
			msg.setAction("Process Status Request");
		} else {
			msg.setAction("Process Message");
		}

		// Result 0 is set on every path that returns; errors leave the method as exceptions
		// instead.
		fr.setResult(0);
		LOGGER.debug("CSMFeedbackFilter Done!!");
		return fr;
	}

	/**
	 * Reads the original by the feedback's original transaction id and copies the settlement date
	 * onto it. It records the original's transaction id on the feedback and stores the original
	 * with updateMessage, even when no date was copied. If no message has that id, nothing
	 * changes.
	 */
	private void processPCF(Message feedbackMsg, PacsMessageAdapter pacsMessageAdapter, FilterContext context)
			throws TransactionalException {
		MessageDA da = AppContextManager.getBean(MessageDA.class);
		Message ctMsg = da.getByTransactionID(pacsMessageAdapter.getOriginalTransactionId());

		if (ctMsg != null) {
			updateSettlementDateFromFeedback(ctMsg, pacsMessageAdapter);

			feedbackMsg.setField(Fields.ORIGINALTRANSACTIONID.getName(),
					ctMsg.getString(Fields.TRANSACTIONID.getName()));
			updateMessage(ctMsg, context);
		}

	}

	/**
	 * Uses the same lookup as processPCF, but stores the original only when a settlement date was
	 * copied. If the original carries a cancellation transaction id, that cancellation is loaded,
	 * given the feedback's transaction id as its feedback link and stored.
	 */
	private void processPositiveResolution(Message feedbackMsg, PacsMessageAdapter pacsMessageAdapter,
			FilterContext context) throws TransactionalException {
		MessageDA da = AppContextManager.getBean(MessageDA.class);
		Message ctMsg = da.getByTransactionID(pacsMessageAdapter.getOriginalTransactionId());
		if (ctMsg != null) {
			feedbackMsg.setField(Fields.ORIGINALTRANSACTIONID.getName(),
					ctMsg.getString(Fields.TRANSACTIONID.getName()));

			boolean messageModified = updateSettlementDateFromFeedback(ctMsg, pacsMessageAdapter);
			if (messageModified) {
				updateMessage(ctMsg, context);
			}

			String cancTxId = ctMsg.getString(Fields.CANCELLATIONTRANSACTIONID.getName());
			if (cancTxId != null) {
				LOGGER.debug("Getting the cancellation with TransactionId = " + cancTxId);
				Message cancMsg = da.getByTransactionID(cancTxId); // Get the cancellation message
				if (cancMsg != null) {
					LOGGER.debug("Setting the linking between the cancellation and the resolution messages");
					cancMsg.setField(Fields.FEEDBACKTRANSACTIONID.getName(),
							feedbackMsg.getString(Fields.TRANSACTIONID.getName()));
					updateMessage(cancMsg, context);
				}
			}
		}
	}

	/**
	 * Treats every batch member not named in the feedback's original transaction ids as accepted.
	 * Each such member, other than the feedback itself, is loaded from its queue, linked by batch
	 * message id in both directions, and processed as bulk feedback. Example: a batch holding A, B
	 * and C, with feedback listing B, leads to processMessage calls for A and C only.
	 */
	private void processPartialAccepts(Message feedbackMsg, FilterContext context,
			PacsMessageAdapter pacsMessageAdapter) throws TransactionalException {
		LOGGER.debug("processPartialAccepts()");
		// This status is fixed, so members reaching processMessage from here are handled as
		// accepted whatever the feedback's own status codes say.
		String status = "ACTC";
		String originalMessageId = pacsMessageAdapter.getOriginalMessageId();

		// Only reached with group status "PART", so the BACS volume-serial query, which needs
		// "ACCP", is never chosen here and the batch message id query is used.
		List<MessageDomainObject> messageList = getMessageListFromQuery(feedbackMsg, pacsMessageAdapter);

		long feedbackMsgId = feedbackMsg.getMessageId();
		if (messageList != null) {
			Iterator<MessageDomainObject> messageIterator = messageList.iterator();

			// Rejected
			String[] rejectedTxIds = pacsMessageAdapter.getOriginalTransactionIds();
			// A HashSet gives constant-time membership tests and absorbs duplicate ids listed in
			// the feedback.
			Collection<String> rejectedTransactions = new HashSet<String>();
			LOGGER.debug("There are " + rejectedTxIds.length + " rejected transactions");
			for (int i = 0; i < rejectedTxIds.length; i++) {
				LOGGER.debug("adding rejected transaction id " + rejectedTxIds[i]);
				rejectedTransactions.add(rejectedTxIds[i]);
			}

			while (messageIterator.hasNext()) {
				MessageDomainObject result = messageIterator.next();
				String txId = result.getTransactionId();
				if (rejectedTransactions.contains(txId)) {
					LOGGER.debug("transaction " + txId + " 'rejected'");
					continue;
				} else {
					LOGGER.debug("transaction " + txId + " 'accepted'");
				}

				long messageId = result.getMessageId();
				// Rows whose message id equals the feedback's are skipped, so the feedback is
				// never processed as an original of itself.
				if (messageId != feedbackMsgId) {
					String queue = result.getQueue();
					LOGGER.debug("process message from batch from queue " + queue + " with ID " + messageId);
					MessageImpl originalMsg = getMessageById(String.valueOf(messageId), context, queue);
					// Each accepted original points to the feedback's batch message id, and the
					// feedback points back to the original's. Because this repeats for every
					// member, the feedback keeps the value written for the last one.
					originalMsg.setField(Fields.FEEDBACKTRANSACTIONID.getName(),
							feedbackMsg.getString(Fields.BATCHMSGID.getName()));
					feedbackMsg.setField(Fields.ORIGINALTRANSACTIONID.getName(),
							originalMsg.getString(Fields.BATCHMSGID.getName()));

					processMessage(originalMsg, feedbackMsg, context, pacsMessageAdapter, status, true);

				}
			}
		} else {
			// Reached only when the query returns null. An empty list skips the loop without this
			// warning.
			LOGGER.warn("Unexpected bulk Status message received - No records found with BatchMsgId = '"
					+ originalMessageId + "'");
		}
	}

	/**
	 * For BACS feedback with group status "ACCP", the original message id is matched as a volume
	 * serial number. In every other case it is matched as a batch message id. The raw List cast
	 * passes on whatever find returns without a type check.
	 */
	private List<MessageDomainObject> getMessageListFromQuery(Message feedbackMsg,
			PacsMessageAdapter pacsMessageAdapter) throws MessageException {

		String network = CSMNetwork.stringValueOfIgnoreCase(feedbackMsg.getString(Fields.NETWORK.getName()));
		String originalMessageId = pacsMessageAdapter.getOriginalMessageId();
		String groupStatus = pacsMessageAdapter.getGroupStatus();

		if (CSMNetwork.BACS.equals(network) && groupStatus.equalsIgnoreCase("ACCP")) {
			QBEBacsVolumeSerialNumber qbe = new QBEBacsVolumeSerialNumber();
			qbe.setVolumeSerialNumber(originalMessageId);

			return (List) MessageDomainObject.find(qbe);
		} else {

			QBEBatchMessageId qbe = new QBEBatchMessageId();
			qbe.setBatchMessageId(originalMessageId);

			return (List) MessageDomainObject.find(qbe);
		}

	}

	/**
	 * Reads the one original that matches both the original message id (as batch id) and the
	 * original transaction id, and skips it if it is the feedback itself. It then links the two,
	 * may link a cancellation, and passes the original to processMessage as individual feedback
	 * with the transaction-level status. When no row matches, only a warning is logged.
	 */
	private void processIndividual(Message feedbackMsg, FilterContext context, PacsMessageAdapter pacsMessageAdapter)
			throws TransactionalException {
		LOGGER.debug("Entering processIndividual()");
		String originalMessageId = pacsMessageAdapter.getOriginalMessageId();
		QBEBatchMessageId qbe = new QBEBatchMessageId();
		qbe.setBatchMessageId(originalMessageId);
		qbe.setTransactionId(pacsMessageAdapter.getOriginalTransactionId());
		MessageDomainObject messageDomainObject = (MessageDomainObject) MessageDomainObject.read(qbe);

		long feedbackMsgId = feedbackMsg.getMessageId();
		if (messageDomainObject != null) {
			long messageId = messageDomainObject.getMessageId();

			if (messageId != feedbackMsgId) {
				String queue = messageDomainObject.getQueue();
				LOGGER.debug("process individual from queue " + queue + " with ID " + messageId);
				MessageImpl originalMsg = getMessageById(String.valueOf(messageId), context, queue);

				// The transaction status drives processMessage here. The EGACH branch below
				// replaces the status inside the adapter, but this local value has already been
				// read and keeps the earlier code.
				String status = pacsMessageAdapter.getTransactionStatus();

				// A negative answer is a feedback whose external message type equals the
				// MPMRESOLUTION type name. That field must be non-null, since equals is called on
				// it.
				boolean isNegativeAnswer = feedbackMsg.getString(Fields.EXTERNALMESSAGETYPE.getName())
						.equals(PacsUtil.MeridianExternalMessageName.MPMRESOLUTION.getType())
						? true
						: false;

				// A negative answer clears the cancel flag on the original message
				if (isNegativeAnswer) {
					// Clearing the flag here happens before processMessage, which later tests
					// CANCEL for "Y" to decide whether to send the cancellation.
					originalMsg.setField(Fields.CANCEL.getName(), "");
				}
				// From here on messageDomainObject holds the row of the cancellation referenced by
				// the original, or null, not the original's own row.
				QBEMessageTransactionId qbe2 = new QBEMessageTransactionId();
				qbe2.setMessageTransactionId(originalMsg.getString(Fields.CANCELLATIONTRANSACTIONID.getName()));
				messageDomainObject = (MessageDomainObject) MessageDomainObject.read(qbe2);

				// Single leg resolution or positive answer
				if (!isDualLegPosting()
						&& (feedbackMsg.getString(Fields.EXTERNALMESSAGETYPE.getName())
								.equals(PacsUtil.MeridianExternalMessageName.MPMRESOLUTION.getType())
								|| feedbackMsg.getString(Fields.EXTERNALMESSAGETYPE.getName())
										.equals(PacsUtil.MeridianExternalMessageName.POSITIVEANSWER.getType()))) {
					// Link the feedback to the cancellation
					if (messageDomainObject != null) {
						feedbackMsg.setField(Fields.ORIGINALTRANSACTIONID.getName(),
								originalMsg.getString(Fields.TRANSACTIONID.getName()));
						updateFeedbackTransactionIdOnCancellation(feedbackMsg, messageDomainObject, context);
					}
				} else {
					// Handles rejects. A reject built from a partial links the original to the
					// feedback's transaction id and blanks the feedback's batch id. Other rejects
					// link to the feedback's batch id, unless the feedback is a positive
					// resolution.
					if (status.equals("RJCT")) {
						if (rejectIsFromPartial(originalMessageId, feedbackMsg)) {
							LOGGER.debug("Rejection created from Partial - we need to correct the linking");
							originalMsg.setField(Fields.FEEDBACKTRANSACTIONID.getName(),
									feedbackMsg.getString(Fields.TRANSACTIONID.getName()));
							// Unset the BatchMessageId field so that message search does not encounter a
							// duplicate
							feedbackMsg.setField(Fields.BATCHMSGID.getName(), "");
						} else {
							// If we got POSITIVE_RESOLUTION, we won't be rejecting anything.
							if (StatusTypeIdentifier.getStatusType(feedbackMsg) != StatusType.POSITIVE_RESOLUTION) {
								// Individual Reject
								originalMsg.setField(Fields.FEEDBACKTRANSACTIONID.getName(),
										feedbackMsg.getString(Fields.BATCHMSGID.getName()));
							}
						}
						// Both reject branches end by recording the original's transaction id on
						// the feedback.
						feedbackMsg.setField(Fields.ORIGINALTRANSACTIONID.getName(),
								originalMsg.getString(Fields.TRANSACTIONID.getName()));
					} else {
						// For statuses other than a reject, the link written on the original
						// depends on updateLinkOrStatus. When it declines, FED return and response
						// cases and a STEP2 on-us incoming return are tried in turn.
						feedbackMsg.setField(Fields.ORIGINALTRANSACTIONID.getName(),
								originalMsg.getString(Fields.TRANSACTIONID.getName()));

						final String network = feedbackMsg.getString(Fields.NETWORK.getName());
						final String direction = feedbackMsg.getString(Fields.DIRECTION.getName());
						final String externalMsgType = feedbackMsg.getString(Fields.EXTERNALMESSAGETYPE.getName());
						// Read before processMessage changes the status, so the FED checks below
						// compare against the status the original held when the feedback arrived.
						final String currentStatus = originalMsg.getString(Fields.CSMSTATUS.getName());
						String groupStatus = "";
						// The group status is fetched only for FED. For any other network it stays
						// empty, so the FED return test below cannot match. The network must be
						// non-null, since equalsIgnoreCase is called on it.
						if (network.equalsIgnoreCase("FED")) {
							final PacsMessageAdapter messageAdaptor = PacsMessageAdapterFactory
									.getPacsMessageAdapter((XmlMessage) feedbackMsg);
							groupStatus = messageAdaptor.getGroupStatus();
						}
						LOGGER.debug("The network is: " + network);
						LOGGER.debug("The groupStatus is: " + groupStatus);
						// EGACH feedback is treated as a return
						if ("EGACH".equals(network)) {
							// Only the adapter changes. The local status still holds the value
							// read earlier, while later reads through the adapter see "RTN".
							pacsMessageAdapter
									.setTransactionStatus(new String[] { "RTN" });
						}

						// Given the transaction status, true means the original's current CSM
						// status may be overwritten. The same test runs again inside setCSMStatus.
						if (updateLinkOrStatus(originalMsg, status)) {
							LOGGER.debug(
									"This is " + (isNegativeAnswer ? "" : "not ") + "a Negative Answer ");
							if (!isNegativeAnswer) {
								StatusType statusType = StatusTypeIdentifier.getStatusType(feedbackMsg);
								switch (statusType) {
								case RETURN:
									// Set the return message id field
									LOGGER.debug("Update the linking for original message to include the Return");
									originalMsg.setField(Fields.SEPARETURNMSGID.getName(),
											feedbackMsg.getDouble(Fields.MESSAGEID.getName()));
									break;
								case POSITIVE_RESOLUTION:
									break;
								default:
									LOGGER.debug("Update the linking for original message to "
											+ feedbackMsg.getString(Fields.TRANSACTIONID.getName()));
									originalMsg.setField(Fields.FEEDBACKTRANSACTIONID.getName(),
											feedbackMsg.getString(Fields.TRANSACTIONID.getName()));
									// Remove the auto-generated RSF external reference keys
									deleteExternalReferenceKeysForAutoGenerateRSF(originalMsg, feedbackMsg);
									break;
								}
							}
						} else if (network.equalsIgnoreCase("FED")
								&& "RTRN".equalsIgnoreCase(groupStatus)
								&& "ACTC".equalsIgnoreCase(currentStatus)) {
							LOGGER.debug("Update the linking for original message for FED Return");
							originalMsg.setField(Fields.SEPARETURNMSGID.getName(),
									feedbackMsg.getDouble(Fields.MESSAGEID.getName()));
						} else if (isFedIncomingResponse(feedbackMsg, originalMsg)
								&& "ACTC".equalsIgnoreCase(currentStatus)) {
							LOGGER.debug("Update the linking for original message for FED Response");
							originalMsg.setField(Fields.SEPARETURNMSGID.getName(),
									feedbackMsg.getDouble(Fields.MESSAGEID.getName()));
						}
						// STEP2 incoming on-us return
						else if(OnUsUtil.isOnUs(feedbackMsg) && Direction.INCOMING.getDirection().equalsIgnoreCase(direction)
								&& CSMNetwork.STEP2.getName().equalsIgnoreCase(network)
								&& StatusType.RETURN.getType().equalsIgnoreCase(externalMsgType)) {
							originalMsg.setField(Fields.SEPARETURNMSGID.getName(),
									feedbackMsg.getDouble(Fields.MESSAGEID.getName()));
						}
					}

					// Runs on every path outside the single-leg branch and links the cancellation
					// found above, if there is one. A null row returns at once.
					updateFeedbackTransactionIdOnCancellation(feedbackMsg, messageDomainObject, context);
				}

				// Passing false makes error details use the INDIVIDUAL message nature.
				processMessage(originalMsg, feedbackMsg, context, pacsMessageAdapter, status, false);

			}
		} else {
			LOGGER.warn("Unexpected single Status message received - No records found with BatchMsgId = '"
					+ originalMessageId + "' and TransactionId = '" + pacsMessageAdapter.getOriginalTransactionId()
					+ "'");
		}

	}

	/**
	 * Removes the original's AUTOGENERATE_RSF external reference keys only when the feedback's
	 * status type is SETTLEMENT_CONFIRMED. Any other type returns without change.
	 */
	private void deleteExternalReferenceKeysForAutoGenerateRSF(Message originalMessage, Message feedbackMessage)
			throws MessageException,
			CommonTransactionalException {
		StatusType statusType = StatusTypeIdentifier.getStatusType(feedbackMessage);
		if (!statusType.equals(StatusType.SETTLEMENT_CONFIRMED)) {
			return;
		}
		CommonCSMUtil.deleteExternalReferenceKeys(originalMessage, ReferenceType.AUTOGENERATE_RSF.getType());
	}

	/**
	 * Returns true only when the original is a direct debit and the feedback is an incoming FED
	 * message with group status "ACSC" or "RJCT". Network and direction must be non-null, since
	 * equalsIgnoreCase is called on them.
	 */
	private boolean isFedIncomingResponse(final Message feedbackMessage, final Message originalMessage)
			throws MessageException {

		final String network = feedbackMessage.getString(Fields.NETWORK.getName());
		final String direction = feedbackMessage.getString(Fields.DIRECTION.getName());
		if (!CommonCSMUtil.isDirectDebit(originalMessage)) {
			return false;
		}
		if (network.equalsIgnoreCase("FED")) {
			final PacsMessageAdapter messageAdaptor = PacsMessageAdapterFactory
					.getPacsMessageAdapter((XmlMessage) feedbackMessage);
			final String groupStatus = messageAdaptor.getGroupStatus();
			if (direction.equalsIgnoreCase(Direction.INCOMING.getDirection()) && ("ACSC".equalsIgnoreCase(groupStatus)
					|| "RJCT".equalsIgnoreCase(groupStatus))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Writes the feedback's transaction id into the cancellation's feedback link and stores the
	 * cancellation. A null row, or a message that cannot be loaded, leaves everything unchanged.
	 */
	private void updateFeedbackTransactionIdOnCancellation(Message feedbackMsg,
			MessageDomainObject messageDomainObject, FilterContext context)
			throws TransactionalException {

		if (messageDomainObject == null) {
			return;
		}

		long messageId = messageDomainObject.getMessageId();
		String queue = messageDomainObject.getQueue();
		MessageImpl cancMsg = getMessageById(String.valueOf(messageId), context, queue);

		if (cancMsg == null) {
			return;
		}

		cancMsg.setField(Fields.FEEDBACKTRANSACTIONID.getName(),
				feedbackMsg.getString(Fields.TRANSACTIONID.getName()));
		updateMessage(cancMsg, context);
	}

	/**
	 * Settlement feedback, whether confirmed or rejected, never counts as coming from a partial.
	 * Otherwise the messages under the original message id are counted: exactly one gives false,
	 * and any other count, zero included, gives true. Example: a non-settlement reject whose batch
	 * holds three messages returns true.
	 */
	private boolean rejectIsFromPartial(String originalMessageId, Message feedbackMsg)
			throws CommonTransactionalException {

		// A reject outside a settlement file comes from a partial unless the batch holds a single message
		boolean isFromSettlement = StatusTypeIdentifier.getStatusType(feedbackMsg)
				.equals(StatusType.SETTLEMENT_CONFIRMED)
				|| StatusTypeIdentifier.getStatusType(feedbackMsg).equals(StatusType.SETTLEMENT_REJECTED);
		LOGGER.debug("Feedback is" + (isFromSettlement ? "" : " NOT") + " from a settlement file ");
		if (!isFromSettlement) {
			QBEBatchMessageId qbe = new QBEBatchMessageId();
			qbe.setBatchMessageId(originalMessageId);
			List<MessageDomainObject> messageList = (List) MessageDomainObject.find(qbe);
			LOGGER.debug("Number of messages in this batch " + messageList.size());
			if (messageList != null && messageList.size() == 1) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}

	}

	/**
	 * Streams every row of the batch through a callback instead of building a list. For each
	 * original other than the feedback, it links batch ids, sets the feedback link only when
	 * updateLinkOrStatus allows, and calls processMessage as bulk feedback.
	 */
	private void processBatch(final Message feedbackMsg, final FilterContext context, final PacsMessageAdapter pacsMessageAdapter)
			throws TransactionalException {
		LOGGER.debug("processBatch()");
		// The group status, not any transaction status, is the status applied to every member of
		// the batch.
		final String status = pacsMessageAdapter.getGroupStatus();

		String network = CSMNetwork.stringValueOfIgnoreCase(feedbackMsg.getString(Fields.NETWORK.getName()));
		String originalMessageId = pacsMessageAdapter.getOriginalMessageId();
		String groupStatus = pacsMessageAdapter.getGroupStatus();

		final AbstractQueryByExample qbe;
		// Uses the same query choice as getMessageListFromQuery: BACS with "ACCP" matches by
		// volume serial number, anything else by batch message id. The id is passed to
		// findByCallback rather than set on the query object.
		if (CSMNetwork.BACS.equals(network) && groupStatus.equalsIgnoreCase("ACCP")) {
			qbe = new QBEBacsVolumeSerialNumber();
		}else {
			qbe = new QBEBatchMessageId();
		}
		long feedbackMsgId = feedbackMsg.getMessageId();

		int rowCount = MessageDomainObject.findByCallback(qbe, originalMessageId, item -> {
			long messageId = item.getMessageId();
			if (messageId != feedbackMsgId) {
				// Checked exceptions cannot leave the lambda, so any failure is rethrown as
				// IllegalStateException with the same message and cause.
				try {
					final String queue = item.getQueue();
					LOGGER.debug("process message from batch from queue " + queue + " with ID " + messageId);
					MessageImpl originalMsg = getMessageById(String.valueOf(messageId), context, queue);

					feedbackMsg.setField(Fields.ORIGINALTRANSACTIONID.getName(),
							originalMsg.getString(Fields.BATCHMSGID.getName()));
					// Members whose CSM status may not change keep their existing feedback link.
					if (updateLinkOrStatus(originalMsg, status)) {
						originalMsg.setField(Fields.FEEDBACKTRANSACTIONID.getName(),
								feedbackMsg.getString(Fields.BATCHMSGID.getName()));
					}

					processMessage(originalMsg, feedbackMsg, context, pacsMessageAdapter, status, true);
				} catch (Exception e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
			}
		});

		// A count of zero or below means no member matched the original message id.
		if (rowCount <= 0) {
			logger.warn("Unexpected bulk Status message received - No records found with BatchMsgId = '"
					+ originalMessageId + "'");
		}
	}

	/**
	 * Derives an action for the original from the status, updates links and fields, sets the CSM
	 * status, and then chooses how to store or move the original. With no action, the original is
	 * only updated. Otherwise the first matching case wins: cancelled and accepted, PCF, incoming
	 * RSF debit with errors, "RJCR", and finally the type-based transmitOrUpdateMessage.
	 */
	private void processMessage(MessageImpl originalMsg, Message feedbackMsg, FilterContext context,
	                            PacsMessageAdapter pacsMessageAdapter, String status, boolean isBulkFeedback)
			throws TransactionalException {
		LOGGER.debug("processMessage() ");
		String msgAction = "";
		boolean originalIncomingDDContainsErrors = false;

		// Accepted statuses copy a non-blank window id onto both messages. Only originals with
		// direction "O" get "Accepted", so incoming originals keep an empty action unless the
		// return check below applies.
		if (status.equals("ACTC")
				|| status.equals("ACCP")) {

			String windowId = pacsMessageAdapter.getWindowId();
			if (windowId != null && windowId.trim().length() > 0) {
				originalMsg.setField(Fields.WINDOWID.getName(), windowId);
				feedbackMsg.setField(Fields.WINDOWID.getName(), windowId);
			}

			String originalMsgDirection = originalMsg.getString(Fields.DIRECTION.getName());

			if ((status.equals("ACTC")
					|| status.equals("ACCP"))
					&& originalMsgDirection.equals("O")) {

				msgAction = "Accepted";

			}

		} else if (status.equals("PDNG")) {
			msgAction = "StoredAtClearingHouse";
		} else if (status.equals("RJCT")) {
			// A reject with no window id on the original is a plain rejection. With a window id,
			// the feedback's status type decides between a reject and a return.
			String msgWindowId = originalMsg.getString(Fields.WINDOWID.getName());
			if (msgWindowId == null || msgWindowId.trim().length() == 0) {
				msgAction = "Rejected";
				// If the original is itself a status message, or its external type is
				// "MPMResolution", updateInitialMessage handles the message it refers to.
				// Otherwise only a rejected MPMREVERSAL whose underlying message is a direct debit
				// is acted on.
				boolean isReturn = STATUS_MSG_TYPES.contains(originalMsg.getMessageName());

				if (!isReturn && !originalMsg.getString(Fields.EXTERNALMESSAGETYPE.getName())
						.equalsIgnoreCase("MPMResolution")) {

					if (originalMsg.getString(Fields.EXTERNALMESSAGETYPE.getName()).equalsIgnoreCase(
							PacsUtil.MeridianExternalMessageName.MPMREVERSAL.getType())) {
						Message debit = CommonCSMUtil.getOriginalPaymentOrDebit(originalMsg);
						if (debit != null && CommonCSMUtil.isDirectDebit(debit)) {
							// The rejected Direct Debit Reversal message needs to be rejected, so undo the reversal
							final MessageDA da = AppContextManager.getBean(MessageDA.class);
							// The debit is stored with its cancel flag cleared before its external
							// reference row is deleted by numeric message id. getDouble must
							// return a value, or longValue throws.
							debit.setField(Fields.CANCEL.getName(), "");
							updateMessage(debit, context);
							// Delete the debit from ExternalReference
							Double debitMsgId = debit.getDouble(Fields.MESSAGEID.getName());
							da.deleteFromExternalReference(debitMsgId.longValue());
						}
					}
				} else {

					// Status message or resolution: update the initial message
					updateInitialMessage(originalMsg, context);
				}
			} else {
				// REJECT keeps "Rejected" and any other type becomes "Returned". For a STEP2
				// status original that is a RETURN on a debit, the initial debit also loses its
				// return link and is sent on as "Return rejected by CSM".
				String messageType = StatusTypeIdentifier.getStatusType(feedbackMsg).getType();
				if (messageType.equals(StatusType.REJECT.getType())) {
					msgAction = "Rejected";
				} else {
					msgAction = "Returned";

					boolean isReturn = STATUS_MSG_TYPES.contains(originalMsg.getMessageName());
					if (isReturn && originalMsg.getString(Fields.NETWORK.getName())
							.equals("STEP2")) {
						MessageDomainObject messageDomainObject = getDomainObject(originalMsg);
						if (messageDomainObject != null) {
							long messageId = messageDomainObject.getMessageId();
							String queue = messageDomainObject.getQueue();
							MessageImpl initialMsg = getMessageById(String.valueOf(messageId), context, queue);
							if (initialMsg.getMessageName().equals(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType())
									&& StatusTypeIdentifier.getStatusType(originalMsg).equals(StatusType.RETURN)) {
								// This case is where the original return has been received from
								// the CSM, however it has been rejected back.
								initialMsg.getField(Fields.SEPARETURNMSGID.getName()).setToNull();
								initialMsg.setAction("Return rejected by CSM");
								transmitOrUpdateMessage(initialMsg, context);
							}
						}
					}
				}
			}

			// An RSF reject about an incoming direct debit with error details changes the action
			// to "RSFCancel". It also sets the flag that later picks the direct transmitMessage
			// branch.
			final boolean isReject =  status.equals("RJCT");
			if (isFromRsf(pacsMessageAdapter) && CommonCSMUtil.isDirectDebit(originalMsg)
					&& originalMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase("I")
			&& isReject
					&& originalMsg.getString(Fields.ERRORDETAILS.getName()) != null
					&& originalMsg.getString(Fields.ERRORDETAILS.getName()).length() > 0) {
					msgAction = "RSFCancel";
					originalIncomingDDContainsErrors = true;
			}
			// Error details are copied for every "RJCT" status, after the action has been chosen.
			updateErrorDetails(originalMsg, pacsMessageAdapter, isBulkFeedback);
		} else if (status.equals("RJCR")
				|| status.equals("RTN")) {
			// Both "RJCR" and "RTN" map to "Returned". The message nature used for error details
			// follows isBulkFeedback.
			msgAction = "Returned";
			// STEP2 debits keep their error details
			if (!(originalMsg.getMessageName().equals(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType())
					&& originalMsg.getString(Fields.NETWORK.getName()).equals(CSMNetwork.STEP2.getName()))) {
				updateErrorDetails(originalMsg, pacsMessageAdapter, isBulkFeedback);
			}
		}

		// Priority is return
		StatusType statusType = StatusTypeIdentifier.getStatusType(feedbackMsg);
		// Checked last, so it overrides any earlier action, including "Rejected", "Accepted" and
		// "RSFCancel". The feedback's external message type must be non-null.
		if (feedbackMsg.getString(Fields.EXTERNALMESSAGETYPE.getName()).equals(StatusType.RETURN.getType())
				|| statusType.equals(StatusType.RETURN)) {
			msgAction = "Returned";
		}

		// Update the new settlement date from the feedback message to the original message
		updateSettlementDateFromFeedback(originalMsg, pacsMessageAdapter);

		// Because of the updateLinkOrStatus guard, an original already at a listed status keeps
		// it. The exceptions are a reject, a return over ACTC, ACCP or ACSC, or "ACSC" over
		// "ACCP".
		setCSMStatus(originalMsg, status);

		// Without an action, the original is only updated and never transmitted.
		if (msgAction.length() > 0) {
			originalMsg.setAction(msgAction);
			// Cancelled and accepted: transmit the original and its cancellation
			String cancelled = originalMsg.getString(Fields.CANCEL.getName());
			String queue = originalMsg.getString(Fields.QUEUE.getName());

			// A cancelled original accepted with "ACTC" is transmitted only when it sits on the
			// "StoredAtClearingHouse" queue. Its cancellation is then looked up by the original's
			// "TRNO" value plus "-CANC" among seven cancellation message names and given the
			// status as its action. Example: TRNO "X1" searches for "X1-CANC".
			if (cancelled != null && cancelled.equals("Y")
					&& status.equals("ACTC")) {
				if (queue != null && queue.equals("StoredAtClearingHouse")) {
					transmitOrUpdateMessage(originalMsg, context);
					String trn = originalMsg.getString("TRNO") + "-CANC";
					List<String> msgTypes = new ArrayList<String>();
					msgTypes.add("Cancellation");
					msgTypes.add("Cancellation_01");
					msgTypes.add("ISO20022_Cancellation");
					msgTypes.add("ISO20022_Cancellation_01");
					msgTypes.add("camt056");
					msgTypes.add("MPMCancellation");
					msgTypes.add("ISO20022_MPMCancellation");
					MessageDA messageDa = AppContextManager.getBean(MessageDA.class);
					Message cancellationMsg = messageDa.getByTRN(trn, msgTypes);
					if (cancellationMsg == null) {
						LOGGER.debug("Failed to retrieved cancellation message with TRN: " + trn);

					} else {
						cancellationMsg.setAction(status);
						transmitOrUpdateMessage(cancellationMsg, context);
					}
				} else {
					updateMessage(originalMsg, context);
				}
			} else if (isPCFMessage(feedbackMsg, status)) {
				feedbackMsg.setField(Fields.ORIGINALTRANSACTIONID.getName(),
						originalMsg.getString(Fields.TRANSACTIONID.getName()));
				updateMessage(originalMsg, context);
			} else if (originalIncomingDDContainsErrors) {
				transmitMessage(originalMsg, context);
			} else if (status.equals("RJCR")) {
				updateCancellation(originalMsg, pacsMessageAdapter, context, isBulkFeedback);
				updateMessage(originalMsg, context);
			} else {
				try {
					// Routes by message type. On failure, the feedback link is logged and the
					// exception is rethrown as a TransactionalException.
					transmitOrUpdateMessage(originalMsg, context, feedbackMsg);
				} catch (MeridianException e) {
					LOGGER.error("*** FeedbackTransactionID is "
					+ originalMsg.getString(Fields.FEEDBACKTRANSACTIONID.getName()) + " ***",e);
					throw (TransactionalException) e;
				}
			}
		} else {
			updateMessage(originalMsg, context);
		}

	}

	/**
	 * Reads the row that the given message itself refers to, using its own original message id and
	 * original transaction id. Returns null when no row matches.
	 */
	private MessageDomainObject getDomainObject(MessageImpl originalMsg) throws TransactionalException {
		PacsMessageAdapter originalMsgPacsMessageAdapter = PacsMessageAdapterFactory
				.getPacsMessageAdapter(originalMsg);

		String originalMessageId = originalMsgPacsMessageAdapter.getOriginalMessageId();
		String originalTransactionId = originalMsgPacsMessageAdapter.getOriginalTransactionId();

		QBEBatchMessageId qbe = new QBEBatchMessageId();
		qbe.setBatchMessageId(originalMessageId);
		qbe.setTransactionId(originalTransactionId);
		MessageDomainObject messageDomainObject = (MessageDomainObject) MessageDomainObject.read(qbe);
		return messageDomainObject;
	}

	/**
	 * Copies the feedback's "EventSettlementDate" user-defined field into the original's adapter
	 * when it is not blank, and returns true. A blank or missing date leaves the original alone
	 * and returns false. Nothing is stored here; callers decide whether to call updateMessage.
	 */
	protected boolean updateSettlementDateFromFeedback(Message originalMsg, PacsMessageAdapter pacsMessageAdapter)
			throws MessageException {
		boolean messageModified = false;
		String settlementDate = pacsMessageAdapter.getUserDefinedFields("EventSettlementDate");
		LOGGER.debug("settlementDate retrieved from feedback is '" + settlementDate + "'");

		if (!Text.isBlank(settlementDate)) {
			PacsMessageAdapter pacsMessageAdapterOriginal = PacsMessageAdapterFactory
					.getPacsMessageAdapter((XmlMessage) originalMsg);
			pacsMessageAdapterOriginal.setUserDefinedFields("EventSettlementDate", settlementDate);
			messageModified = true;
		}
		return messageModified;
	}


	/**
	 * Decides whether the original's CSM status and links may be overwritten, and returns false
	 * for a null message or status. A blank or unlisted current status always allows it. For the
	 * listed statuses, && binds tighter than ||, so the test reads: RJCT, or RTN over
	 * ACTC/ACCP/ACSC, or ACSC over ACCP. Examples: current "ACTC" with new "ACCP" gives false,
	 * "ACCP" with new "ACSC" gives true, and "RJCT" with new "RTN" gives false.
	 */
	private boolean updateLinkOrStatus(MessageImpl originalMsg, String status) throws DataTypeException, MessageException {
		boolean updateRequired = false;

		if (originalMsg != null && status != null) {
			// Check the current status before setting it again

			String currentStatus = originalMsg.getString(Fields.CSMSTATUS.getName());
			if (currentStatus != null && (currentStatus.equals("ACCP")
					|| currentStatus.equals("ACSC")
					|| currentStatus.equals("ACTC")
					|| currentStatus.equals("RJCT")
					|| currentStatus.equals("PART")
					|| currentStatus.equals("RJCR"))) {
				if (status != null && status.equals("RJCT")
						|| status.equals("RTN")
								&& (currentStatus.equals("ACTC")
										|| currentStatus.equals("ACCP")
										|| currentStatus.equals("ACSC"))) {
					// Update on a reject, or on a return over 'ACCP', 'ACTC' or 'ACSC'
					updateRequired = true;
				} else if (currentStatus != null && currentStatus.equals("ACCP") && status != null
						&& status.equals("ACSC")) {
					// Settled after acceptance
					updateRequired = true;
				}
			} else {
				// if current status is blank or any other value, then update the status
				updateRequired = true;
			}
		}

		return updateRequired;
	}

	/**
	 * Writes the mapped status only when updateLinkOrStatus allows it.
	 */
	private void setCSMStatus(MessageImpl originalMsg, String status) throws DataTypeException, MessageException {

		if (updateLinkOrStatus(originalMsg, status)) {
			originalMsg.setField(Fields.CSMSTATUS.getName(), getCSMStatus(originalMsg, status));
		}
	}

	/**
	 * Maps "ACTC" to "ACCP" for STEP2 and BACS originals, compared as exact strings. Every other
	 * status or network is stored as received. Example: "ACTC" on STEP2 is stored as "ACCP".
	 */
	private String getCSMStatus(MessageImpl originalMsg, String status) throws DataTypeException, MessageException {
		String csmStatus = status;

		if ("ACTC".equals(status)) {
			String network = originalMsg.getString(Fields.NETWORK.getName());
			if ("STEP2".equals(network) || CSMNetwork.BACS.equals(network)) {
				csmStatus = "ACCP";
			}
		}

		return csmStatus;
	}

	/**
	 * Given a returned status or answer message, finds the initial message it refers to through
	 * getDomainObject. That message is then updated according to the returned message's external
	 * type and network: STEP2 positive answer, STEP2 resolution, or otherwise its status type. If
	 * no row matches, a warning with both ids is logged.
	 */
	private void updateInitialMessage(MessageImpl returnMsg, FilterContext context) throws TransactionalException {
		LOGGER.debug("updateInitialMessage()");
		MessageDomainObject messageDomainObject = getDomainObject(returnMsg);

		if (messageDomainObject != null) {
			long messageId = messageDomainObject.getMessageId();
			String queue = messageDomainObject.getQueue();

			LOGGER.debug("updating initial message from queue " + queue + " with ID " + messageId
					+ " - marking as return rejected by CSM");

			MessageImpl initialMsg = getMessageById(String.valueOf(messageId), context, queue);
			// For a STEP2 positive answer with delayed posting on, the initial message is
			// resubmitted with its reversal indicator cleared and then released from in-transit.
			// In both cases the cancellation's cancel flag is cleared, it is stored, and its
			// external reference is deleted. A MeridianException inside is printed and processing
			// continues.
			if (returnMsg.getString(Fields.EXTERNALMESSAGETYPE.getName())
					.equalsIgnoreCase("PositiveAnswer")
					&& returnMsg.getString(Fields.NETWORK.getName()).equalsIgnoreCase("STEP2")) {
				MessageDA da = AppContextManager.getBean(MessageDA.class);
				Message cancMsg = da
						.getByTransactionID(initialMsg.getString(Fields.CANCELLATIONTRANSACTIONID.getName()));

				try {
					final boolean delayedPostingEnabled = CommonCSMUtil.isDelayedPostingEnabled(returnMsg);
					if (delayedPostingEnabled) {
						initialMsg.setAction("Resubmit");
						initialMsg.setField(Fields.REVERSALINDICATOR.getName(), "");
						Double ctMsgId = initialMsg.getDouble(Fields.MESSAGEID.getName());
						final String curNode = initialMsg.getString(Fields.QUEUE.getName());

						transmitOrUpdateMessage(initialMsg, context, curNode);
						da.releaseInTransit(ctMsgId.longValue());
					}
					cancMsg.setField(Fields.CANCEL.getName(), "");
					updateMessage(cancMsg, context);
					Double cancMsgId = cancMsg.getDouble(Fields.MESSAGEID.getName());
					da.deleteFromExternalReference(cancMsgId.longValue());

				} catch (MeridianException e) {
					e.printStackTrace();
				}
			}
			else if (returnMsg.getString(Fields.EXTERNALMESSAGETYPE.getName())
					.equalsIgnoreCase("MPMResolution")
					&& returnMsg.getString(Fields.NETWORK.getName()).equalsIgnoreCase("STEP2")) {
				// For a STEP2 resolution, the cancellation is sent back to its queue with action
				// "RJCT" and released from in-transit. The initial message then becomes "Account
				// Check Successful" when on "IncomingCheckInProgress" and "Cancel" otherwise.
				// Without delayed posting, it is also marked "Reverse" and transmitted to its
				// current queue.
				MessageDA da = AppContextManager.getBean(MessageDA.class);
				Message cancMsg = da
						.getByTransactionID(initialMsg.getString(Fields.CANCELLATIONTRANSACTIONID.getName()));
				cancMsg.setField(Fields.CANCEL.getName(), "");
				cancMsg.setAction("RJCT");
				String curNode = cancMsg.getString(Fields.QUEUE.getName());
				Double cancMsgId = cancMsg.getDouble(Fields.MESSAGEID.getName());
				transmitOrUpdateMessage(cancMsg, context, curNode);
				da.releaseInTransit(cancMsgId.longValue());

				// Set the status and line up for resubmission.
				curNode = initialMsg.getString(Fields.QUEUE.getName());
				if (curNode.equalsIgnoreCase("IncomingCheckInProgress")) {
					initialMsg.setAction("Account Check Successful");
				} else {
					initialMsg.setAction("Cancel");
				}

				try {
					final boolean delayedPostingEnabled = CommonCSMUtil.isDelayedPostingEnabled(returnMsg);
					if (!delayedPostingEnabled) {
						initialMsg.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
						Double ctMsgId = cancMsg.getDouble(Fields.MESSAGEID.getName());
						transmitOrUpdateMessage(initialMsg, context, curNode);
						da.releaseInTransit(ctMsgId.longValue());
					}

				} catch (MeridianException e) {
					e.printStackTrace();
				}
			} else {

				StatusType statusType = StatusTypeIdentifier.getStatusType(returnMsg);
				switch (statusType) {
				// A returned RETURN clears a debit's return link and sets "Return rejected by
				// CSM".
				case RETURN:
					// This case is where the original return has been received from
					// the CSM, however it has been rejected back.
					if (initialMsg.getMessageName()
							.equals(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType())) {
						initialMsg.getField(Fields.SEPARETURNMSGID.getName()).setToNull();
					}
					initialMsg.setAction("Return rejected by CSM");
					break;
				// For FED, the cancellation's return link and cancel flag are nulled and it is
				// resent to its current queue. With no break, control then continues into default.
				case POSITIVE_RESOLUTION:
					// FED: clear the cancellation links and put it back on its queue

					if (CSMNetwork.FED
							.equals(initialMsg.getString(Fields.NETWORK.getName()))) {
						final MessageDA da = AppContextManager.getBean(MessageDA.class);
						Message cancMsg = da.getByTransactionID(
								initialMsg.getString(Fields.CANCELLATIONTRANSACTIONID.getName()));
						final String currentQueue = cancMsg.getString(Fields.QUEUE.getName());

						cancMsg.getField(Fields.SEPARETURNMSGID.getName()).setToNull();
						cancMsg.getField(Fields.CANCEL.getName()).setToNull();
						// Now re-transmit the cancellation to the queue it was in.
						transmitOrUpdateMessage(cancMsg, context, currentQueue);
					}
				// Default, including a positive resolution after the FED step, clears a debit's
				// reject link and sets "Reject rejected by CSM".
				default:
					if (initialMsg.getMessageName()
							.equals(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType())) {
						initialMsg.getField(Fields.SEPAREJECTMSGID.getName()).setToNull();
					}
					initialMsg.setAction("Reject rejected by CSM");
					break;
				// NEGATIVE_RESPONSE clears a direct debit's return link and continues into
				// POSITIVE_RESPONSE.
				case NEGATIVE_RESPONSE:
					if (CommonCSMUtil.isDirectDebit(initialMsg)) {
						initialMsg.getField(Fields.SEPARETURNMSGID.getName()).setToNull();
					}
				case POSITIVE_RESPONSE:
					initialMsg.setAction("Response rejected by CSM");
					String currentNode = initialMsg.getString(Fields.QUEUE.getName());
					// A response not on the PROCESSEDINCOMINGCSM node is transmitted directly and
					// returns, so it skips the posting-mode choice below.
					if (!currentNode.equalsIgnoreCase(Queue.PROCESSEDINCOMINGCSM.getNodeName())) {
						super.transmitMessage(initialMsg, context);
						return;
					}
				}
				// Reached by every case except a response that returned above.
				transmitOrUpdateMessage(initialMsg, context);
			}
		} else {
			PacsMessageAdapter originalMsgPacsMessageAdapter = PacsMessageAdapterFactory
					.getPacsMessageAdapter(returnMsg);
			String originalMessageId = originalMsgPacsMessageAdapter.getOriginalMessageId();
			String originalTransactionId = originalMsgPacsMessageAdapter.getOriginalTransactionId();
			LOGGER.warn("Unexpected single Status message received - No records found with BatchMsgId = '"
					+ originalMessageId + "' and TransactionId = '" + originalTransactionId + "'");		}
	}

	/**
	 * Finds the cancellation referenced by the original's cancellation transaction id. If found,
	 * it gets error details and the "Returned" action and is transmitted or updated by posting
	 * mode. If no row is found, nothing changes.
	 */
	private void updateCancellation(MessageImpl originalMsg, PacsMessageAdapter pacsMessageAdapter,
			FilterContext context, boolean isBulkFeedback) throws TransactionalException {
		QBEMessageTransactionId qbe = new QBEMessageTransactionId();

		qbe.setMessageTransactionId(originalMsg.getString(Fields.CANCELLATIONTRANSACTIONID.getName()));

		MessageDomainObject messageDomainObject = (MessageDomainObject) MessageDomainObject.read(qbe);

		if (messageDomainObject != null) {
			long messageId = messageDomainObject.getMessageId();
			String queue = messageDomainObject.getQueue();
			MessageImpl cancMsg = getMessageById(String.valueOf(messageId), context, queue);
			updateErrorDetails(cancMsg, pacsMessageAdapter, isBulkFeedback);
			cancMsg.setAction("Returned");
			transmitOrUpdateMessage(cancMsg, context);
		}
	}

	/**
	 * Maps the bulk flag to the inherited overload's BULK or INDIVIDUAL message nature.
	 */
	private void updateErrorDetails(Message msgToUpdate, PacsMessageAdapter pacsMessageAdapter, boolean isBulkFeedback)
			throws MessageException {
		if (isBulkFeedback) {
			updateErrorDetails(msgToUpdate, pacsMessageAdapter, MessageNatureEnum.BULK);
		} else {
			updateErrorDetails(msgToUpdate, pacsMessageAdapter, MessageNatureEnum.INDIVIDUAL);
		}
	}

	/**
	 * Returns true only for a non-null message whose status is "RJCT" or "PDNG" and whose first
	 * status reason code is "CANC" or "RCLL". Example: "RJCT" with reasons ["RCLL", "X"] gives
	 * true, and "ACTC" with ["CANC"] gives false.
	 */
	protected boolean isPCFMessage(Message feedbackMsg, String status) throws MessageException {
		LOGGER.debug("isPCFMessage called with status " + status);
		boolean isPCF = false;
		if (feedbackMsg != null) {
			PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
					.getPacsMessageAdapter((XmlMessage) feedbackMsg);
			String[] reasonInfo = pacsMessageAdapter.getStatusInfoReasonCode();
			if (status != null && ((status.equals("RJCT")
					|| status.equals("PDNG")))) {
				LOGGER.debug("reasonInfo  "
						+ ((reasonInfo != null && reasonInfo[0] != null) ? reasonInfo[0] : "null"));
				if (reasonInfo != null && reasonInfo[0] != null && (reasonInfo[0].equals("CANC")
						|| reasonInfo[0].equals("RCLL"))) {
					isPCF = true;
				}
			}
		}
		LOGGER.debug("isPCFMessage completed - returning " + isPCF);
		return isPCF;
	}

	/**
	 * Dual-leg posting stores the message with updateMessage; single-leg posting moves it on with
	 * transmitMessage.
	 */
	private void transmitOrUpdateMessage(Message msg, FilterContext context) throws TransactionalException {
		if (isDualLegPosting())

		{
			super.updateMessage(msg, context);
		} else {
			super.transmitMessage(msg, context);
		}
	}

	/**
	 * Routes by the PACS type of the message's own message-type field. Debits, status messages,
	 * reversals and cancellations each have a handler. Status messages are routed by their own
	 * status type and, for REJECT or REFUSAL, also by the feedback's. Every other type uses the
	 * plain dual-leg choice.
	 */
	private void transmitOrUpdateMessage(Message msg, FilterContext context, Message feedbackMsg)
			throws MeridianException {
		String messageType = msg.getString(Fields.MERIDIANMESSAGETYPE.getName());
		PacsUtil.MeridianPacsType pacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(messageType);

		switch (pacsType) {
		case ISO20022_MPMDEBIT:
			transmitOrUpdateCollectionMessage(msg, context, feedbackMsg);
			break;
		case ISO20022_MPMSTATUS: {
			StatusType statustype = StatusTypeIdentifier.getStatusType(msg);
			switch (statustype) {
			case RETURN:
				transmitOrUpdateReturnMessage(msg, context, feedbackMsg);
				break;
			// A rejected reject or refusal uses the reject handler only when the feedback itself
			// is a REJECT; otherwise it falls back to the dual-leg choice.
			case REJECT:
			case REFUSAL:
				statustype = StatusTypeIdentifier.getStatusType(feedbackMsg);
				if (statustype.equals(StatusType.REJECT)) {
					transmitOrUpdateRejectMessage(msg, context, feedbackMsg);
				} else {
					transmitOrUpdateMessage(msg, context);
				}
				break;
			default:
				transmitOrUpdateMessage(msg, context);
			}
		}
			break;
		case ISO20022_MPMREVERSAL:
			transmitOrUpdateReversalMessage(msg, context, feedbackMsg);
			break;
		case ISO20022_MPMCANCELLATION:
			transmitOrUpdateCancellationMessage(msg, context, feedbackMsg);
			break;
		default:
			transmitOrUpdateMessage(msg, context);
		}

	}

	/**
	 * Under dual-leg posting, REJECT feedback about a cancellation of a direct debit clears the
	 * debit's cancel flag and removes the cancellation's reason codes from the debit's error
	 * details. It then transmits the debit and updates the cancellation. Everything else uses the
	 * plain dual-leg choice.
	 */
	private void transmitOrUpdateCancellationMessage(Message msg, FilterContext context, Message feedbackMsg)
			throws TransactionalException {
		if (isDualLegPosting()) {
			Message originalCTOrDD = CommonCSMUtil.getOriginalPaymentOrDebit(msg);
			StatusType statusType = StatusTypeIdentifier.getStatusType(feedbackMsg);
			if (CommonCSMUtil.isDirectDebit(originalCTOrDD) && statusType.equals(StatusType.REJECT)) {
				originalCTOrDD.setAction("Cancellation rejected by CSM");
				originalCTOrDD.setField(Fields.CANCEL.getName(), "");

				PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
						.getPacsMessageAdapter((XmlMessage) msg);
				String[] rejectErrorcodes = pacsMessageAdapter.getCancellationInfoReasonCode();

				String errorcodes = originalCTOrDD.getString(Fields.ERRORDETAILS.getName());
				// Details are split on bare commas and rejoined with ", ". List.remove drops only
				// the first equal entry for each reason code. Example: details "A1,B2,C3" with
				// reason codes ["B2"] give "A1, C3".
				String[] originalCTOrDDErrorcodes = errorcodes.split(",");

				List<String> list = Arrays.asList(originalCTOrDDErrorcodes);
				List<String> trueList = new ArrayList<String>(list);

				for (int i = 0; i < rejectErrorcodes.length; i++) {
					trueList.remove(rejectErrorcodes[i]);
				}

				errorcodes = "";
				for (String err : trueList) {
					if (Text.isBlank(errorcodes)) {
						errorcodes = err;
					} else {
						errorcodes += ", " + err;
					}
				}

				originalCTOrDD.setField(Fields.ERRORDETAILS.getName(), errorcodes);
				super.transmitMessage(originalCTOrDD, context);
				super.updateMessage(msg, context);
			} else {
				transmitOrUpdateMessage(msg, context);
			}
		} else {
			transmitOrUpdateMessage(msg, context);
		}
	}

	/**
	 * Makes the same posting-mode choice as the two-argument transmitOrUpdateMessage.
	 */
	private void transmitOrUpdateReversalMessage(Message msg, FilterContext context, Message feedbackMsg)
			throws TransactionalException {
		if (isDualLegPosting()) {
			super.updateMessage(msg, context);
		} else {
			super.transmitMessage(msg, context);
		}
	}

	/**
	 * Single-leg debits are always transmitted. Otherwise, a debit with action "Rejected" and
	 * SETTLEMENT_REJECTED feedback is transmitted when the feature checked through
	 * AccountCheckInformationImpl is off for its host id, and updated when it is on. All other
	 * debits are updated.
	 */
	private void transmitOrUpdateCollectionMessage(Message msg, FilterContext context, Message feedbackMsg)
			throws MeridianException {
		if (isSingleLeg(msg)) {
			super.transmitMessage(msg, context);
		} else {
			boolean isFromSettlement = StatusTypeIdentifier.getStatusType(feedbackMsg)
					.equals(StatusType.SETTLEMENT_REJECTED);
			if (msg.getAction() != null && msg.getAction().equals("Rejected") && isFromSettlement) {
				String hostId = msg.getString(Fields.HOSTID.getName());
				boolean postingEnabled = new AccountCheckInformationImpl().featureIsOn("CORE000062", hostId, 1L);
				if (!postingEnabled) {
					super.transmitMessage(msg, context);
				} else {
					super.updateMessage(msg, context);
				}
			} else {
				super.updateMessage(msg, context);
			}
		}
	}

	private void transmitOrUpdateReturnMessage(Message msg, FilterContext context, Message feedbackMsg)
			throws TransactionalException {
		// Under dual-leg posting the return is updated whatever the settlement check gives;
		// single-leg posting transmits it.
		if (isDualLegPosting()) {
			boolean isFromSettlement = StatusTypeIdentifier.getStatusType(feedbackMsg)
					.equals(StatusType.SETTLEMENT_REJECTED);
			if (msg.getAction() != null && msg.getAction().equals("Rejected") && isFromSettlement) {
				super.updateMessage(msg, context);
			} else {
				super.updateMessage(msg, context);
			}
		} else {
			super.transmitMessage(msg, context);
		}
	}

	/**
	 * Under dual-leg posting, the reject is updated first. The payment or debit it refers to then
	 * gets "Reject rejected by CSM", loses the reject's status reason codes from its error
	 * details, and is transmitted. Single-leg posting transmits the reject itself.
	 */
	private void transmitOrUpdateRejectMessage(Message msg, FilterContext context, Message feedbackMsg)
			throws TransactionalException {
		if (isDualLegPosting()) {
			super.updateMessage(msg, context);
			Message originalCTOrDD = CommonCSMUtil.getOriginalPaymentOrDebit(msg);
			originalCTOrDD.setAction("Reject rejected by CSM");

			PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
					.getPacsMessageAdapter((XmlMessage) msg);
			String[] rejectErrorcodes = pacsMessageAdapter.getStatusInfoReasonCode();

			String errorcodes = originalCTOrDD.getString(Fields.ERRORDETAILS.getName());
			// Uses the same split, remove and rejoin as the cancellation path. Example: "A1,B2"
			// minus "A1" leaves "B2".
			String[] originalCTOrDDErrorcodes = errorcodes.split(",");

			List<String> list = Arrays.asList(originalCTOrDDErrorcodes);
			List<String> trueList = new ArrayList<String>(list);

			for (int i = 0; i < rejectErrorcodes.length; i++) {
				trueList.remove(rejectErrorcodes[i]);
			}

			errorcodes = "";
			for (String err : trueList) {
				if (Text.isBlank(errorcodes)) {
					errorcodes = err;
				} else {
					errorcodes += ", " + err;
				}
			}

			originalCTOrDD.setField(Fields.ERRORDETAILS.getName(), errorcodes);
			super.transmitMessage(originalCTOrDD, context);
		} else {
			super.transmitMessage(msg, context);
		}
	}

	/**
	 * Single-leg posting transmits to the named node, which every caller sets to the message's
	 * current queue. Dual-leg posting updates the message and does not use nodeName.
	 */
	private void transmitOrUpdateMessage(Message msg, FilterContext context, final String nodeName)
			throws TransactionalException {
		if (isDualLegPosting()) {
			super.updateMessage(msg, context);
		} else {
			super.transmitMessage(msg, context, nodeName);
		}
	}

	/**
	 * Returns true when the feedback's "PseudoMessageType" field is non-blank and equals, ignoring
	 * case, either the SETTLEMENT status type or "DNFPART". Otherwise it returns false.
	 */
	private boolean isFromRsf(PacsMessageAdapter pacsMessageAdapter) {
		String pseudoMessageType = pacsMessageAdapter.getUserDefinedFields(PSEUDO_MESSAGETYPE);
			if (!Text.isBlank(pseudoMessageType)
					&& (StatusType.SETTLEMENT.getType().equalsIgnoreCase(pseudoMessageType) || DNFPART.equalsIgnoreCase(pseudoMessageType))) {
			return true;
		}
		else {
				return false;
			}
		}
}
