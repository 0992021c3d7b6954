/*
 * Picks the posting service for a STEP2 reject status from the status type of the original
 * message. getPostingService asks the status type service to classify the message, then maps that
 * type to a posting bean. The bean is fetched from the application context on each call. REJECT
 * and REFUSAL share the STEP2 reject posting, three types use the generic default postings, and
 * every other type falls back to the STEP2 return posting.
 */
package com.oblatro.fbpm.step2.accountposting.reject;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.userapi.csm.accountposting.reject.DefaultRejectNegativeResponsePosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.DefaultRejectPositiveResolutionPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.DefaultRejectPositiveResponsePosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class provides mechanism to identify what type of account posting is required to be done for
 * the STEP2 Reject Status.
 */

@Component
public class SepaRejectStatusPostingFactory implements RejectPostingFactory {

    @Autowired
    private StatusTypeIdentifierService statusTypeIdentifierService;

    /*
     * (non-Javadoc)
     * @see
     * com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory#getPostingService
     * (com.oblatro.meridian.userapi.Message)
     */
    @Override
    public PostingService getPostingService(Message originalMessage) throws AccountPostingException {
        StatusType statusType;
        try {
            statusType = statusTypeIdentifierService.getStatusType(originalMessage);
        } catch (CommonTransactionalException e) {
            // A classification failure is rethrown as AccountPostingException, so callers handle a
            // single checked exception type.
            throw new AccountPostingException(e);
        }

        // Beans are looked up through AppContextManager each time this runs rather than injected
        // as fields.
        switch (statusType) {
            case POSITIVE_RESOLUTION:
                return AppContextManager.getBean(DefaultRejectPositiveResolutionPosting.class);
            case REJECT:
                return AppContextManager.getBean(SepaRejectRejectPosting.class);
            // REFUSAL is posted exactly like REJECT.
            case REFUSAL:
                return AppContextManager.getBean(SepaRejectRejectPosting.class);
            case POSITIVE_RESPONSE:
                return AppContextManager.getBean(DefaultRejectPositiveResponsePosting.class);
            case NEGATIVE_RESPONSE:
                return AppContextManager.getBean(DefaultRejectNegativeResponsePosting.class);
            // Any type not listed above, for example SETTLEMENT_CONFIRMED, gets the return
            // posting.
            default:
                return AppContextManager.getBean(SepaRejectReturnPosting.class);
        }

    }

}
