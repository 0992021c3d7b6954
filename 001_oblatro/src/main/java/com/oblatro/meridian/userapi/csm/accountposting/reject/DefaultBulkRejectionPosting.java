package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This is a stateless Spring singleton. All per-call state stays in local variables, so concurrent
 * calls do not share data.
 */
@Component
public class DefaultBulkRejectionPosting implements BulkRejectionPosting {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultBulkRejectionPosting.class);

    @Autowired
    private CommonPostingHelper commonPostingHelper;

    @Autowired
    private MessageDA messageDA;

    @Autowired
    private DefaultRejectPostingFactory defaultRejectPostingFactory;

    @Autowired
    private RejectPostingHelper defaultRejectPostingHelper;

    /**
     * Rejects every message of the bulk that has not been rejected yet and
     * returns BULK_SUBMITTED with the processed message ids, or SKIPPED when
     * nothing had to be rejected.
     */
    @Override
    public AccountPostingResult doPosting(Message message, Message originalMessage,
            AccountPostingContext context) throws AccountPostingException {

        try {

            // Step 1: Get original message id
            String originalMsgId = message.getString(Fields.ORIGINALTRANSACTIONID.getName());
            LOGGER.debug("Processing bulk reject with original message Id of " + originalMsgId);

            // Step 2 : get all messages by the original message ID
            List<Long> messageIds = new ArrayList<Long>();
            List<MessageDomainObject> messageList = commonPostingHelper
                    .getOriginalMessagesByMessageId(message);

            // Step 3: For each of the messages in the list, load the message
            // and reject it if it has not been rejected yet
            if (messageList != null) {

                Iterator<MessageDomainObject> messageIterator = messageList.iterator();

                while (messageIterator.hasNext()) {

                    // This logs the whole retrieved list once for each member, not once per bulk.
                    LOGGER.debug(Codec.structuredListToString("Messages retrieved", messageList));

                    MessageDomainObject result = messageIterator.next();

                    long messageId = result.getMessageId();

                    LOGGER.debug("Check whether the message has already been rejected before rejecting it "
                            + messageId);

                    Message originalMsg = messageDA.getByMessageID(messageId);

                    // The force-post setting of the bulk message is copied onto each member before
                    // it is posted, so each rejection follows the bulk's choice.
                    commonPostingHelper.setForcePostField(originalMsg, message);

                    String queue = originalMsg
                            .getString(com.oblatro.meridian.util.Fields.QUEUE.getName());

                    // The queue check makes a repeated bulk rejection idempotent: members already
                    // in the rejection node are skipped and are not added to the result.
                    if (!messageRejected(messageId, queue, context)) {

                        LOGGER.debug("Rejecting the message with Id '" + messageId + "'");

                        defaultRejectPostingHelper.processPosting(message, originalMsg, context,
                                defaultRejectPostingFactory);

                        // This is to add ExternalReference record for afterPost
                        // method use.

                        Message originalPaymentOrDebit = commonPostingHelper
                                .getOriginalPaymentOrDebit(originalMsg);
                        // The id kept for afterPost is the id of the original payment or debit,
                        // not the id of the bulk member just rejected. A single id can appear in
                        // the list more than once if two members lead to the same payment or
                        // debit.
                        long originalPaymentOrDebitMessageId = originalPaymentOrDebit.getMessageId();

                        // Add ExternalReference record

                        LOGGER.debug("Add ExternalReference record for afterPost method use for messageId '"
                                + messageId + "'");

                        // The record is keyed by the payment/debit message id, with the bulk's
                        // original transaction id as reference type and a fixed key of "X". Every
                        // processed item of one bulk therefore shares a reference type, which is
                        // how afterPost can find them as a group.
                        addExternalReferenceForAfterPost(originalMsgId,
                                originalPaymentOrDebitMessageId);

                        LOGGER.debug("Add record to message list with Id '"
                                + originalPaymentOrDebitMessageId + "'");

                        // Add the processed message to the list for
                        // afterPosting method.
                        // Use original payment/debit message id to do
                        // afterPosting.
                        messageIds.add(Long.valueOf(originalPaymentOrDebitMessageId));

                    }
                    else {

                        LOGGER.debug("Message with Id '" + messageId + "' has already been rejected");

                    }
                }
            }

            AccountPostingResult accountPostingResult;

            // This branch also covers a null or empty list from the lookup and a bulk whose
            // members were all rejected already. In each of these cases the result is SKIPPED.
            if (messageIds.size() > 0) {

                LOGGER.debug("Setting up posting result of BULK_SUBMITTED");

                // Step 4: Return result of BULK_SUBMITTED

                accountPostingResult = new AccountPostingResult(AccountPostingResult.Status.BULK_SUBMITTED);

                accountPostingResult.setMessageIds(messageIds);
                accountPostingResult.addDetails("BulkRejectionProcessed",
                        "The bulk with batch message Id of {1} has been rejected", originalMsgId);

                // For fed network bulks, the original status message is attached only for negative
                // responses, positive resolutions and returns. Other status types leave it unset.
                if (defaultRejectPostingHelper.isFedNetwork(message)) {
                    Message originalMsg = commonPostingHelper.getOriginalMessage(message);
                    StatusType statusType = StatusTypeIdentifier.getStatusType(originalMsg);
                    if (statusType.equals(StatusType.NEGATIVE_RESPONSE)
                            || statusType.equals(StatusType.POSITIVE_RESOLUTION)
                            || statusType.equals(StatusType.RETURN)) {
                        // Set originalStatusMessage during rejection for fed
                        // network payments
                        accountPostingResult.setOriginalStatusMessage(originalMsg);
                    }
                }

            }
            else {

                // Setup posting result of skipped
                LOGGER.debug("Setting up posting result of SKIPPED");
                accountPostingResult = new AccountPostingResult(AccountPostingResult.Status.SKIPPED);
                accountPostingResult.addDetails("BulkRejectionProcessed",
                        "The bulk with batch message Id of {1} has already been rejected",
                        originalMsgId);
            }

            // The result always carries the incoming bulk message, whether its status is
            // BULK_SUBMITTED or SKIPPED.
            accountPostingResult.setMessage(message);

            return accountPostingResult;

        }
        catch (MeridianException e) {

            // Only MeridianException is translated into AccountPostingException. Runtime
            // exceptions pass through unchanged.
            throw new AccountPostingException(e);
        }
    }

    /**
     * Check if the message has already been rejected, i.e. its queue is the
     * rejection node of the context.
     * 
     * @param messageId id of the message, used for logging
     * @param queue current queue of the message
     * @param context posting context holding the rejection node
     * @return true if the message is in the rejection node
     */
    private boolean messageRejected(long messageId, String queue, AccountPostingContext context) {

        LOGGER.debug("Current queue of message '" + messageId + "' is '" + queue + "'");

        // A null rejection node throws here, while a null queue simply compares unequal, so a
        // message with no queue is treated as not yet rejected and is rejected again.
        return context.getRejectionNode().equals(queue);
    }

    /**
     * Add external reference for afterPost method to know what messages were
     * processed.
     * 
     * @param originalMsgId Bulk payment message
     * @param messageId Original payment/debit message of processed debit
     * @throws CommonTransactionalException if the record could not be added
     */
    private void addExternalReferenceForAfterPost(String originalMsgId, long messageId)
            throws CommonTransactionalException {

        // Any failure, not only a MeridianException, is wrapped. It stops the loop in doPosting,
        // but postings already done for earlier members in this call are not undone here.
        try {

            ExternalReferenceKeys externalReferenceKeys = new ExternalReferenceKeys();
            externalReferenceKeys.setMessageId(messageId);
            externalReferenceKeys.setReferenceType(originalMsgId);
            // The key is a constant marker. Only the message id and reference type carry
            // information.
            externalReferenceKeys.setReferenceKey("X");
            externalReferenceKeys.add();
        }
        catch (Exception e) {

            final String errorMsg = "Exception occured while trying to add ExternalReference record for afterPost method use for messageId "
                    + messageId;
            LOGGER.error(errorMsg, e);

            throw new CommonTransactionalException(errorMsg, e);
        }
    }

}
