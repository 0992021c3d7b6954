/*
 * Picks a settlement posting handler per message and forwards incoming posting and the after-post
 * step to it, while outgoing posting is rejected. postIncoming lets SettlementAccountPostingHelper
 * choose the handler from the message itself. afterPost first finds the settlement status message
 * linked to the transaction by walking the original-transaction-id chain through MessageDA. It
 * then lets the helper choose a handler from that message and calls afterPost on it with the
 * message being posted. Errors from either path are rethrown as AccountPostingRuntimeException.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.google.common.collect.ImmutableList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SuppressWarnings("WeakerAccess")
public class DefaultSettlementAccountPostingHandler implements AccountPostingHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultSettlementAccountPostingHandler.class);

    @Autowired
    private SettlementAccountPostingHelper settlementAccountPostingHelper;

    @Autowired
    private MessageDA messageDA;

    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext accountPostingContext) {
        // Any exception, including one thrown by the helper or by the chosen handler, is logged
        // and wrapped, so callers see only AccountPostingRuntimeException.
        try{
            LOGGER.debug("Settlement Posting postIncoming ");
            AccountPostingHandler settlementPostingHandler = settlementAccountPostingHelper.getSettlementPosting(message);
            return settlementPostingHandler.postIncoming(message,accountPostingContext);
        } catch (Exception e){
            String errorText = "Exception occured while trying to process an Settlement Status Message";
            LOGGER.error(errorText,e);
            throw new AccountPostingRuntimeException(errorText, e);
        }
    }

    /**
     * Settlement posting is only supported for the incoming direction.
     *
     * @throws AccountPostingRuntimeException always
     */
    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext accountPostingContext) {
        throw new AccountPostingRuntimeException("Unsupported Operation : Settlment Posting class can only be invoked for Incoming Direction ");
    }

    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext accountPostingContext) {
        try {
            // Only a direction equal to "O", ignoring case, selects the outgoing in-progress node;
            // any other value selects the incoming one.
            String direction = message.getString(Fields.DIRECTION.getName());
            String transactionId = message.getString(Fields.TRANSACTIONID.getName());

            String postingInProgressNode =
                    direction.equalsIgnoreCase("O") ?
                            accountPostingContext.getOutgoingPostingInProgressNode() :
                            accountPostingContext.getIncomingPostingInProgressNode();

            // A single-entry list, so the chain walk below accepts a message only if it sits on
            // this in-progress node.
            Collection<String> acceptableQueues = ImmutableList.of(postingInProgressNode);

            Message settlementStatusMessages = getReceivedSettlementMessage(transactionId, acceptableQueues);

            // The handler is chosen from the found settlement message, but it is then run against
            // the message being posted.
            AccountPostingHandler settlementPostingHandler = settlementAccountPostingHelper.getSettlementPosting(settlementStatusMessages);
            return settlementPostingHandler.afterPost(message,accountPostingContext);

        } catch (TransactionalException e){
            throw new AccountPostingRuntimeException("Encountered an error in posting " + message.getMessageName() +
                    " with messageId " + message.getMessageId(), e);
        }
    }

    /**
     * Follows the chain of messages linked by original transaction id until a handled
     * status message sitting on one of the acceptable queues is found.
     */
    private Message getReceivedSettlementMessage(String transactionId, Collection<String> acceptableQueues)
            throws MessageException {
        Message chainMessage;

        LOGGER.debug("Searching for message with original transaction id set to " + transactionId);
        // Looks up the message whose original transaction id is the given id; a null result ends
        // the walk, and null is returned.
        chainMessage = messageDA.getByOriginalTransactionID(transactionId);
        if (chainMessage != null) {
            String msgType = chainMessage.getMessageName();
            String queue = chainMessage.getString(Fields.QUEUE.getName());
            // For a reversal, a second lookup restricted to the handled status types is tried
            // first. Its result is returned at once when its queue is non-blank and acceptable;
            // otherwise the reversal itself goes through the checks below.
            if (msgType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMREVERSAL.getType())) {
                Message settlementMessage = messageDA.getByOriginalTransactionID(
                        transactionId, CSMFilterConstants.STATUSES_HANDLED);
                if (settlementMessage != null) {
                    String settlementQueue = settlementMessage.getString(Fields.QUEUE.getName());
                    if (!Text.isBlank(settlementQueue) && acceptableQueues.contains(settlementQueue)) {
                        return settlementMessage;
                    }
                }
            }
            LOGGER.debug("Found " + msgType + " on queue " + queue + " with original transaction id " + transactionId);

            // A message is returned only when it is both on an acceptable queue and of a handled
            // status type. Otherwise the walk follows the link by using this message's own
            // transaction id as the next original id, one recursion level per link. Example: id T1
            // finds message M2 with transaction id T2 on another queue, so the search repeats with
            // T2. That search finds M3 on the in-progress node with a handled status, and M3 is
            // returned.
            if (!acceptableQueues.contains(queue) || !CSMFilterConstants.STATUSES_HANDLED.contains(msgType)) {
                String newTransactionId = chainMessage.getString(Fields.TRANSACTIONID.getName());
                chainMessage = getReceivedSettlementMessage(newTransactionId, acceptableQueues);
            }
        }

        LOGGER.debug(chainMessage == null ? "No settlement message found" : "Returning settlement message");
        return chainMessage;
    }
}
