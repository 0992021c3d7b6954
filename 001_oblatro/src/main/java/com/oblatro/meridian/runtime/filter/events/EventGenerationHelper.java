/*
 * Supports MPM event handling. It builds PacsEvent objects from event configuration, merges
 * status, cancellation or reversal reasons from an incoming message into that message's event
 * block, and finds the stored original messages a feedback message refers to. It also checks
 * whether an On-Us message carries the automatic reject or return event. addReasonsToEventBlock
 * reads reasons through the PACS adapter, skips those already present, fills in missing reason
 * text from error code definitions and writes the event back. findOriginalMessage chooses an
 * individual or batch lookup from the transaction count and returns a map of message id to queue.
 * Beyond its injected services the class holds no mutable state.
 */
package com.oblatro.meridian.runtime.filter.events;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEEventConfigByEventId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.EventConfig;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.ErrorCodeDefinitionHelper;
import com.oblatro.meridian.util.csm.OnUsService;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EventGenerationHelper {

    /**
     * Revision
     */
    public static final String _revision = "$Id: EventGenerationHelper.java,v 1.2 2014-08-05 12:55:26 jdoe Exp $";

    /**
     * Logger
     */
    private static Logger LOGGER = LoggerFactory.getLogger(EventGenerationHelper.class);

    /**
     * Source used when a caller passes none. isEventAutoRejectReturnOnUs also builds its expected
     * event with this source.
     */
    private static final String SYSTEM = "SYSTEM";

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Autowired
    private OnUsService onUsServiceImpl;

    @Autowired
    private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

    @Autowired
    private CommonCSMService commonCSMServiceImpl;

    /**
     * Returns the MPM generated event information for a given eventIdentifier.
     * @param eventIdentifier
     * @param source
     * @return
     */
    public PacsEvent getEventInformation(String eventIdentifier, String source) {
        // A null identifier, or an id with no EventConfig row, gives null. Otherwise the event
        // takes the config code as its name and the narrative as its description; for example, a
        // null source yields source SYSTEM.
        if (eventIdentifier != null) {
            // Retrieve event information
            EventConfig eventConfig = this.getEventConfig(eventIdentifier);

            if (eventConfig != null) {
                PacsEvent pacsEvent = new PacsEvent();
                pacsEvent.setName(eventConfig.getCode());
                pacsEvent.setDescription(eventConfig.getNarrative());
                if (source != null) {
                    pacsEvent.setSource(source);
                } else {
                    pacsEvent.setSource(EventGenerationHelper.SYSTEM);
                }

                return pacsEvent;
            }
        }
        return null;
    }

    /**
     * Reads the single EventConfig that matches the event id by query-by-example. A missing row
     * shows up as null, which getEventInformation checks.
     */
    private EventConfig getEventConfig(String eventIdentifier) {
        QBEEventConfigByEventId qbe = new QBEEventConfigByEventId();
        qbe.setEventId(eventIdentifier);
        EventConfig eventConfig = EventConfig.read(qbe);
        return eventConfig;
    }

    /**
     * Adds any reason information available on the message to the mpmEvent.
     * @param msg
     * @throws TransactionalException
     */
    public void addReasonsToEventBlock(Message msg) throws TransactionalException {
        StatusType statusType = this.statusTypeIdentifierServiceImpl.getStatusType(msg);
        // Only incoming messages that are not settlement confirmations get reasons. An outgoing
        // message, or an incoming SETTLEMENT_CONFIRMED status, returns with its event unchanged.
        if (!Direction.INCOMING.getDirection().equals(msg.getString(Fields.DIRECTION.getName()))
                || statusType.equals(StatusType.SETTLEMENT_CONFIRMED)) {
            return;
        }

        String msgName = msg.getMessageName();

        // Only status, cancellation and reversal message types carry reasons; other types are left
        // untouched. The cast to XmlMessage requires these messages to be XML messages.
        if (AbstractMessageFilter.STATUS_MSG_TYPES.contains(msgName)
                || AbstractMessageFilter.CANCELLATION_MSG_TYPES.contains(msgName)
                || AbstractMessageFilter.REVERSAL_MSG_TYPES.contains(msgName)) {
            PacsMessageAdapter pacsMessageAdapter = this.pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) msg);
            if (pacsMessageAdapter != null) {
                PacsEvent pacsEvent = null;
                // The adapter throws UnsupportedOperationException for messages that are not MPM
                // canonical. The exception is logged and pacsEvent stays null, so the update is
                // skipped.
                try {
                    pacsEvent = pacsMessageAdapter.getMpmEvent();
                } catch (UnsupportedOperationException e) {
                    LOGGER.error("MPMEvent field is only supported on MPM canonical messages. Retrieved mesage is {}",
                            msgName, e);
                }

                if (pacsEvent != null) {
                    LOGGER.debug("Verify that we have at least one reason to add to the event block");
                    // The reason map is keyed by reason code, with the reason text as the value.
                    Map<String, String> reasonInfo = getReasonInformation(msgName, pacsMessageAdapter);
                    if (reasonInfo != null && !reasonInfo.isEmpty()) {
                        LOGGER.debug("Only add reasons that are not already in the event block");
                        updateEventInfoIfNecessary(pacsEvent, reasonInfo, msg);
                        // Writing the event back through setMpmEvent stores the merged reasons on
                        // the message.
                        pacsMessageAdapter.setMpmEvent(pacsEvent);
                    } else {
                        LOGGER.debug("No reasons found to add to event block");
                    }
                } else {
                    LOGGER.debug("Cannot add reasons to empty event block");
                }
            }
        }
    }

    /**
     * Adds any reason information that is not already in the event to the MPMEvent.
     * @param pacsEvent
     * @param reasonInfo
     * @param msg
     * @throws TransactionalException
     */
    private void updateEventInfoIfNecessary(PacsEvent pacsEvent, Map<String, String> reasonInfo, Message msg)
            throws TransactionalException {
        LOGGER.debug("Adding reasons to event block where necessary");
        // If the event already has additional reasons, each reason from the map is added only when
        // no existing reason equals it under PacsAdditionalReason.equals. If the event has none,
        // every entry is added without a check. For example, existing [AC01] and a map {AC01,
        // AM04} add only AM04, provided the built AC01 compares equal to the existing one.
        if (pacsEvent.getAdditionalReason() != null && !pacsEvent.getAdditionalReason().isEmpty()) {
            Iterator<String> keyIter = reasonInfo.keySet().iterator();

            while (keyIter.hasNext()) {
                PacsAdditionalReason nextReason = getNextAdditionalReason(keyIter, reasonInfo, msg);

                // The list is fetched again on each pass, so reasons added earlier in this loop
                // also take part in the comparison; the scan stops at the first match.
                List<PacsAdditionalReason> additionalReasons = pacsEvent.getAdditionalReason();
                Iterator<PacsAdditionalReason> reasonIter = additionalReasons.iterator();

                boolean found = false;
                while (reasonIter.hasNext() && !found) {
                    PacsAdditionalReason existingReason = reasonIter.next();
                    if (existingReason.equals(nextReason)) {
                        found = true;
                    }
                }
                if (!found) {
                    LOGGER.debug("Adding reason to event block: " + nextReason);
                    pacsEvent.addAdditionalReason(nextReason);
                }
            }
        } else {
            Iterator<String> keyIter = reasonInfo.keySet().iterator();
            while (keyIter.hasNext()) {
                PacsAdditionalReason nextReason = getNextAdditionalReason(keyIter, reasonInfo, msg);

                LOGGER.debug("Adding reason to event block: " + nextReason);
                pacsEvent.addAdditionalReason(nextReason);
            }
        }
    }

    /**
     * Creates the next {@link PacsAdditionalReason} from the provided data. A look-up on the ErrorCodeDefinition table
     * will be performed if no Description is present.
     * @param keyIter
     * @param reasonInfo
     * @param msg
     * @return
     * @throws TransactionalException
     */
    private PacsAdditionalReason getNextAdditionalReason(Iterator<String> keyIter, Map<String, String> reasonInfo,
            Message msg) throws TransactionalException {
        // Each call advances the caller's key iterator exactly once, so the caller must check
        // hasNext before every call.
        String code = keyIter.next();
        String reason = reasonInfo.get(code);

        // When both code and reason are blank there is nothing to record, so no reason object is
        // built.
        if (Text.isBlank(code) && Text.isBlank(reason)) {
            return null;
        }

        PacsAdditionalReason nextAdditionalReason = new PacsAdditionalReason();
        if (!Text.isBlank(code)) {
            nextAdditionalReason.setCode(code);
        }

        // Missing reason text is looked up from the error code definitions, using the original
        // credit transfer or direct debit of msg for context. If that lookup is also blank, the
        // reason stays unset and a code-only reason is returned.
        if (Text.isBlank(reason)) {
            Message originalCTOrDD = this.commonCSMServiceImpl.getOriginalPaymentOrDebit(msg);
            reason = ErrorCodeDefinitionHelper.getErrorCodeDescription(msg, originalCTOrDD, code);
        }

        if (!Text.isBlank(reason)) {
            nextAdditionalReason.setReason(reason);
        }
        return nextAdditionalReason;
    }

    /**
     * Returns a map of the code, reason pairs found on the Status, Cancellation, or Reversal message.
     * @param msgName
     * @param pacsMessageAdapter
     * @return
     */
    private Map<String, String> getReasonInformation(String msgName, PacsMessageAdapter pacsMessageAdapter) {
        // The type lists are checked in the same order as in addReasonsToEventBlock. A name in
        // none of them gives null, which the caller treats as having no reasons.
        if (AbstractMessageFilter.STATUS_MSG_TYPES.contains(msgName)) {
            Map<String, String> reasonInfo = pacsMessageAdapter.getStatusReasonInfo();

            return reasonInfo;
        } else if (AbstractMessageFilter.CANCELLATION_MSG_TYPES.contains(msgName)) {
            Map<String, String> cancellationReasonInfo = pacsMessageAdapter.getCancellationReasonInfo();

            return cancellationReasonInfo;
        } else if (AbstractMessageFilter.REVERSAL_MSG_TYPES.contains(msgName)) {
            Map<String, String> reversalReasonInfo = pacsMessageAdapter.getReversalReasonInfo();

            return reversalReasonInfo;
        } else {
            return null;
        }
    }

    /**
     * Dispatches on the total number of transactions: 1 goes to the individual lookup by original
     * message id and transaction id, while 0 or more than 1 goes to the batch lookup. A negative
     * count matches no branch and returns the empty map. Each result maps a stored message id, as
     * a string, to its queue.
     */
    public Map<String, String> findOriginalMessage(Message msg) throws TransactionalException {
        PacsMessageAdapter pacsMessageAdapter = this.pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) msg);

        Map<String, String> messageInfoList = new HashMap<String, String>();

        if (pacsMessageAdapter.getTotalNumberOfTransactions() == 0) {

            messageInfoList = this.findBatch(msg, pacsMessageAdapter);

        } else if (pacsMessageAdapter.getTotalNumberOfTransactions() == 1) {

            messageInfoList = findIndividual(msg, pacsMessageAdapter);

        } else if (pacsMessageAdapter.getTotalNumberOfTransactions() > 1) {
            messageInfoList = this.findBatch(msg, pacsMessageAdapter);
        }
        return messageInfoList;
    }

    /**
     * Looks up the one stored message whose batch message id and transaction id match the original
     * ids. No match logs a warning and returns an empty map rather than null.
     */
    private Map<String, String> findIndividual(Message feedbackMsg, PacsMessageAdapter pacsMessageAdapter)
            throws TransactionalException {

        LOGGER.debug("findIndividual()");
        Map<String, String> messageInfoList = new HashMap<String, String>();
        String originalMessageId = pacsMessageAdapter.getOriginalMessageId();
        String originalTransactionId = pacsMessageAdapter.getOriginalTransactionId();

        MessageDomainObject messageDomainObject = this.getDomainObject(originalMessageId, originalTransactionId);

        if (messageDomainObject != null) {
            long messageId = messageDomainObject.getMessageId();
            String queue = messageDomainObject.getQueue();
            LOGGER.debug("process individual from queue " + queue + " with ID " + messageId);
            messageInfoList.put(String.valueOf(messageId), queue);
        } else {
            LOGGER.warn("Unexpected single Status message received - No records found with BatchMsgId = '"
                    + originalMessageId + "' and TransactionId = '" + pacsMessageAdapter.getOriginalTransactionId()
                    + "'");
        }

        return messageInfoList;
    }

    private Map<String, String> findBatch(Message feedbackMsg, PacsMessageAdapter pacsMessageAdapter)
            throws TransactionalException {

        LOGGER.debug("findGroup()");
        Map<String, String> messageInfoList = new HashMap<String, String>();
        // With group status PART the result comes from getOriginalMessagesByMessageId, which drops
        // the transactions listed in the message. Any other status returns every stored message of
        // the batch.
        if (pacsMessageAdapter.getGroupStatus().equals("PART")) {
            return this.getOriginalMessagesByMessageId(feedbackMsg);
        }
        String originalMessageId = pacsMessageAdapter.getOriginalMessageId();
        List<MessageDomainObject> domainObjectMessageList = getDomainObjectList(originalMessageId);

        // A null list logs a warning; an empty list simply gives an empty map.
        if (domainObjectMessageList != null) {
            Iterator<MessageDomainObject> messageIterator = domainObjectMessageList.iterator();

            while (messageIterator.hasNext()) {
                MessageDomainObject result = messageIterator.next();
                long messageId = result.getMessageId();
                String queue = result.getQueue();
                LOGGER.debug("add message from batch from queue " + queue + " with ID " + messageId);
                messageInfoList.put(String.valueOf(messageId), queue);
            }
        } else {
            LOGGER.warn("Unexpected bulk message received - No records found with BatchMsgId = '" + originalMessageId
                    + "'");
        }

        return messageInfoList;
    }

    /**
     * Collects the message's original transaction ids into a set, finds all stored messages in the
     * batch, and keeps only those whose transaction id is not in the set. For example, a batch
     * holding transactions A, B and C with listed ids [B] returns entries for A and C only.
     */
    protected Map<String, String> getOriginalMessagesByMessageId(Message message) throws TransactionalException {

        PacsMessageAdapter pacsMessageAdapter = this.pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
        String[] rejectedTxIds = pacsMessageAdapter.getOriginalTransactionIds();

        // A HashSet gives each contains check constant time and collapses duplicate ids.
        Collection<String> rejectedTransactions = new HashSet<String>();
        LOGGER.debug("There are " + rejectedTxIds.length + " rejected transactions");
        for (int i = 0; i < rejectedTxIds.length; i++) {
            LOGGER.debug("adding rejected transaction id " + rejectedTxIds[i]);
            rejectedTransactions.add(rejectedTxIds[i]);
        }
        LOGGER.debug("Rejected Transactions: " + rejectedTransactions);

        // The batch key comes from the ORIGINALTRANSACTIONID field of the message, not from the
        // adapter's original message id that findBatch uses.
        String originalMsgId = message.getString(Fields.ORIGINALTRANSACTIONID.getName());

        QBEBatchMessageId qbe = new QBEBatchMessageId();
        qbe.setBatchMessageId(originalMsgId);
        @SuppressWarnings("unchecked")
        List<MessageDomainObject> messageList = (List) MessageDomainObject.find(qbe);
        Iterator<MessageDomainObject> messageIterator = messageList.iterator();
        Map<String, String> acceptedMessageList = new HashMap<String, String>();

        while (messageIterator.hasNext()) {
            MessageDomainObject result = messageIterator.next();
            String txId = result.getTransactionId();
            if (rejectedTransactions.contains(txId)) {
                LOGGER.debug("transaction " + txId + " 'rejected'");
            }
            else {
                acceptedMessageList.put(String.valueOf(result.getMessageId()), result.getQueue());
            }
        }

        return acceptedMessageList;
    }

    /**
     * Performs a single-row read by batch message id and transaction id. The result can be null,
     * which findIndividual checks.
     */
    public MessageDomainObject getDomainObject(String originalMessageId, String originalTransactionId) {

        QBEBatchMessageId qbe = new QBEBatchMessageId();
        qbe.setBatchMessageId(originalMessageId);
        qbe.setTransactionId(originalTransactionId);
        MessageDomainObject messageDomainObject = (MessageDomainObject) MessageDomainObject.read(qbe);

        return messageDomainObject;
    }

    /**
     * Returns every stored message that shares the batch message id; findBatch handles a null
     * result.
     */
    public List<MessageDomainObject> getDomainObjectList(String originalMessageId) {

        QBEBatchMessageId qbe = new QBEBatchMessageId();
        qbe.setBatchMessageId(originalMessageId);
        @SuppressWarnings("unchecked")
        List<MessageDomainObject> domainObjectMessageList = (List) MessageDomainObject.find(qbe);

        return domainObjectMessageList;
    }

    /**
     * Returns true only for an On-Us message that is not incoming, whose status type is REJECT or
     * RETURN, and whose current MPM event equals the automatic reject or return event built from
     * config with source SYSTEM. A TransactionalException from the On-Us check is logged and
     * treated as not On-Us.
     */
    public boolean isEventAutoRejectReturnOnUs(Message message) throws MessageException, CommonTransactionalException {
        boolean isOnUs = false;
        try {
            isOnUs = this.onUsServiceImpl.isOnUs(message);
        } catch (TransactionalException e) {
            LOGGER.debug("Exception encountered while trying to evaluate if message is On-Us. Defaulting to false");
        }

        // The direction is compared by identity with INCOMING, so any other direction value goes
        // on to the status check.
        if (isOnUs && Direction.INCOMING != Direction.fromString(message.getString(Fields.DIRECTION.getName()))) {
            StatusType statusType = this.statusTypeIdentifierServiceImpl.getStatusType(message);
            if (statusType != StatusType.REJECT && statusType != StatusType.RETURN) {
                return false;
            }
            String typeOfEvent;
            if (statusType == StatusType.REJECT) {
                typeOfEvent = Event.CREDIT_TRANSFER_EVENT.AUTOMATIC_CREDIT_TRANSFER_REJECT_CREATED.name();
            } else {
                typeOfEvent = Event.CREDIT_TRANSFER_EVENT.AUTOMATIC_CREDIT_TRANSFER_RETURN_CREATED.name();
            }

            // If no config exists for the event type, this is null and the method returns false.
            // Otherwise the match depends on PacsEvent.equals comparing it with the adapter's
            // current event.
            PacsEvent autoRejectReturnEvent = getEventInformation(typeOfEvent, SYSTEM);
            PacsMessageAdapter pacsMessageAdapter = this.pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);

            return (autoRejectReturnEvent != null && autoRejectReturnEvent.equals(pacsMessageAdapter.getMpmEvent()));
        }
        return false;
    }
}
