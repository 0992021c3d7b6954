/*
 * Applies back-office posting feedback to the original payment message. afterPost finds the
 * original, first by message id and then by transaction id, and chooses a path from the validation
 * status. The valid and invalid handlers set the booking indicator and action on the original,
 * then transmit it to the node it currently sits on. After that, for incoming payments, they move
 * a linked cancellation between nodes. The result is SUCCESS, FAILED or UNKNOWN, and any exception
 * inside the try becomes an AccountPostingException.
 */
package com.oblatro.meridian.userapi.csm.accountposting.payment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AfterPostService;
import com.oblatro.meridian.userapi.csm.accountposting.Posting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * After Posting service that applies the back office posting feedback to the original payment.
 *
 */
@Component
public class DefaultDebitCreditAfterPostService implements AfterPostService {

    private static final Logger logger = LoggerFactory.getLogger(DefaultDebitCreditAfterPostService.class);

    /**
     * This helper answers booking and reversal checks, copies error details and looks up linked
     * cancellations.
     */
    @Autowired
    private CommonPostingHelper commonPostingHelper;

    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext context) throws TransactionalException {

        long messageId = 0;
        MessageDA messageDA = null;

        // This lookup is outside the try, so a failure here is not wrapped in an
        // AccountPostingException.
        messageDA = AppContextManager.getBean(MessageDA.class);

        try {
            // The message id is stored as a double and truncated to long here.
            messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
            String transactionId = message.getString(Fields.TRANSACTIONID.getName());
            // The lookup by message id comes first. Only when it returns null is the transaction
            // id tried, with a warning logged.
            Message originalMessage = messageDA.getByMessageID(messageId);
            if (originalMessage == null) {
                logger.warn("Unable to read message with messageid " + messageId);
                originalMessage = messageDA.getByTransactionID(transactionId);
            }

            // If both lookups fail, the exception thrown here is rewrapped by the catch below.
            if (originalMessage == null) {
                throw new AccountPostingException("Unable to find a payment message with original transaction id " + transactionId);
            }

            String validationStatus = message.getString(Fields.VALIDATIONSTATUS.getName());

            // A null or all-whitespace status returns UNKNOWN and leaves both the original and
            // FORCEPOST untouched.
            if (validationStatus != null && validationStatus.trim().length() > 0) {

                message.setField(Fields.FORCEPOST.getName(), "");

                // The match against VALID ignores case, and any other non-blank status counts as
                // invalid.
                if (validationStatus.equalsIgnoreCase(Posting.BACK_OFFICE_POSTING_STATUS.VALID.getValue())) {
                    return processValidPayment(context, message, originalMessage);
                } else {
                    return processInvalidPayment(context, message, originalMessage);
                }
            } else {
                return new AccountPostingResult(AccountPostingResult.Status.UNKNOWN, message, originalMessage);
            }
        } catch (Exception e) {
            String errorMessage = "Exception occured while trying to perform CreditPosting for the MessageId " + messageId;
            logger.error(errorMessage, e);
            throw new AccountPostingException(errorMessage, e);
        }
    }

    /**
     * Handles a valid payment.
     *
     * @param context         Context.
     * @param feedbackMessage Feedback Message for the back office account posting.
     * @param originalMessage Original Credit Transfer payment message.
     * @throws MeridianException Exception {@link MeridianException}.
     */
    private AccountPostingResult processValidPayment(AccountPostingContext context, Message feedbackMessage,
                                                     Message originalMessage) throws MeridianException {
        // The node is read before transmitting, so the original goes back to its own current node
        // with action PostingSuccess.
        String nodeName = originalMessage.getString(Fields.QUEUE.getName());
        originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booked");
        originalMessage.setField(Fields.FORCEPOST.getName(), "");

        originalMessage.setAction("PostingSuccess");
        context.transmit(nodeName, originalMessage);

        /*
         * Undo Cancellations - If the posting has been reported successful
         * but was reversed while the cancellation message is still waiting
         * in the delete node, release the cancellation.
         * For incoming cancellations.
         */
        String direction = originalMessage.getString(Fields.DIRECTION.getName());
        Message cancellationMsg = getCancellationMessageNoException(originalMessage);
        // A cancellation is released only when all of these hold: the payment is incoming, it is
        // not booked, its posting was reversed, and the cancellation waits in the incoming delete
        // node. It is then put on the incoming cancellations node. The null check comes first, so
        // direction is read only when a cancellation exists.
        if ((cancellationMsg != null) && direction.equalsIgnoreCase("I")) {
            if ((!commonPostingHelper.messageIsBooked(originalMessage) && commonPostingHelper.isPostingReversed(originalMessage))) {
                String cancellationNode = cancellationMsg.getString(Fields.QUEUE.getName());
                if (cancellationNode.equals(context.getIncomingDeleteNode())) {
                    cancellationMsg.setField(Fields.BOOKINGINDICATOR.getName(), "Original Booking Reversed");
                    context.putMessage(context.getIncomingCancellationsNode(), cancellationMsg);
                }
            }
        }

        return new AccountPostingResult(AccountPostingResult.Status.SUCCESS, feedbackMessage, originalMessage);

    }

    /**
     * Handles an invalid payment.
     *
     * @param context         Context.
     * @param feedbackMessage Feedback Message for the back office account posting.
     * @param originalMessage Original Credit Transfer payment message.
     * @throws MeridianException Exception {@link MeridianException}.
     */
    private AccountPostingResult processInvalidPayment(AccountPostingContext context, Message feedbackMessage,
                                                       Message originalMessage) throws MeridianException {
        // This node is used both as the transmit target and for the posting-awaiting-cancel test
        // below.
        String paymentNode = originalMessage.getString(Fields.QUEUE.getName());

        String msgStatus = originalMessage.getString(Fields.MESSAGESTATUS.getName());
        // An unbooked original is marked Posting Failed and gets error details. A booked original
        // gets error details only when its message status is U. Otherwise only the action changes.
        if (!commonPostingHelper.messageIsBooked(originalMessage)) {
            originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
            commonPostingHelper.addErrorDetails(feedbackMessage, originalMessage);
        } else if (!Text.isBlank(msgStatus) && msgStatus.equalsIgnoreCase("U")) {
            commonPostingHelper.addErrorDetails(feedbackMessage, originalMessage);
        }
        originalMessage.setAction("PostingFailed");
        context.transmit(paymentNode, originalMessage);

        /*
         * Undo Cancellations - If the posting of the original payment has
         * failed, the linked cancellation is marked as failed too.
         * For incoming cancellations.
         */
        String direction = originalMessage.getString(Fields.DIRECTION.getName());
        Message cancellationMsg = getCancellationMessageNoException(originalMessage);
        if (cancellationMsg != null) {
            if (direction.equalsIgnoreCase("I")) {
                String cancellationNode = cancellationMsg.getString(Fields.QUEUE.getName());
                // There are two cases. An unbooked payment sitting in the posting-awaiting-cancel
                // node sends its cancellation to the incoming cancellations node. Otherwise, a
                // cancellation in the delete node whose posting was reversed gets error details
                // and goes to manual intervention. In all other cases the cancellation is left
                // unchanged.
                if (paymentNode.equals(context.getPostingAwaitingCancelNode())
                        && !commonPostingHelper.messageIsBooked(originalMessage)) {
                    cancellationMsg.setField(Fields.BOOKINGINDICATOR.getName(), "Original Posting Failed");
                    context.putMessage(context.getIncomingCancellationsNode(), cancellationMsg);
                } else if (cancellationNode.equals(context.getIncomingDeleteNode())) {
                    if (commonPostingHelper.isPostingReversed(originalMessage)) {
                        cancellationMsg.setField(Fields.BOOKINGINDICATOR.getName(), "Original Posting Failed");
                        commonPostingHelper.addErrorDetails(feedbackMessage, cancellationMsg);
                        context.putMessage(context.getIncomingManualInterventionNode(), cancellationMsg);
                    }
                }
            }
        }

        return new AccountPostingResult(AccountPostingResult.Status.FAILED, feedbackMessage, originalMessage);
    }

    /**
     * Returns the cancellation linked to the payment, or null when the payment has no cancellation transaction id.
     */
    private Message getCancellationMessageNoException(Message paymentMessage) throws MeridianException {
        // Only a null id means no cancellation, so an empty id still goes to the helper lookup.
        if (paymentMessage.getString(Fields.CANCELLATIONTRANSACTIONID.getName()) != null) {
            return commonPostingHelper.getCancellationMessage(paymentMessage);
        }
        return null;
    }

}
