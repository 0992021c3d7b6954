/*
 * Works out, for each incoming pacs message, which original credit transfers or direct debits it
 * refers to, optionally stamps them with an MPM event, and sorts them into a payment list and a
 * debit list. A feedback or other non-payment message is resolved to its stored original or
 * originals; if none is stored, a STEP2 filler is made in its place. A payment or direct debit
 * stands for itself. When events are wanted, the event type comes from EventUtil, using the first
 * original and a first-level message type from ShallowOriginalMessageTypeExtractor. The getters
 * work only after execute has run on a non-empty list.
 */
package com.oblatro.meridian.userapi.csm.event;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pacs.OriginalMessageNameId;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMReversalPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.FillerCreatorFactory;
import com.oblatro.meridian.runtime.message.sepa.adapter.SepaFillerCreatorFactory;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.UserDefinedFieldsUtil;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.ErrorCodeDefinitionHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection its own instance, so the result lists and flags below are
 * not shared between callers.
 */
@Component
@Scope(value = "prototype")
public class OriginalMessageExtractor {
	private static Logger LOGGER = LoggerFactory.getLogger(OriginalMessageExtractor.class);

	/**
	 * Set at the end of every execute call on a non-empty list, even one stopped early by an
	 * error; the getters throw until then.
	 */
	private boolean executed = false;
	private boolean hasErrors = false;

	private MessageDA messageDA;

	/**
	 * Both lists only grow: every execute call on this instance appends to them and nothing clears
	 * them.
	 */
	List<Message> paymentList = new LinkedList<>();
	List<Message> debitList = new LinkedList<>();

	public boolean executeWithEvents(List<Message> pacsMessages)
			throws DataTypeException, MessageException, CommonTransactionalException {
		return this.execute(pacsMessages, true);
	}

	public boolean executeWithOutEvents(List<Message> pacsMessages)
			throws DataTypeException, MessageException, CommonTransactionalException {
		return this.execute(pacsMessages, false);
	}

	/**
	 * Returns true only if every message was resolved and, when events are wanted, an event type
	 * was found. The first failure stops the loop, and lists keep what earlier messages added.
	 */
	public boolean execute(List<Message> pacsMessages, boolean populateEvent)
			throws DataTypeException, MessageException, CommonTransactionalException {

		// Returns before executed is set, so the getters still throw after an empty call.
		if (pacsMessages == null || pacsMessages.isEmpty()) {
			return false;
		}

		Message canonicalMsg;

		hasErrors = false;
		// Declared outside the loop, so once any message gets a filler, later messages in the same
		// call also take their first-level type from their own original message name id.
		boolean forceFilled = false;
		for (Message pacsMessage : pacsMessages) {
			canonicalMsg = pacsMessage;

			// Per-message copy, because some feedback cases switch event population off for just
			// this message.
			boolean populateEventFlag = populateEvent;
			List<Message> originalPaymentOrDebitMsgList = new ArrayList<>();
			Message originalPaymentOrDebitMsg = null;
			// If the message is not a Pacs Payment Initiation or Pacs Direct Debit, then
			// there is a feedback and it
			// needs to have a reference will original payment
			if (!CommonCSMUtil.isPaymentOrDirectDebit(canonicalMsg)) {

				// Set the original message and retrieve it
				if (CommonCSMUtil.isFeedbackMessage(canonicalMsg)) {
					// Missing means no stored message for the original batch id, or, for a PART
					// group status, no single original payment or debit.
					if (isFeedbackOriginalMissing(canonicalMsg)) {
						/*
						 * The original payment or direct debit has not been found, so we create a filler
						 * to replace it.
						 */
						originalPaymentOrDebitMsgList.add(createFiller(canonicalMsg));
						forceFilled = true;
					} else {

						PacsMessageAdapter adapterCanonicalMsg = PacsMessageAdapterFactory
								.getPacsMessageAdapter((XmlMessage) canonicalMsg);
						String transactionStatus = adapterCanonicalMsg.getTransactionStatus();
						String[] reasonInfo = adapterCanonicalMsg.getStatusInfoReasonCode();

						StatusType statusType = StatusTypeIdentifier.getStatusType(canonicalMsg);
						LOGGER.debug("Feedback status type: {}", statusType);

						// A partial status or an original transaction id points at one original;
						// otherwise the feedback may cover a whole list of originals.
						if (statusType.equals(StatusType.PARTIAL) || !Text.isBlank(adapterCanonicalMsg.getOrgnlTxId())) {
							originalPaymentOrDebitMsg = CommonCSMUtil.getOriginalPaymentOrDebit(canonicalMsg);

							if (statusType.equals(StatusType.PARTIAL)) {
								// A pending status whose first reason code is RCLL gets no event,
								// but its original is still sorted into a list.
								if (transactionStatus.equals("PDNG") && reasonInfo != null && reasonInfo.length > 0
										&& reasonInfo[0].equalsIgnoreCase("RCLL")) {
									populateEventFlag = false;
								}
							} else if (StatusTypeIdentifier.getStatusType(canonicalMsg)
									.equals(StatusTypeIdentifier.StatusType.SETTLEMENT_CONFIRMED)) {

								// Collects userdefined fields from intermediary inwards message in case of
								// settlement status
								Message originalMessage = CommonCSMUtil.getOriginalMessage(canonicalMsg);

								// If the intermediary original is itself a payment or debit, only
								// the pseudo message type is marked on the original payment;
								// otherwise that original's user-defined fields are copied across.
								if (CommonCSMUtil.isPaymentOrDirectDebit(originalMessage)) {
									PacsMessageAdapter adapter = PacsMessageAdapterFactory
											.getPacsMessageAdapter((XmlMessage) originalPaymentOrDebitMsg);
									adapter.setUserDefinedFields(UserDefinedFields.PSEUDOMESSAGETYPE.getName(),
											StatusTypeIdentifier.StatusType.SETTLEMENT_CONFIRMED.getType());
								} else {
									originalPaymentOrDebitMsg = UserDefinedFieldsUtil
											.copyUserDefinedFields(originalMessage, originalPaymentOrDebitMsg);
								}

							} else {
								// Collects userdefined fields from canonical message
								originalPaymentOrDebitMsg = UserDefinedFieldsUtil.copyUserDefinedFields(canonicalMsg,
										originalPaymentOrDebitMsg);
								// Copies the event settlement date from the canonical message
								CommonCSMUtil.setUserDefinedField("EventSettlementDate", canonicalMsg,
										originalPaymentOrDebitMsg);
							}
							originalPaymentOrDebitMsgList.add(originalPaymentOrDebitMsg);

						} else {
							// Group-level feedback without an original transaction id; an ACCEPT
							// status here only resolves the originals and raises no event.
							List<Message> originalPaymentOrDebitMsgListTmp = CommonCSMUtil
									.getOriginalPaymentOrDebitList(canonicalMsg, true);
							originalPaymentOrDebitMsgList = originalPaymentOrDebitMsgListTmp;
							if (statusType.equals(StatusType.ACCEPT)) {
								populateEventFlag = false;
							}
						}

					}

				} else {
					// Type not FB
					if (CommonCSMUtil.getOriginalPaymentOrDebit(canonicalMsg) == null) {
						originalPaymentOrDebitMsgList.add(createFiller(canonicalMsg));
						forceFilled = true;
					} else {
						originalPaymentOrDebitMsg = CommonCSMUtil.getOriginalPaymentOrDebit(canonicalMsg);
						originalPaymentOrDebitMsgList.add(originalPaymentOrDebitMsg);
					}
				}

				// If no original message found
				if (originalPaymentOrDebitMsgList == null || originalPaymentOrDebitMsgList.size() <= 0) {
					LOGGER.debug("ERROR in extraction: No payment or debit message found!!!");
					hasErrors = true;
					break;
				}
			}

			// If the feedback was flagged not to populate the event, only apply the
			// original message type but not the event.
			if (populateEventFlag) {
				if (originalPaymentOrDebitMsgList != null && originalPaymentOrDebitMsgList.size() > 0) {
					originalPaymentOrDebitMsg = originalPaymentOrDebitMsgList.get(0);
				} else {
					originalPaymentOrDebitMsg = null;
				}
				// TODO get the deepest level. Use canonicalMsg or originalPaymentOrDebitMsg?
				// The canonical message will provide the error reason (if any) and the reject
				// type.
				// the original payment has the event settlement date and current.

				ShallowOriginalMessageTypeExtractor shallowOriginalMessageTypeExtractor = new ShallowOriginalMessageTypeExtractor();
				String firstLevelMsgType;
				// A filler has no stored original to look up, so the type comes from the original
				// message name id carried in the canonical message.
				if (forceFilled) {
					PacsMessageAdapter canonicalMessageAdapter = PacsMessageAdapterFactory
							.getPacsMessageAdapter((XmlMessage) (canonicalMsg));
					String originalMessageNameId = canonicalMessageAdapter.getOriginalMessageNameId();
					firstLevelMsgType = OriginalMessageNameId.getMeridianPacsType(originalMessageNameId)
							.getType();
				} else {
					firstLevelMsgType = shallowOriginalMessageTypeExtractor.execute(canonicalMsg);
				}
				LOGGER.debug("First level message type: {}", firstLevelMsgType);
				String typeOfEvent = EventUtil.getTypeOfEvent(canonicalMsg, originalPaymentOrDebitMsg,
						firstLevelMsgType);
				if (typeOfEvent == null) {
					LOGGER.debug("ERROR in extraction: Event not found!!!");
					hasErrors = true;
					break;
				}

				// Payments and direct debits arrive here with an empty list, so the canonical
				// message itself receives the event.
				if (originalPaymentOrDebitMsgList == null || originalPaymentOrDebitMsgList.size() <= 0) {
					originalPaymentOrDebitMsgList.add(canonicalMsg);
				}

				for (Message originalCTOrDD : originalPaymentOrDebitMsgList) {
					// Enrich the original message with the mpm event which is computed
					// from the canonicalMsg
					EventUtil.populateMPMEvent(originalCTOrDD, typeOfEvent);

					// For a settlement confirmation the additional reason on the original's event
					// is carried over; if there is none and the original is an MPM reversal or a
					// return, one is built from its reason codes.
					if (StatusTypeIdentifier.getStatusType(canonicalMsg).equals(StatusType.SETTLEMENT_CONFIRMED)) {
						Message originalMessage = CommonCSMUtil.getOriginalMessage(canonicalMsg);

						/*
						 * Copy the MPM additional reason from a returned or reversed original message
						 * onto the target message.
						 */
						PacsMessageAdapter adapterSource = PacsMessageAdapterFactory
								.getPacsMessageAdapter((XmlMessage) originalMessage);
						PacsEvent sourcePacsEvent = adapterSource.getMpmEvent();
						PacsMessageAdapter adapterTarget = PacsMessageAdapterFactory
								.getPacsMessageAdapter((XmlMessage) originalCTOrDD);
						PacsEvent targetPacsEvent = adapterTarget.getMpmEvent();

						if ((sourcePacsEvent != null) && (sourcePacsEvent.getAdditionalReason() != null)) {
							targetPacsEvent.setAdditionalReason(sourcePacsEvent.getAdditionalReason());
							adapterTarget.setMpmEvent(targetPacsEvent);
						} else if (PacsUtil.MeridianExternalMessageName.MPMREVERSAL.getType()
								.equals(originalMessage.getString(Fields.EXTERNALMESSAGETYPE.getName()))
								|| PacsUtil.MeridianExternalMessageName.RETURN.getType()
								.equals(originalMessage.getString(Fields.EXTERNALMESSAGETYPE.getName()))) {
							PacsAdditionalReason addtnlRsn = setAdditionalRsnCdeBlock(adapterSource, originalCTOrDD,
									originalMessage);
							if (addtnlRsn != null) {
								targetPacsEvent.addAdditionalReason(addtnlRsn);
								adapterTarget.setMpmEvent(targetPacsEvent);
							}
						}
					}
				}
			}
			// Add the original payments and debits that were either extracted from the
			// canonical or just the canonical if it is payment or debit.
			if (originalPaymentOrDebitMsgList == null || originalPaymentOrDebitMsgList.size() <= 0) {
				// A payment or debit is sorted into a list as itself.
				originalPaymentOrDebitMsgList.add(canonicalMsg);
			}

			for (Message originalCTOrDD : originalPaymentOrDebitMsgList) {
				// Anything not recognised as a payment lands in the debit list.
				if (CommonCSMUtil.isPayment(originalCTOrDD)) {
					paymentList.add(originalCTOrDD);
				} else {
					debitList.add(originalCTOrDD);
				}

			}
		}
		// Also reached after a break, so callers must check the return value before trusting the
		// lists.
		executed = true;
		return !hasErrors;
	}

	/**
	 * Reports whether a feedback message's original cannot be found. The check depends on the
	 * group status: by original batch id for most statuses, by single original payment or debit
	 * for PART. Lookup errors are wrapped as CommonTransactionalException.
	 */
	private boolean isFeedbackOriginalMissing(Message canonicalMessage) throws CommonTransactionalException {
		try {
			PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
					.getPacsMessageAdapter((XmlMessage) canonicalMessage);
			String groupStatus = pacsMessageAdapter.getGroupStatus();

			LOGGER.debug("Feedback Group Status: {}", groupStatus);

			if (!"PART".equalsIgnoreCase(groupStatus)) {
				String originalBatchId = pacsMessageAdapter.getOriginalMessageId();
				LOGGER.debug("original message id {}", originalBatchId);
				List<MessageDomainObject> originalMessageDomainObjects = CommonCSMUtil
						.getOriginalMessagesByBatchId(originalBatchId);
				return !Objects.nonNull(originalMessageDomainObjects) || originalMessageDomainObjects.isEmpty();
			} else {
				return CommonCSMUtil.getOriginalPaymentOrDebit(canonicalMessage) == null;
			}
		} catch (TransactionalException e) {
			throw new CommonTransactionalException(e);
		}
	}

	private Message createFiller(Message canonicalMessage) throws CommonTransactionalException {
		try {
			String network = canonicalMessage.getString(Fields.NETWORK.getName());
			if (!CSMNetwork.STEP2.equals(network)) {
				throw new UnsupportedOperationException("FillerCreator not found for network " + network);
			}
			LOGGER.debug("Original message not found, creating filler for {}", canonicalMessage.getMessageName());
			FillerCreatorFactory sepaFillerCreatorFactory = AppContextManager.getBean(SepaFillerCreatorFactory.class);
			return sepaFillerCreatorFactory.createFiller(canonicalMessage);
		} catch (MeridianException me) {
			throw new CommonTransactionalException(me);
		}
	}

	public List<Message> getPaymentList() {
		if (executed) {
			return paymentList;
		} else {
			throw new IllegalStateException("Unable to get Payment List since 'execute' method has not been called.");
		}
	}

	public List<Message> getDebitList() {
		if (executed) {
			return debitList;
		} else {
			throw new IllegalStateException("Unable to get Debit List since 'execute' method has not been called.");
		}
	}

	/**
	 * Builds an additional reason from the source adapter's reason codes, using status reason info
	 * for an MPM status adapter and reversal reason info for an MPM reversal adapter. Returns null
	 * when there are no codes.
	 */
	private PacsAdditionalReason setAdditionalRsnCdeBlock(PacsMessageAdapter adapterSource, Message originalCTOrDD,
			Message originalMessage) throws CommonTransactionalException {
		PacsAdditionalReason addtnlRsn = null;
		Map<String, String> reasonCodes = null;
		try {
			if (adapterSource instanceof MPMStatusPacsMessageAdapter) {
				reasonCodes = adapterSource.getStatusReasonInfo();
			} else if (adapterSource instanceof MPMReversalPacsMessageAdapter) {
				reasonCodes = adapterSource.getReversalReasonInfo();
			}
			// Only the first entry the map yields is used; its order depends on the map
			// implementation.
			Iterator<String> iter = reasonCodes.keySet().iterator();
			if (iter.hasNext()) {
				addtnlRsn = new PacsAdditionalReason();
				String code = iter.next();
				String reason = reasonCodes.get(code);
				// A blank reason is looked up as an error code description; if that is blank too,
				// only the code is set.
				if (Text.isBlank(reason)) {
					reason = ErrorCodeDefinitionHelper.getErrorCodeDescription(originalMessage, originalCTOrDD, code);
				}
				addtnlRsn.setCode(code);
				if (!Text.isBlank(reason)) {
					addtnlRsn.setReason(reason);
				}
			}
		} catch (TransactionalException e) {
			throw new CommonTransactionalException(e);
		}
		return addtnlRsn;
	}

}
