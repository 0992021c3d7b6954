/*
 * Specializes the reject posting helper for FED: it decides whether the original credit transfer
 * or direct debit gets a back-office event, pushes retry events onto the original message, and
 * resolves a status message to its original payment or debit. sendEventToBackOffice and
 * updateMessageIfRetry both copy the MPM event from the incoming message onto the original before
 * putting it into the context, so the original carries the latest event wherever it is queued. Any
 * failure while finding the original is wrapped in CommonTransactionalException.
 */
package com.oblatro.fbpm.fed.accountposting.reject;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper;
import com.oblatro.meridian.userapi.csm.event.EventUtil;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FedRejectPostingHelper extends RejectPostingHelper {
    @Autowired
    private CommonPostingHelper commonPostingHelper;

    @Autowired
    private EventUtil eventUtil;

    @Autowired
    private CommonCSMService commonCSMService;

    @Autowired
    private MessageDA messageDA;

    @Override
    public void sendEventToBackOffice(final Message rejectionMessage, final Message originalCTOrDD, final AccountPostingContext context, final String bookingAction) throws MessageException, CommonTransactionalException {

        boolean isReturnOfRedButtonHoldMessage = false;

        final String currentQueue = originalCTOrDD.getString(Fields.QUEUE.getName());
        final String returnQueue = originalCTOrDD.getString(Fields.RETURNQUEUE.getName());
        // The original counts as held when it sits in the red-button-hold queue, sits in the
        // compliance-failed queue, or has the compliance-failed queue as its return queue; in any
        // of these cases no back-office event is sent and the method does nothing.
        if (Queue.REDBUTTONHOLD_INCSM.getNodeName().equals(currentQueue)
            || Queue.COMPLIANCE_FAILED_INCSM.getNodeName().equals(returnQueue)
            || Queue.COMPLIANCE_FAILED_INCSM.getNodeName().equals(currentQueue)) {
            isReturnOfRedButtonHoldMessage = true;
        }

        if (!isReturnOfRedButtonHoldMessage) {
            // The booking action is written onto the original before the force-post field and the
            // event are set, so the message put to the back-office node carries all three.
            originalCTOrDD.setField(Fields.BOOKINGACTION.getName(), bookingAction);
            commonPostingHelper.setForcePostField(originalCTOrDD, rejectionMessage);
            eventUtil.copyMpmEvent(rejectionMessage, originalCTOrDD);
            // The original is queued on the context's back-office posting node, not transmitted
            // here; delivery is left to the context.
            context.putMessage(context.getBackOfficePostingNode(), originalCTOrDD);
        }
    }

    @Override
    public void updateMessageIfRetry(final Message msg, final Message originalMsg, final AccountPostingContext context) throws MessageException, CommonTransactionalException {

        // Only a retry updates the original; otherwise both messages are left untouched.
        if (commonPostingHelper.isRetry(msg)) {
            eventUtil.copyMpmEvent(msg, originalMsg);
            updateRetryOriginalMessage(originalMsg, context);
        }
    }

    private void updateRetryOriginalMessage(final Message originalMessage, final AccountPostingContext context) throws MessageException, CommonTransactionalException {

        originalMessage.setAction("MPMEvent Updated");

        // The original is put back onto the queue it currently sits in, read from its own QUEUE
        // field, so only its action and event change.
        final String originalCtOrDdMsgQueue = originalMessage.getString(Fields.QUEUE.getName());
        context.putMessage(originalCtOrDdMsgQueue, originalMessage);
    }

    @Override
    public Message getOriginalPaymentOrDebit(final Message sourceMessage) throws CommonTransactionalException {

        // Holds the id used in the error text; it takes the source's id only after the
        // payment-or-debit check.
        long messageId = 0l;
        try {
            // The force-post field is set on the source first, whatever type the source turns out
            // to be.
            setForcePostField(sourceMessage);
            boolean isPaymentOrDebit = commonCSMService.isMessagePaymentOrDirectDebit(sourceMessage);
            // A payment or direct debit is its own original and is returned as is.
            if (isPaymentOrDebit) { return sourceMessage; }
            messageId = sourceMessage.getMessageId();

            final String originalTxId = sourceMessage.getString(Fields.ORIGINALTRANSACTIONID.getName());

            // Otherwise the original is looked up by the source's ORIGINALTRANSACTIONID field, and
            // the parent method carries on from that message.
            final Message original = messageDA.getByTransactionID(originalTxId);

            return super.getOriginalPaymentOrDebit(original);
        } catch (final Exception e) {
            String errorMessage = "Exception occured while trying to get the original payment with the transaction id " +messageId;
            throw new CommonTransactionalException(errorMessage,e);
        }

    }

    /**
     * Marks the response rejected and transmits it straight to the queue named in its own QUEUE
     * field.
     */
    protected void updateResponseMessage(final Message responseMessage, final AccountPostingContext context) throws TransactionalException {

        responseMessage.setAction("Rejected");
        context.transmit(responseMessage.getString(Fields.QUEUE.getName()), responseMessage);
    }
}
