/*
 * Posts a negative resolution message by resending its original payment or debit to the back
 * office, then handles the back office reply. Both post entry points share commonPost. It finds
 * the original through CommonPostingHelper, then the cancellation from that original, and then
 * takes either the delayed posting path or the path that checks booking state. The action it sets
 * on the resolution message is what the router in this package reads to choose the next node.
 * afterPost runs on the back office reply: it reloads the original, finds the resolution and the
 * cancellation by transaction id, and sets bookings and actions from the validation status. After
 * the original is put on a queue for posting, status requests tied to the cancellation transaction
 * id are sent on for processing.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.google.common.collect.ImmutableList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.Posting;
import com.oblatro.meridian.userapi.csm.event.EventUtil;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Account posting handler for negative resolution messages.
 *
 * A negative resolution message references the original payment or debit message and its
 * cancellation. Posting it sends the original message to the back office posting node again,
 * unless the cancellation has not been reversal booked or the original message is already booked.
 * With delayed posting, the original and cancellation messages are only updated and a posting
 * event is generated.
 */
public abstract class DefaultNegativeResolutionAccountPostingHandler implements AccountPostingHandler
{

    private static final Logger logger = LoggerFactory.getLogger(DefaultNegativeResolutionAccountPostingHandler.class);

    /**
     * Used as the resolution's action and as the detail key of the SKIPPED result; the router
     * matches the same string and sends the message to the posting bypass node.
     */
    protected static final String ORIGINAL_MESSAGE_ALREADY_BOOKED = "OriginalMessageAlreadyBooked";

    /**
     * Finds the original and cancellation messages and does the booking, retry and error work that
     * commonPost and afterPost need.
     */
    @Autowired
    private CommonPostingHelper commonPostingHelper;

    @Autowired
    private CommonCSMService commonCSMService;

    @Autowired
    private EventUtil eventUtil;

    /**
     * Read only by updateStatusRequests; afterPost fetches its own MessageDA bean from
     * AppContextManager.
     */
    @Autowired
    private MessageDA messageDA;

    /**
     * Incoming and outgoing share one path; commonPost reads the DIRECTION field itself where
     * direction matters.
     */
    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext context)
    {
        return commonPost(message, context);
    }


    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext context)
    {
        return commonPost(message, context);
    }

    /**
     * Returns BACK_OFFICE_BOOKED when delayed posting is on or when the cancellation booking check
     * returns false. Returns SKIPPED when the original is already booked, and otherwise SUBMITTED
     * once the original is on the back office node. Any exception, including Validate's
     * IllegalArgumentException for a missing message, is rethrown wrapped in
     * AccountPostingRuntimeException.
     */
    private AccountPostingResult commonPost(Message resolutionMsg, AccountPostingContext context)
    {
        Message originalCtOrDdMsg = null;
        Message cancellationMsg = null;
        // The ids start at 0 so that the error text can be built even when a failure comes before
        // they are read; a null resolution message gives id 0 in the message.
        long resolutionMsgId = 0L;
        long originalCtOrDdMsgId = 0L;
        long cancellationMsgId = 0L;
        
        try
        {
            Validate.notNull(resolutionMsg, "commonPost() called with null resolution messasge.");
            resolutionMsgId = resolutionMsg.getMessageId();

            // Step1 :Retrieve Original Paid/Debit message of the Conversation
            originalCtOrDdMsg = commonPostingHelper.getOriginalPaymentOrDebit(resolutionMsg);

            // A missing original ends processing here, and the catch block below wraps the error.
            Validate.notNull(originalCtOrDdMsg, "Unable to find the original message for the negative resolution message with messageid " + resolutionMsgId);
            originalCtOrDdMsgId = originalCtOrDdMsg.getMessageId();
            logger.debug("Original message id {0} retrieved from the negative resolution message {1} ", originalCtOrDdMsgId, resolutionMsgId);

            // Step 2: Retrieve Cancellation message of the conversation
            cancellationMsg = commonPostingHelper.getCancellationMessage(originalCtOrDdMsg);
            // The cancellation is looked up from the original, not from the resolution, so this
            // check only runs once an original has been found.
            Validate.notNull(cancellationMsg, "Unable to find the cancellation message for the negative resolution message with messageid " + resolutionMsgId);
            cancellationMsgId = cancellationMsg.getMessageId();
            logger.debug("Cancellation message id {0} retrieved for the negative resolution message {1} ", cancellationMsgId, resolutionMsgId);

            // Delayed posting skips both booking checks: the messages are updated and queued, and
            // the result is BACK_OFFICE_BOOKED in both directions.
            if (commonCSMService.isDelayedPosting(resolutionMsg))
            {
                // Case: When delayed posting is enabled
                logger.debug("Delayed Posting is enabled for the negative resolution message with messageid " + resolutionMsgId);
                String bookingIndicator = resolutionMsg.getString(Fields.BOOKINGINDICATOR.getName());
                // A booking indicator that is already present is kept; only a blank one is set to
                // Booking Reversed.
                if (Text.isBlank(bookingIndicator))
                {
                    resolutionMsg.setField(Fields.BOOKINGINDICATOR.getName(), "Booking Reversed");
                }
                resolutionMsg.setAction("PostingBooked");
                String cancellationQueue = cancellationMsg.getString(Fields.QUEUE.getName());
                // Stores the resolution's message id on the cancellation, which links the two.
                cancellationMsg.setField(Fields.SEPARETURNMSGID.getName(), resolutionMsg.getMessageId());

                String originalMsgQueue = originalCtOrDdMsg.getString(Fields.QUEUE.getName());
                String resolutionDirection = resolutionMsg.getString(Fields.DIRECTION.getName());

                // Only "I", in any case, counts as incoming; null or any other value takes the
                // else branch. Incoming transmits the cancellation with action Returned, while the
                // other branch only puts it back on its queue and then reprocesses status
                // requests.
                if (resolutionDirection != null && resolutionDirection.equalsIgnoreCase("I"))
                {
                    // Incoming Case
                    logger.debug("Updating original payment/debit negative resolution has been created by user for network " + resolutionMsg.getString(Fields.NETWORK.getName()));
                    context.putMessage(originalMsgQueue, originalCtOrDdMsg);
                    cancellationMsg.setAction("Returned");
                    context.transmit(cancellationQueue, cancellationMsg);
                }
                else
                {
                    context.putMessage(originalMsgQueue, originalCtOrDdMsg);
                    context.putMessage(cancellationQueue, cancellationMsg);
                    updateStatusRequests(originalCtOrDdMsg, context);
                }

                // In both branches the original has already been put on its own queue, and it is
                // put again on the back office posting node, marked to generate a posting event.
                originalCtOrDdMsg.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
                String postingNode = context.getBackOfficePostingNode();
                context.putMessage(postingNode, originalCtOrDdMsg);

                return AccountPostingResult.BACK_OFFICE_BOOKED;
            }

            // Step 3: Check if the Cancellation Message associated with the original message has been reversed Booked
            boolean cancellationBooked = commonPostingHelper.originalBookingReversed(cancellationMsg);

            if (!cancellationBooked)
            {
                // If the cancellation has already been reversed, then go for exit
                resolutionMsg.setAction("PostingBooked");
                logger.debug("Cancellation with message id {0} has already been reversed ", cancellationMsgId);
                return AccountPostingResult.BACK_OFFICE_BOOKED;
            }

            // Step 4: Check if the original message for the cancellation has already been booked
            if (commonPostingHelper.messageIsBooked(originalCtOrDdMsg))
            {
                // The SKIPPED result carries the cancellation id and the original id as detail
                // arguments, in that order.
                resolutionMsg.setAction(ORIGINAL_MESSAGE_ALREADY_BOOKED);
                String details = "Cancellation with message id {0} has already been reverse posted or the original message id {1} for the cancellation has already been booked ";
                logger.debug(details, cancellationMsgId, originalCtOrDdMsgId);
                AccountPostingResult accountPostingResult = new AccountPostingResult(AccountPostingResult.Status.SKIPPED);
                accountPostingResult.addDetails(ORIGINAL_MESSAGE_ALREADY_BOOKED, details, cancellationMsgId, originalCtOrDdMsgId);
                return accountPostingResult;
            }

            // Step 5: Update Booking Action for Original Payment/Collection Message
            resolutionMsg.setAction("Cancellation Rejected");
            originalCtOrDdMsg.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
            // The original is sent for booking with an empty reversal indicator and with booking
            // action Generate Posting.
            originalCtOrDdMsg.setField(Fields.REVERSALINDICATOR.getName(), "");

            // Update the Booking Indicator on the Cancellation Message as awaiting booking reversal
            cancellationMsg.setField(Fields.BOOKINGINDICATOR.getName(), "Awaiting Booking Reversal");

            // Clear old errors
            commonPostingHelper.clearPostingErrors(originalCtOrDdMsg);

            // Send the Original Payment/Collection Message to the back office, for booking
            String postingNode = context.getBackOfficePostingNode();
            // The resolution's MPM event data is copied onto the original before it leaves for the
            // back office.
            eventUtil.copyMpmEvent(resolutionMsg, originalCtOrDdMsg);
            
            // A retried resolution first lets the helper adjust the original through the context.
            if(commonPostingHelper.isRetry(resolutionMsg))
            {
                commonPostingHelper.updateRetryOriginalMessage(originalCtOrDdMsg, context);
            }
            
            // All field changes above are made before this put, so the posted original carries
            // them.
            context.putMessage(postingNode, originalCtOrDdMsg);

            // Status requests are reprocessed only after the original has been put on the posting
            // node.
            updateStatusRequests(originalCtOrDdMsg, context);

            // The result holds both messages, and the original is also set separately as the
            // result's original message.
            AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.SUBMITTED, resolutionMsg, originalCtOrDdMsg);
            result.setOriginalMessage(originalCtOrDdMsg);
            return result;

        }
        catch (Exception e)
        {
            throw new AccountPostingRuntimeException("Exception occured while trying to perform NegativeResolutionPosting for resoluton message with id " + resolutionMsgId, e);
        }

    }

    /**
     * Handles the back office reply for the original. A blank validation status gives UNKNOWN.
     * VALID marks the original Booked and the cancellation Booking Reversed, giving SUCCESS. Any
     * other status gives FAILED with the error details copied. A null message returns null without
     * throwing.
     */
    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext context)
    {
        String postingStatus;
        long messageId = 0L;
        try
        {
            if (message == null)
            {
                logger.error("Message is null. Returning null from NegatvieResolutionPosting.afterPost().");
                return null;
            }
            // The message id is stored as a double and cast to long to look up the stored
            // original.
            messageId = (long) message.getDouble(Fields.MESSAGEID.getName());

            // Step 1: Get the Original Message by its Message Id
            MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
            Message originalMessage = messageDA.getByMessageID(messageId);

            Validate.notNull(originalMessage, "Unable to find the original copy of the trasanaction sent to the back office. MessageId " + messageId);

            // Step 2: Get the resolution message and direction
            Direction direction = Direction.fromString(message.getString(Fields.DIRECTION.getName()));
            // Only OUTGOING uses the outgoing posting in progress node; every other direction uses
            // the incoming one.
            String postingInProgressNode = direction == Direction.OUTGOING ?
                    context.getOutgoingPostingInProgressNode() : context.getIncomingPostingInProgressNode();

            String transactionId = message.getString(Fields.TRANSACTIONID.getName());
            Collection<String> acceptableQueues = ImmutableList.of(postingInProgressNode);

            // The resolution is searched only among MPMResolution messages on that single node,
            // matched by the reply's transaction id.
            Message resolution = messageDA.getByOriginalTransactionID(transactionId, ImmutableList.of("MPMResolution"), acceptableQueues);

            Validate.notNull(resolution, "Unable to find a resolution message with original transaction id " + transactionId + "  for the payment/collection with id "
                    + messageId);

            String resolutionQueue = resolution.getString(Fields.QUEUE.getName());

            // Step 3: Get the cancellation message of the transaction

            Message cancellation = messageDA.getByOriginalTransactionID(transactionId, CSMFilterConstants.CANCELLATIONS_HANDLED);

            // The cancellation must exist as well, or the reply is rejected through the wrapped
            // exception.
            Validate.notNull(cancellation, "Unable to find a cancellation message with original transaction id " + transactionId + "  for the payment/collection with id "
                    + messageId);

            AccountPostingResult result;
            // Check the validation status returned by the back office
            String validationStatus = message.getString(Fields.VALIDATIONSTATUS.getName());
            // A blank status returns early: the resolution is transmitted with action Unknown, and
            // no booking indicator is written.
            if (Text.isBlank(validationStatus))
            {
                result = new AccountPostingResult(AccountPostingResult.Status.UNKNOWN, message, originalMessage);
                resolution.setAction("Unknown");
                context.transmit(resolutionQueue, resolution);
                return result;
            }
            else if (Posting.BACK_OFFICE_POSTING_STATUS.VALID.getValue().equalsIgnoreCase(validationStatus))
            {
                // Get the Original Payment on the originalMessage
                String originalMessageQueue = originalMessage.getString(Fields.QUEUE.getName());
                String cancellationQueue = cancellation.getString(Fields.QUEUE.getName());
                // Reloads the original through the context using its id and queue, so the updates
                // below apply to the context's copy and not to the one from MessageDA.
                originalMessage = context.getMessage(messageId, originalMessageQueue);
                originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booked");
                cancellation.setField(Fields.BOOKINGINDICATOR.getName(), "Booking Reversed");

                // Outgoing transmits both messages with new actions, and the router needs those
                // actions. Incoming only puts them back on their own queues.
                if (direction == Direction.OUTGOING)
                {
                    originalMessage.setAction("Cancellation rejected by CPTY");
                    context.transmit(originalMessageQueue, originalMessage);

                    cancellation.setAction("Returned");
                    context.transmit(cancellationQueue, cancellation);
                }
                else
                {
                    // For Incoming put the messages on its own queue
                    context.putMessage(originalMessageQueue, originalMessage);
                    context.putMessage(cancellationQueue, cancellation);
                }
                
                // This value is written to the resolution's booking indicator after the branch, in
                // both the success and the failure case.
                postingStatus = "Original Booking Rebooked";
                resolution.setAction("PostingSuccess");
                result = new AccountPostingResult(AccountPostingResult.Status.SUCCESS, message, originalMessage);
            }
            else
            {
                postingStatus = "Posting Failed";
                // Copies the back office error details from the reply onto the resolution before
                // it is routed to the failed node.
                commonPostingHelper.addErrorDetails(message, resolution);
                resolution.setAction("PostingFailed");
                result = new AccountPostingResult(AccountPostingResult.Status.FAILED, message, originalMessage);
            }
            resolution.setField(Fields.BOOKINGINDICATOR.getName(), postingStatus);
            context.transmit(resolutionQueue, resolution);
            return result;

        }
        catch (Exception e)
        {
            throw new AccountPostingRuntimeException("Exception occured while trying to perform NegativeResolutionPosting for the MessageId " + messageId, e);
        }
    }
    
    /**
     * Finds the status requests by the original's cancellation transaction id and transmits each
     * one to RECEIVEDINCOMINGCSM with action Process Status Request. An empty list does nothing,
     * and a null original passes a null id to the lookup.
     */
    private void updateStatusRequests(Message originalCtOrDdMsg, AccountPostingContext context) throws MessageException, CommonTransactionalException
    {
        String cancTxId = originalCtOrDdMsg != null? originalCtOrDdMsg.getString(Fields.CANCELLATIONTRANSACTIONID.getName()) : null;
        
        List<Message> statusRequests = messageDA.getStatusRequestByCancellationTxId(cancTxId);
        for (Message srMessage : statusRequests) {
          srMessage.setAction("Process Status Request");         
          context.transmit(Queue.RECEIVEDINCOMINGCSM.getNodeName(), srMessage);
        }
    }

}
