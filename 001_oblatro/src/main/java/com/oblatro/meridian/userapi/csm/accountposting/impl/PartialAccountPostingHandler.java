/*
 * Handles partial account postings without posting anything: every entry point returns a result
 * whose status is SKIPPED. For an incoming message it also finds the messages of the original
 * batch whose transaction ids are not among the incoming pacs message's original transaction ids.
 * It reloads each of these, sets its action from the incoming message's status type, and transmits
 * it through the posting context to the node named in its queue field. Any exception during
 * incoming processing is wrapped in an AccountPostingRuntimeException.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.util.Fields;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PartialAccountPostingHandler implements AccountPostingHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(PartialAccountPostingHandler.class);

    /**
     * Used only to build the pacs adapter that supplies the rejected original transaction ids of
     * the incoming message.
     */
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    /**
     * Gives the status type of the incoming message, which decides the action set on each
     * transmitted original.
     */
    @Autowired
    private StatusTypeIdentifierService statusTypeIdentifierService;

    /**
     * Loads the full original message by id, because the batch lookup returns only domain objects.
     */
    @Autowired
    private MessageDA messageDA;

    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext context) {
        try {
            // The SKIPPED result is built first and returned unchanged; the transmissions below do
            // not alter it.
            AccountPostingResult postingResult = commonPost(message);
            StatusType statusType = statusTypeIdentifierService.getStatusType(message);

            List<MessageDomainObject> messageList = getOriginalMessagesByMessageId(message);

            // If got the original Message, transmit message
            if (messageList != null) {

                Iterator<MessageDomainObject> messageIterator = messageList.iterator();

                // Sends one message for each accepted original; for example, a batch of 3
                // transactions with 1 id listed as rejected yields 2 transmissions.
                while (messageIterator.hasNext()) {
                    MessageDomainObject result = messageIterator.next();
                    long messageId = result.getMessageId();
                    Message original = messageDA.getByMessageID(messageId);

                    // A RECEIVED status marks each original "Save"; any other status type marks it
                    // "Accepted".
                    if (statusType.equals(StatusType.RECEIVED)) {
                        original.setAction("Save");
                    } else {
                        original.setAction("Accepted");
                    }

                    String nodeName = original.getString(Fields.QUEUE.getName());
                    context.transmit(nodeName, original);
                }
            }
            return postingResult;
        } catch (Exception e) {
            throw new AccountPostingRuntimeException(
                "Error encountered when posting incoming message in PartialAccountPostingHandler. ", e);
        }
    }

    @Override
    public AccountPostingResult postOutgoing(Message message,
                                             AccountPostingContext context) {
        return commonPost(message);
    }

    @Override
    public AccountPostingResult afterPost(Message message,
                                          AccountPostingContext context) {
        return commonPost(message);
    }

    /**
     * Ignores its argument and creates a new SKIPPED result on every call, so the outgoing,
     * incoming and after-post paths all report the same status.
     */
    private AccountPostingResult commonPost(Message message) {
        LOGGER.debug("Accept Posting ");
        AccountPostingResult result = new AccountPostingResult();
        result.setStatus(AccountPostingResult.Status.SKIPPED);
        return result;
    }

    /**
     * Method obtain the list of original messages which are not rejected.
     *
     * @throws TransactionalException
     */
    private List<MessageDomainObject> getOriginalMessagesByMessageId(Message message)
            throws TransactionalException {
        // The cast requires an XmlMessage; any other type throws ClassCastException, which
        // postIncoming wraps.
        PacsMessageAdapter pacsMessageAdapter =
                pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
        String[] rejectedTxIds = pacsMessageAdapter.getOriginalTransactionIds();
        // A HashSet gives constant-time membership checks in the filter below and collapses
        // duplicate ids.
        Collection<String> rejectedTransactions = new HashSet<>();
        LOGGER.debug("There are "+rejectedTxIds.length+" rejected transactions");
        rejectedTransactions.addAll(Arrays.asList(rejectedTxIds));
        LOGGER.debug("Rejected Transactions: "+ rejectedTransactions);
        // The original batch message id links the incoming message to the batch whose messages are
        // looked up.
        String originalMsgId = message.getString(Fields.ORIGINALBATCHMESSAGEID.getName());

        QBEBatchMessageId qbe = new QBEBatchMessageId();
        qbe.setBatchMessageId(originalMsgId);
        List<MessageDomainObject> messageList = (List) MessageDomainObject.find(qbe);

        List<MessageDomainObject> acceptedMessageList = new ArrayList<>();
        // Keeps the order of the lookup result; if the incoming message lists no original
        // transaction ids, every message in the batch is kept.
        messageList.stream().forEach(messageDomainObject->{
            String txId = messageDomainObject.getTransactionId();
            if(rejectedTransactions.contains(txId))
                LOGGER.debug("transaction "+txId +" 'rejected'");
            else{
                LOGGER.debug("transaction "+txId +" 'accepted'");
                acceptedMessageList.add(messageDomainObject);
            }
        });

        return acceptedMessageList;
    }
}
