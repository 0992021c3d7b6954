package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult.Status;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.event.EventUtil;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Base for rejection postings whose original is a payment. The original's booked state decides
 * between reverse posting and event-only handling; subclasses decide when unbooked originals get
 * an event.
 */
public abstract class AbstractRejectPaymentPosting implements PostingService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractRejectPaymentPosting.class);

    @Autowired
    private CommonPostingHelper commonPostingHelper;

    @Autowired
    private EventUtil eventUtil;

    @Autowired
    private CommonCSMService commonCSMService;

    private RejectPostingHelper rejectPostingHelper; 

    @Required
    public void setRejectPostingHelper(RejectPostingHelper rejectPostingHelper) {
        this.rejectPostingHelper = rejectPostingHelper;
    }

    @Override
    public AccountPostingResult doPosting(Message message, Message originalMessage, AccountPostingContext context) throws AccountPostingException {
        try {
            // The booked check is made on the original message, which is also what gets changed
            // and re-queued on both paths.
            if (commonPostingHelper.messageIsBooked(originalMessage))
                return doPostingForBooked(message, originalMessage, context);
            else 
                return doPostingForNonBooked(message, originalMessage, context);
        } catch (MessageException | CommonTransactionalException e) {
            throw new AccountPostingException(e);
        }
    }

    /**
     * When the original payment is Non Booked and an event is to be generated, send it to BackOfficePosting with a
     * booking action of "Generate Posting Event" so that an MPMEvent is created.
     */
    protected AccountPostingResult doPostingForNonBooked(Message message, Message originalMessage, AccountPostingContext context) throws MessageException, CommonTransactionalException {
        long originalMessageId = (long) originalMessage.getDouble(Fields.MESSAGEID.getName());

        // Nothing was booked, so the rejection is always bypassed and the result is SKIPPED
        // whether or not an event is generated.
        message.setAction("BypassPosting");
        if (generateEvent(originalMessage)) {
            // With this booking action the back-office posting node creates only an MPM event, not
            // a posting.
            originalMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
            eventUtil.copyMpmEvent(message, originalMessage);

            // Direct-debit handling runs before the original is queued, so anything it adds to the
            // original goes to back-office posting.
            if(commonCSMService.isMessageDirectDebit(originalMessage)) {
                processUnbookedDirectDebit(message, originalMessage, context);
            }

            // send to back office posting to create the MPM event
            context.putMessage(context.getBackOfficePostingNode(), originalMessage);
        }
        AccountPostingResult accountPostingResult = new AccountPostingResult(Status.SKIPPED);
        accountPostingResult.setMessage(message);
        accountPostingResult.setOriginalMessage(originalMessage);
        accountPostingResult.addDetails("Rejection", "BackOffice Rejection doesn't require posting. The original payment with messageId {0} has already been booked ", originalMessageId);
        return accountPostingResult;

    }

    /**
     * When the original payment is Booked, send it to BackOfficePosting with a reversal indicator of "Reverse"
     * and a booking action of "Generate Posting".
     * <p>
     * On a posting retry the original message is marked as "Booked" with action "MPMEvent Updated"
     * and is also transmitted on its current node.
     */
    private AccountPostingResult doPostingForBooked(Message message, Message originalMessage, AccountPostingContext context) throws MessageException, CommonTransactionalException {
        long originalMessageId = (long) originalMessage.getDouble(Fields.MESSAGEID.getName());
        // Sets the fields that make back-office posting generate a reversing posting; the booking
        // indicator is cleared unless this is a retry.
        originalMessage.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
        originalMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
        originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "");
        eventUtil.copyMpmEvent(message, originalMessage);
        // On a retry the original keeps "Booked" and "MPMEvent Updated", and is also transmitted
        // on its current queue after being queued for posting.
        boolean retryReject = commonPostingHelper.isRetry(message);
        if (retryReject) {
            originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booked");
            originalMessage.setAction("MPMEvent Updated");
        }
        context.putMessage(context.getBackOfficePostingNode(), originalMessage);
        if (retryReject)
            context.transmit(originalMessage.getString(Fields.QUEUE.getName()), originalMessage);
        message.setAction("PostingSubmitted");
        LOGGER.debug("Payment already been booked for The Original message Id {1} the Payment has now been reverse Posted ", originalMessageId);
        AccountPostingResult accountPostingResult = new AccountPostingResult(Status.SUBMITTED);
        accountPostingResult.setMessage(message);
        accountPostingResult.setOriginalMessage(originalMessage);
        accountPostingResult.addDetails("OriginalMessageReversed", "Payment with messageId {1} has been reverse Posted ", originalMessageId);
        return accountPostingResult;
    }

    /**
     * Whether a posting event should be generated for the unbooked original message.
     * @param originalMessage
     * @return true to generate the event
     * @throws MessageException
     */
    protected abstract boolean generateEvent(Message originalMessage) throws MessageException, CommonTransactionalException;

    /**
     * Stubbed down method, for SEPA DD implementation to add cancellation reason to unbooked original message.
     * @param message
     * @param originalMessage
     * @throws CommonTransactionalException
     * @throws MessageException
     */
    protected void processUnbookedDirectDebit(Message message, Message originalMessage, AccountPostingContext context) throws MessageException, CommonTransactionalException {
        // Default for direct debits only adds a reason from the rejection to the original.
        // Subclasses may override it.
        rejectPostingHelper.setAdditionalReason(message, originalMessage);
    }
}
