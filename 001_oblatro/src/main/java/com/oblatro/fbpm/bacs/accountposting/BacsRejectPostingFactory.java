/*
 * Chooses the reject posting service for an original message from its MERIDIANMESSAGETYPE field.
 * Payments and debits use BacsRejectPaymentPosting. Resolution, cancellation and status originals
 * use the default reject postings. Each service is fetched as a Spring bean through
 * AppContextManager.
 */
package com.oblatro.fbpm.bacs.accountposting;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.userapi.csm.accountposting.reject.DefaultRejectCancellationPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.DefaultRejectNegativeResolutionPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.DefaultRejectStatusPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory;
import com.oblatro.meridian.util.Fields;

import org.springframework.stereotype.Component;

@Component
public class BacsRejectPostingFactory implements RejectPostingFactory {

    @Override
    public PostingService getPostingService(final Message originalMessage) throws AccountPostingException {
        final String meridianMessageTypeStr;
        final PacsUtil.MeridianPacsType meridianPacsType;

        // A failure to read the type field is rethrown as AccountPostingException, the only
        // checked exception this method declares.
        try {
            meridianMessageTypeStr = originalMessage.getString(Fields.MERIDIANMESSAGETYPE.getName());
        } catch (MessageException me) {
            throw new AccountPostingException(me);
        }

        meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(meridianMessageTypeStr);
        switch (meridianPacsType) {
            // MPM payments and debits share one posting class; its generateEvent step separates
            // them by checking for a direct debit.
            case ISO20022_MPMPAYMENT:
                return AppContextManager.getBean(BacsRejectPaymentPosting.class);
            case ISO20022_MPMDEBIT:
	            return AppContextManager.getBean(BacsRejectPaymentPosting.class);
            case ISO20022_MPMRESOLUTION:
                return AppContextManager.getBean(DefaultRejectNegativeResolutionPosting.class);
            case ISO20022_MPMCANCELLATION:
                return AppContextManager.getBean(DefaultRejectCancellationPosting.class);
            case ISO20022_MPMSTATUS:
                return AppContextManager.getBean(DefaultRejectStatusPosting.class);
            // Any other PACS type fails here, with the raw type string in the message, so an
            // unsupported original is never posted.
            default:
                throw new AccountPostingException(
                                "Attempt to post an unsupported message type " + meridianMessageTypeStr);
        }
    }
}
