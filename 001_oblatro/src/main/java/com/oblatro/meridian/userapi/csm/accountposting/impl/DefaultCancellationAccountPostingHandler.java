/*
 * Posts a cancellation against the payment or debit it cancels, and handles the back office's
 * answer to that posting. commonPost serves both directions: it loads the original, then checks in
 * a fixed order whether the cancellation is already booked, whether the original is already
 * reversed, whether delayed posting applies, and whether the original was ever booked. Only when
 * none of these stop it does it flag the original for reversal and put it on the back-office
 * posting node. Each branch leaves an action string on the cancellation, which
 * DefaultCancellationAccountPostingRouter maps to a node. afterPost then finds the original and
 * the waiting cancellation and moves both according to the back office's validation status.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.google.common.collect.ImmutableList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.Posting;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class DefaultCancellationAccountPostingHandler implements AccountPostingHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultCancellationAccountPostingHandler.class);

    /**
     * Action for a cancellation whose original was already reversed; the router holds the same
     * literal and sends such messages to manual intervention.
     */
    private static final String ORIGINAL_MESSAGE_PREVIOUSLY_REVERSED = "OriginalMessagePreviouslyReversed";

    @Autowired
    private CommonPostingHelper commonPostingHelper;

    @Autowired
    private CommonCSMService commonCSMService;

    @Autowired
    private EventService eventServiceImpl;

    @Autowired
    private MessageDA messageDA;

    @Override
    public AccountPostingResult postOutgoing(final Message message, final AccountPostingContext context) {
        // Both directions share one path; commonPost reads the DIRECTION field itself wherever
        // incoming and outgoing differ.
        return commonPost(message, context);
    }

    @Override
    public AccountPostingResult postIncoming(final Message message, final AccountPostingContext context) {
        return commonPost(message, context);
    }

    /**
     * The first check that matches decides the result, so the order of the checks is part of the
     * behaviour. Any exception, including the AccountPostingRuntimeExceptions thrown inside,
     * leaves wrapped in a new AccountPostingRuntimeException.
     */
    private AccountPostingResult commonPost(final Message message, final AccountPostingContext context) {
        // Starts at 0 so the catch block can still build its message if reading the id fails.
        long messageId = 0;
        try {
            // Get original Message
            messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
            Message originalMessage = commonPostingHelper.getOriginalPaymentOrDebit(message);
            if (originalMessage == null) {
                throw new AccountPostingRuntimeException(
                        "Unable to find the original Message for the cancellation message with messageid " + messageId);
            }

            // Check whether the cancellation itself has already been booked
            final boolean cancellationBooked = AccountCheckInformation.originalBookingReversed(message);
            // The cancellation's own booking is already reversed, so nothing is posted;
            // PostingBooked sends it to the bypass node.
            if (cancellationBooked) {
                message.setAction("PostingBooked");
                LOGGER.debug("Cancellation with messageId {0} has already been booked ", messageId);
                return AccountPostingResult.BACK_OFFICE_BOOKED;
            }
            // Kept for logging and for re-fetching the original through the context on the
            // incoming path.
            final long originalMessageId = (long) originalMessage.getDouble(Fields.MESSAGEID.getName());

            LOGGER.debug("Original Message Id {0} retrieved for the cacellation message {1} ", originalMessageId,
                    messageId);

            final boolean bookingReversed = AccountCheckInformation.bookingReversed(originalMessage);
            // The original was reversed by an earlier posting, so this cancellation is SKIPPED
            // with a detail, and its action routes it to manual intervention.
            if (bookingReversed) {
                message.setAction(ORIGINAL_MESSAGE_PREVIOUSLY_REVERSED);
                LOGGER.debug(
                        "Cancellation with messageId {0} has already been booked or The Original message Id {1} for the cancellation has already been reverse Posted ",
                        messageId, originalMessageId);
                final AccountPostingResult accountPostingResult = new AccountPostingResult(
                        AccountPostingResult.Status.SKIPPED);
                accountPostingResult.addDetails("OriginalMessageAlreadyReversed",
                        "Cancellation with messageId {0} has already been booked or The Original message Id {1} for the cancellation has already been reverse Posted ",
                        messageId, originalMessageId);
                return accountPostingResult;
            }

            // Check if Delayed Posting is ON
            if (delayedPostingIsOn(message, originalMessage)) {
                message.setAction("PostingBooked");
                message.setField(Fields.BOOKINGINDICATOR.getName(), "Delayed Booking");

                if (message.getString(Fields.DIRECTION.getName())
                        .equals(Direction.OUTGOING.getDirection())) {
                    sendEventToBackOffice(context, message, originalMessage);
                }
                LOGGER.debug("Delayed Posting is enabled for the cancellation message with messageid " + messageId);
                return AccountPostingResult.BACK_OFFICE_BOOKED;
            }

            final boolean originalMessageBooked = AccountCheckInformation.messageIsBooked(originalMessage);
            // An original that was never booked has no booking to reverse; the incoming, STEP2
            // direct debit and remaining cases are handled in turn, and each returns before the
            // reversal posting below.
            if (!originalMessageBooked) {
                // original Payment has not been booked
                final String direction = message.getString(Fields.DIRECTION.getName());
                // for incoming cancellation message
                if (direction.equalsIgnoreCase(Direction.INCOMING.getDirection())) {
                    // The original's QUEUE field names the node it currently sits on.
                    final String currentNode = originalMessage.getString(Fields.QUEUE.getName());
                    // When the original is on neither posting-in-progress node, it can be
                    // cancelled where it sits; otherwise it is mid-posting and the code from the
                    // Delete action below applies.
                    if (!currentNode.equalsIgnoreCase(context.getOutgoingPostingInProgressNode())
                            && !currentNode.equalsIgnoreCase(context.getIncomingPostingInProgressNode())) {
                        final boolean isQatchOrEGACH = originalMessage.getString(Fields.NETWORK.getName())
                                .equals(CSMNetwork.QATCH.getName())
                                || originalMessage.getString(Fields.NETWORK.getName())
                                        .equals(CSMNetwork.EGACH.getName());
                        // An original held in manual intervention after a failed posting also gets
                        // an event to the back office before it is cancelled.
                        if (currentNode.equals(Queue.MANUAL_INTERVENTION_INCSM.getNodeName())) {
                            final String bookingIndicator = originalMessage
                                    .getString(Fields.BOOKINGINDICATOR.getName());
                            if ("Posting Failed".equals(bookingIndicator)) {
                                sendEventToBackOffice(context, message, originalMessage);
                            }
                        }
                        // Only a QATCH or EGACH original on compliance hold makes the cancellation
                        // Delete; every other case bypasses posting.
                        if (currentNode.equals(Queue.MPM_COMPLIANCE_HOLD.getNodeName())
                                && (isQatchOrEGACH)) {
                            message.setAction("Delete");
                        } else {
                            message.setAction("BypassPosting");
                        }
                        originalMessage.setAction("Cancel");
                        LOGGER.debug("Transmitting DD...");
                        // The original is transmitted with action Cancel on its current node; the
                        // cancellation leaves through its own action.
                        context.transmit(currentNode, originalMessage);
                        return new AccountPostingResult(AccountPostingResult.Status.SKIPPED, message, originalMessage);
                    }
                    // The original is being posted right now, so the cancellation is deleted and
                    // the original is re-fetched from its queue, flagged for reversal and put on
                    // the awaiting-cancel node; the result is NOT_SUBMITTED.
                    message.setAction("Delete");
                    message.setField(Fields.BOOKINGINDICATOR.getName(),
                            "Await Original Booking Reversal");
                    final String postingAwaitingCancellation = context.getPostingAwaitingCancelNode();
                    originalMessage = context.getMessage(originalMessageId,
                            originalMessage.getString(Fields.QUEUE.getName()));
                    originalMessage.setField(Fields.BOOKINGACTION.getName(),
                            "Generate Posting");
                    originalMessage.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
                    context.putMessage(postingAwaitingCancellation, originalMessage);
                    return new AccountPostingResult(AccountPostingResult.Status.NOT_SUBMITTED, message,
                            originalMessage);
                }
                // Only outgoing cancellations reach here. STEP2 direct debits are checked on the
                // original's network, not the cancellation's.
                if (commonCSMService.isMessageDirectDebit(originalMessage)
                        && originalMessage.getString(Fields.NETWORK.getName()).equals(CSMNetwork.STEP2.getName())) {
                    final String currentNode = originalMessage.getString(Fields.QUEUE.getName());
                    if (!currentNode.equalsIgnoreCase(context.getOutgoingPostingInProgressNode())
                            && !currentNode.equalsIgnoreCase(context.getIncomingPostingInProgressNode())) {
                        // The original is not being posted, so the cancellation bypasses posting;
                        // it still sends an event to the back office when the cancellation is
                        // outgoing.
                        message.setAction("BypassPosting");
                        if (message.getString(Fields.DIRECTION.getName()).equals(Direction.OUTGOING.getDirection())) {
                            sendEventToBackOffice(context, message, originalMessage);
                        }
                        return new AccountPostingResult(AccountPostingResult.Status.SKIPPED, message, originalMessage);
                    }
                    // The original is mid-posting, so the cancellation is deleted and returned
                    // SKIPPED with a detail.
                    message.setAction("Delete");
                    final AccountPostingResult accountPostingResult = new AccountPostingResult(
                            AccountPostingResult.Status.SKIPPED);
                    accountPostingResult.addDetails("BackOfficeCancellation",
                            "BackOffice Cancellation doesn't require posting. The messageId {0} has already been booked ",
                            messageId);
                    return accountPostingResult;
                }

                // Every other unbooked original, such as an outgoing credit, needs no back-office
                // reversal.
                message.setAction("Delete");
                final AccountPostingResult accountPostingResult = new AccountPostingResult(
                        AccountPostingResult.Status.SKIPPED);
                accountPostingResult.addDetails("BackOfficeCancellation",
                        "BackOffice Cancellation doesn't required posting. The messageId {0} has already been booked ",
                        messageId);
                return accountPostingResult;
            }

            // Post the cancellation to the backoffice by sending a posting message with reversalindicator as
            // Reverse.
            message.setAction("Cancellation Requested");
            // These fields ask the back office for a reversing posting. RETURNQUEUE records the
            // original's current node so that afterPost can put it back there after a valid
            // answer.
            originalMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
            originalMessage.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
            originalMessage.setField(Fields.RETURNQUEUE.getName(), originalMessage.getString(Fields.QUEUE.getName()));
            message.setField(Fields.BOOKINGINDICATOR.getName(),
                    "Await Original Booking Reversal");

            // Posting errors left from an earlier attempt are removed before the original is
            // resubmitted.
            commonPostingHelper.clearPostingErrors(originalMessage);

            final String postingNode = context.getBackOfficePostingNode();
            eventServiceImpl.copyEvent(message, originalMessage);

            // On a retried cancellation the helper also updates the original before it is
            // resubmitted.
            if (commonPostingHelper.isRetry(message)) {
                commonPostingHelper.updateRetryOriginalMessage(originalMessage, context);
            }

            // Force posting is passed on only for the exact value "Force Post"; a blank or any
            // other value leaves the original's field unchanged.
            final String returnForcePost = message.getString(Fields.FORCEPOST.getName());
            if (!Text.isBlank(returnForcePost) && returnForcePost.equals("Force Post")) {
                originalMessage.setField(Fields.FORCEPOST.getName(), "Force Post");
            }
            // The cancellation's action Cancellation Requested makes the router park it on a
            // posting-in-progress node, which is where afterPost later looks for it.
            context.putMessage(postingNode, originalMessage);
            return new AccountPostingResult(AccountPostingResult.Status.SUBMITTED, message, originalMessage);
        } catch (final Exception e) {
            throw new AccountPostingRuntimeException(
                    "Exception occured while trying to perform CreditPosting for the MessageId " + messageId, e);
        }
    }

    /**
     * Copies the event and marks the original "Generate Posting Event" rather than "Generate
     * Posting", without setting the reversal indicator. It is used on the delayed-posting,
     * failed-manual-intervention and STEP2 bypass paths.
     */
    private void sendEventToBackOffice(final AccountPostingContext context, final Message message,
            final Message originalMessage) throws MessageException, CommonTransactionalException {
        final String backOfficePostingNode = context.getBackOfficePostingNode();
        eventServiceImpl.copyEvent(message, originalMessage);
        originalMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
        context.putMessage(backOfficePostingNode, originalMessage);
    }

    /**
     * The network comes from the cancellation, but the direct-debit test is made on the original.
     * For example, a STEP2 cancellation of a direct debit is never delayed, whatever
     * isDelayedPosting would say.
     */
    private boolean delayedPostingIsOn(final Message msg, final Message originalMsg) throws MeridianException {
        final String network = msg.getString(Fields.NETWORK.getName());
        if (commonCSMService.isMessageDirectDebit(originalMsg) && CSMNetwork.STEP2.getName().equals(network)) {
            return false;
        }
        return commonCSMService.isDelayedPosting(msg);
    }

    @Override
    public AccountPostingResult afterPost(final Message message, final AccountPostingContext context) {
        long messageId = 0;
        try {
            // Get original message
            messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
            Message originalMessage = messageDA.getByMessageID(messageId);
            if (originalMessage == null) {
                throw new AccountPostingRuntimeException(
                        "Unable to find the original copy of the trasanaction sent to the back office. MessageId "
                                + messageId);
            }

            // Get Cancellation
            final Direction direction = Direction.fromString(message.getString(Fields.DIRECTION.getName()));
            final String postingInProgressNode =
                    direction == Direction.OUTGOING ? context.getOutgoingPostingInProgressNode()
                            : context.getIncomingPostingInProgressNode();
            final String transactionId = message.getString(Fields.TRANSACTIONID.getName());

            // commonPost's normal path leaves the cancellation on the posting-in-progress node, so
            // that node is searched first and the awaiting-cancel node second. If both searches
            // fail, the method throws.
            Collection<String> acceptableQueues = ImmutableList.of(postingInProgressNode);
            Message cancellation = messageDA.getByOriginalTransactionID(transactionId,
                    CSMFilterConstants.CANCELLATIONS_HANDLED, acceptableQueues);
            if (cancellation == null) {
                acceptableQueues = ImmutableList.of(context.getPostingAwaitingCancelNode());
                cancellation = messageDA.getByOriginalTransactionID(transactionId,
                        CSMFilterConstants.CANCELLATIONS_HANDLED, acceptableQueues);
            }
            if (cancellation == null) {
                throw new AccountPostingRuntimeException(
                        "Unable to find a cancellation message with original transaction id " + transactionId
                                + "  for the payment/collection with id " + messageId);
            }
            // Every outcome below is transmitted on the cancellation's current node with a new
            // action for the router.
            final String cancellationQueue = cancellation.getString(Fields.QUEUE.getName());

            final String validationStatus = message.getString(Fields.VALIDATIONSTATUS.getName());
            // A blank validation status gives UNKNOWN, and the action Unknown sends the
            // cancellation to manual intervention.
            if (Text.isBlank(validationStatus)) {
                final AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.UNKNOWN,
                        message, originalMessage);
                cancellation.setAction("Unknown");
                context.transmit(cancellationQueue, cancellation);
                return result;
            }
            if (validationStatus.equalsIgnoreCase(Posting.BACK_OFFICE_POSTING_STATUS.VALID.getValue())) {
                // On a valid reversal, the original is re-fetched by its id and current queue, and
                // its booking indicator is set to "Booking Reversed" before it is moved.
                originalMessage = context.getMessage(messageId, originalMessage.getString(Fields.QUEUE.getName()));
                originalMessage.setField(Fields.BOOKINGINDICATOR.getName(),
                        "Booking Reversed");

                final String returnQueue = originalMessage.getString(Fields.RETURNQUEUE.getName());
                // RETURNQUEUE is set on commonPost's normal path. When it is blank, an incoming
                // original is transmitted for dual-leg posting and an outgoing one is put back on
                // its current node.
                if (Text.isBlank(returnQueue)) {
                    if (direction == Direction.INCOMING) {
                        // Initiate Dual Leg Posting
                        originalMessage.setAction("Dual Leg Posting");
                        context.transmit(originalMessage.getString(Fields.QUEUE.getName()), originalMessage);
                    } else {
                        context.putMessage(originalMessage.getString(Fields.QUEUE.getName()), originalMessage);
                    }
                } else {
                    context.putMessage(returnQueue, originalMessage);
                }

                // The cancellation is marked as having its original's booking reversed;
                // PostingSuccess routes it to the posting-success node.
                cancellation.setField(Fields.BOOKINGINDICATOR.getName(),
                        "Original Booking Reversed");
                cancellation.setAction("PostingSuccess");
                context.transmit(cancellationQueue, cancellation);
                final AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.SUCCESS,
                        message, originalMessage);
                return result;
            }
            // Any status other than blank or VALID counts as a failure: error details are copied
            // onto the cancellation and PostingFailed routes it to the failed node.
            cancellation.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
            commonPostingHelper.addErrorDetails(message, cancellation);
            cancellation.setAction("PostingFailed");
            context.transmit(cancellationQueue, cancellation);
            final AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.FAILED, message,
                    originalMessage);
            return result;
        } catch (final Exception e) {
            throw new AccountPostingRuntimeException(
                    "Exception occured while trying to perform CreditPosting for the MessageId " + messageId, e);
        }
    }
}
