/*
 * Serves the status branch of DefaultRejectPostingFactory. StatusTypeIdentifierService classifies
 * the original status message, and that type picks one of five posting beans from the application
 * context.
 */
package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * {@link RejectPostingFactory} which returns appropriate {@link PostingService}
 * based on the status type of the original status message.
 *
 */
@Component
public class DefaultRejectStatusPostingFactory implements RejectPostingFactory {

    @Autowired
    private StatusTypeIdentifierService statusTypeIdentifierService;

    @Override
    public PostingService getPostingService(Message originalMessage) throws AccountPostingException {
        StatusType statusType;
        // Identification failures become AccountPostingException, so callers handle one exception
        // type for every failure.
        try {
            statusType = statusTypeIdentifierService.getStatusType(originalMessage);
        } catch (CommonTransactionalException e) {
            throw new AccountPostingException(e);
        }

        switch (statusType) {

        case POSITIVE_RESOLUTION:

            return AppContextManager.getBean(DefaultRejectPositiveResolutionPosting.class);
        // Reject and refusal share one service, fetched by its @Component name. The cast is needed
        // because the name-based lookup does not return a PostingService type.
        case REJECT:
        case REFUSAL:

            return (PostingService) AppContextManager.getBean("defaultRejectRejectPosting");
        case POSITIVE_RESPONSE:

            return AppContextManager.getBean(DefaultRejectPositiveResponsePosting.class);
        case NEGATIVE_RESPONSE:

            return AppContextManager.getBean(DefaultRejectNegativeResponsePosting.class);
        // Any status type not listed above falls to the return posting instead of failing, unlike
        // the message-type factory, which throws.
        default:

            return AppContextManager.getBean(DefaultRejectReturnPosting.class);
        }
    }

}
