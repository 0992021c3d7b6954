/*
 * Posts returns for rejected FED payments, adding two FED steps to the abstract return posting.
 * After the parent's bypass posting, it sends the original payment's event to the back office. For
 * a reversed credit transfer or direct debit, it refreshes the original on retry, reverses the
 * reversal and reports the posting as submitted. Both steps go through the injected FED reject
 * posting helper.
 */
package com.oblatro.fbpm.fed.accountposting.reject;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.reject.AbstractRejectReturnPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FedRejectReturnPosting extends AbstractRejectReturnPosting {

    @Autowired
    private FedRejectPostingHelper fedRejectPostingHelper;

    /**
     * Hands the injected reject posting helper to the parent, so the parent's own helper calls use
     * it.
     */
    @Override
    @Autowired
    public void setRejectPostingHelper(final RejectPostingHelper fedRejectPostingHelper) {

        super.setRejectPostingHelper(fedRejectPostingHelper);
    }

    @Override
    protected void performBypassPosting(final Message originalPaymentOrDebit, final Message returnMessage, final Message rejectionMessage, final AccountPostingContext context) throws MessageException, CommonTransactionalException {

        // The parent's bypass posting runs first; the back-office event follows with booking
        // action "Generate Posting Event", and the helper skips it when the original is held in a
        // red-button or compliance queue.
        super.performBypassPosting(originalPaymentOrDebit, returnMessage, rejectionMessage, context);
        // send the posting event for the original payment to the back office
        fedRejectPostingHelper.sendEventToBackOffice(rejectionMessage, originalPaymentOrDebit, context, "Generate Posting Event");
    }

    @Override
    protected AccountPostingResult processReturnForReversedCTOrDD(final Message rejectionMessage, final Message returnMessage, final Message originalPaymentOrDebit, final AccountPostingContext context) throws MessageException, CommonTransactionalException {

        // Retry handling comes before the reversal, so on a retry the original already carries the
        // copied event when it is reversed.
        fedRejectPostingHelper.updateMessageIfRetry(rejectionMessage, originalPaymentOrDebit, context);

        fedRejectPostingHelper.doReverseOfAReversal(originalPaymentOrDebit, context);

        rejectionMessage.setAction("PostingSubmitted");
        // The result here is always SUBMITTED; it links the rejection as the message, the payment
        // or debit as the original, and the return as the original status message.
        final AccountPostingResult accountPostingResult = new AccountPostingResult(AccountPostingResult.Status.SUBMITTED);
        accountPostingResult.setOriginalMessage(originalPaymentOrDebit);
        accountPostingResult.setMessage(rejectionMessage);
        accountPostingResult.setOriginalStatusMessage(returnMessage);
        return accountPostingResult;
    }
}
