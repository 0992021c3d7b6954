/*
 * Handles the account posting for a reject that arrives against a reversal, and skips the posting
 * itself. doPosting marks the status message with the BypassPosting action and looks up the
 * original reversal, which it hands to the helper's rejected-queue transfer. It then looks up the
 * original payment or debit and passes it, with the status message, to the helper's back-office
 * event call. It returns a SKIPPED result, and any MeridianException from the lookups or helper
 * calls becomes an AccountPostingException.
 */
package com.oblatro.fbpm.step2.accountposting.reject;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.util.csm.CommonCSMService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The purpose of this class is to bypass reject Posting. It also sends event to the Back offices
 * system informing them about the status update received.
 */
@Component
public class SepaRejectReversalPosting implements PostingService {

    @Autowired
    private SepaRejectPostingHelper sepaRejectPostingHelper;
    
    @Autowired
    private CommonCSMService commonCSMService;

    @Override
    public AccountPostingResult doPosting(Message message, Message originalMessage,
            AccountPostingContext accountPostingContext) throws AccountPostingException {
        try {
            // Step2RejectAccountPostingRouter sends messages with this action to the posting
            // bypass node.
            message.setAction("BypassPosting");
            
            Message originalReversalMessage = commonCSMService.getOriginalMessage(message);
            
            sepaRejectPostingHelper.transmitOriginalToRejectedQueue(originalReversalMessage, accountPostingContext);
            
            Message originalPaymentOrDebit = commonCSMService.getOriginalPaymentOrDebit(message);
            sepaRejectPostingHelper.sendEventToBackOffice(originalPaymentOrDebit, message,
                    accountPostingContext);

            // SKIPPED tells the caller that no posting took place. The status message is set both
            // as the result message and as the original cancellation.
            AccountPostingResult accountPostingResult = new AccountPostingResult(AccountPostingResult.Status.SKIPPED);
            accountPostingResult.setMessage(message);
            accountPostingResult.setOriginalCancellation(message);

            return accountPostingResult;
        } catch (MeridianException e) {
            throw new AccountPostingException(e);
        }
    }
}
