/*
 * The incoming path chains lookups through the query-by-example domain object and MessageDA:
 * stored messages by batch id, each reloaded by message id, then its original payment and that
 * payment's status requests. Each original is one Message object that is updated (action, booking
 * action, event fields) before it goes to the back-office node and is transmitted, so the order of
 * those calls decides what each receiver gets. Outgoing and after-post calls have no side effects.
 * Failures anywhere in the incoming path surface as AccountPostingRuntimeException.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Account posting handler for accept status messages. The posting itself is skipped; on incoming it will :
 *<br/>
 * Retrieve the original messages whose batch message id matches the original transaction id. <br/>
 * Update their action based on the status type. <br/>
 * Trigger pending status requests and, where applicable, an event to the back office. <br/>
 * Transmit each original message to its queue. <br/>
 * See {@link AccountPostingHandler}
 *
 */

@Component
public class AcceptAccountPostingHandler implements AccountPostingHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(AcceptAccountPostingHandler.class);

    /**
     * Its answer, RECEIVED or not, selects the action written onto each original message.
     */
    @Autowired
    private StatusTypeIdentifierService statusTypeIdentifierService;
    @Autowired
    private EventService eventServiceImpl;
    /**
     * Classifies messages as payment or direct debit for the back-office check and for the choice
     * of event.
     */
    @Autowired
    private CommonCSMService commonCSMServiceImpl;
    /**
     * Source of every message reload and of the lookups by transaction id and cancellation id.
     */
    @Autowired
    private MessageDA messageDA;

    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext context) {
        try {
            // The result is fixed as SKIPPED before any work, so a normal return always reports
            // SKIPPED; an exception later means nothing is returned.
            AccountPostingResult postingResult = commonPost(message);
            StatusType statusType = statusTypeIdentifierService.getStatusType(message);
            // Example: a status whose original transaction id is B7, with two stored messages of
            // batch id B7, runs the loop twice, reloading, updating and transmitting each one.
            List<MessageDomainObject> messageList = getOriginalMessagesByMessageId(message);
            // A null list skips all updates, and the SKIPPED result is still returned.
            if (messageList != null) {
                LOGGER.debug("Original messages found: {}", messageList.size());

                for (MessageDomainObject result : messageList) {
                    long messageId = result.getMessageId();
                    LOGGER.debug("Processing messageId {}", messageId);
                    // The query yields domain objects, so the full Message is reloaded by id
                    // before it can be changed and sent.
                    Message original = messageDA.getByMessageID(messageId);
                    // RECEIVED gives the action Save; every other status type gives Accepted.
                    if (statusType.equals(StatusType.RECEIVED)) {
                        original.setAction("Save");
                    } else {
                        original.setAction("Accepted");
                    }

                    // Runs after the action is set and before the transmit below, so status
                    // requests are sent first and the back-office message already carries the new
                    // action.
                    updateStatusRequests(original, context);
                    sendEventToBackOffice(original, context);

                    // The target node comes from the original's own queue field, not from the
                    // context.
                    String nodeName = original.getString(Fields.QUEUE.getName());
                    LOGGER.debug("Original message action is {}, transmitting to {}", original.getAction(), nodeName);
                    context.transmit(nodeName, original);
                }
            }
            return postingResult;
        } catch (Exception e) {
            // Every exception is caught, including unchecked ones such as IllegalArgumentException
            // from the network check, and rethrown unchecked with the cause kept.
            throw new AccountPostingRuntimeException(
                "Error encountered when performing posting for incoming. Method postIncoming()", e);
        }

    }

    /**
     * Sets the booking action, chooses the accepted event, lets EventService fill the event data
     * and puts the message on the context's back-office node; does nothing when the check below
     * returns false.
     */
    private void sendEventToBackOffice(Message originalMessage, AccountPostingContext context) throws MessageException, CommonTransactionalException {
        if(willSendEventToBackOffice(originalMessage)) {
            originalMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
            // Credit transfer is the default event; only a message that CommonCSMService reports
            // as a direct debit switches it to the direct-debit event.
            String event = Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_ACCEPTED.name();
            if(commonCSMServiceImpl.isMessageDirectDebit(originalMessage)) {
                event = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_ACCEPTED.name();
            }
            eventServiceImpl.populateMPMEvent(originalMessage, event);
            context.putMessage(context.getBackOfficePostingNode(), originalMessage);
        }
    }

    /**
     * Returns false for a blank network. A non-blank value must exactly match a CSMNetwork
     * constant name, or valueOf throws IllegalArgumentException.
     */
    private boolean willSendEventToBackOffice(Message originalMessage) throws MessageException {
        boolean willSend = false;
        final String network = originalMessage.getString(Fields.NETWORK.getName());
        if (!Text.isBlank(network)) {
            switch (CSMNetwork.valueOf(network)) {
                case STEP2:
                case BACS:
                case UKFPS:
                    // The network alone is not enough: a STEP2 message that is neither a payment
                    // nor a direct debit still yields false.
                    if(commonCSMServiceImpl.isMessagePayment(originalMessage) || commonCSMServiceImpl.isMessageDirectDebit(originalMessage)) {
                        willSend = true;
                    }
                    break;
                // Every other network only logs and leaves the result false.
                default:
                    LOGGER.debug("Sending of event to back office is only allowed for STEP2, BACS, and UKFPS");
            }
        }
        return willSend;
    }

    /**
     * Outgoing accept statuses get only the SKIPPED result, with no lookups or transmits.
     */
    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext context) {
        return commonPost(message);
    }

    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext context) {
        return commonPost(message);
    }

    /**
     * Creates a new result on each call with status SKIPPED and no other fields set here.
     */
    private AccountPostingResult commonPost(Message message) {
        LOGGER.debug("Accept Posting ");
        AccountPostingResult result = new AccountPostingResult();
        result.setStatus(AccountPostingResult.Status.SKIPPED);
        return result;
    }

    /**
     * Finds the messages whose batch message id matches the
     * original transaction id of the given message
     *
     * @param message
     * @return the matching messages
     * @throws TransactionalException
     */

    private List<MessageDomainObject> getOriginalMessagesByMessageId(Message message) throws TransactionalException {
        // The status message's original transaction id is matched against batch message ids, so
        // one status can release many stored messages.
        String originalMsgId = message.getString(Fields.ORIGINALTRANSACTIONID.getName());
        LOGGER.debug("Searching messages with original batch message Id {}", originalMsgId);
        QBEBatchMessageId qbe = new QBEBatchMessageId();
        qbe.setBatchMessageId(originalMsgId);
        return (List) MessageDomainObject.find(qbe);
    }

    private void updateStatusRequests(Message original, AccountPostingContext context) throws MessageException, CommonTransactionalException {
        // Two-step lookup: the original's own original transaction id finds the payment, and that
        // payment's cancellation transaction id then selects the status requests.
        String origTxId = original.getString(Fields.ORIGINALTRANSACTIONID.getName());
        Message originalPaymentMessage = messageDA.getByTransactionID(origTxId);

        // If no payment is found, null is passed on as the cancellation id to the status-request
        // lookup.
        String cancTxId = Objects.nonNull(originalPaymentMessage) ?
                originalPaymentMessage.getString(Fields.CANCELLATIONTRANSACTIONID.getName()) : null;

        List<Message> statusRequests = messageDA.getStatusRequestByCancellationTxId(cancTxId);
        for (Message srMessage : statusRequests) {
            // Each matching status request is sent back for processing on the incoming CSM node
            // with this action.
            srMessage.setAction("Process Status Request");

            context.transmit(Queue.INCOMING_CSM_FOR_PROCESSING.getNodeName(), srMessage);
        }
    }
}
