/*
 * Chooses the posting service for a FED reject by the status type of the original message. Each
 * call identifies the type and then fetches the matching bean from the application context.
 * Positive resolution, reject and refusal, positive response and negative response each map to
 * their own bean, and every other type falls to the return posting.
 */
package com.oblatro.fbpm.fed.accountposting.reject;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FedRejectStatusPostingFactory implements RejectPostingFactory {

    @Autowired
    private StatusTypeIdentifierService statusTypeIdentifierService;

    @Override
    public PostingService getPostingService(final Message originalMessage) throws AccountPostingException {
        final StatusType statusType;
        try {
            // A failure to identify the status type is rethrown as AccountPostingException with
            // the cause kept, so callers see a single exception type.
            statusType = statusTypeIdentifierService.getStatusType(originalMessage);
        } catch (CommonTransactionalException e) {
            throw new AccountPostingException(e);
        }
        final PostingService postingService;
        switch (statusType) {
            case POSITIVE_RESOLUTION:
                postingService = AppContextManager.getBean(FedRejectPositiveResolutionPosting.class);
                break;
            case REJECT:
            // Reject and refusal share one bean, fetched by name and cast; the name matches the
            // component name given to FedRejectRejectPosting.
            case REFUSAL:
                postingService = (PostingService)AppContextManager.getBean("fedRejectRejectPosting");
                break;
            case POSITIVE_RESPONSE:
                postingService = AppContextManager.getBean(FedRejectPositiveResponsePosting.class);
                break;
            case NEGATIVE_RESPONSE:
                postingService = AppContextManager.getBean(FedRejectNegativeResponsePosting.class);
                break;
            default:
            // Any status type not listed above, RETURN among them, ends here.
            postingService = AppContextManager.getBean(FedRejectReturnPosting.class);
            break;
        }
        return postingService;
    }
}
