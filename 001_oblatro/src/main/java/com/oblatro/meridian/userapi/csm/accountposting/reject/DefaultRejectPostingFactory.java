/*
 * Chooses the reject posting service for an original message. It reads the message's
 * MERIDIANMESSAGETYPE field, maps it through PacsUtil to a pacs type, and returns the matching
 * bean from the application context.
 */
package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.NullPostingService;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.util.Fields;

import org.springframework.stereotype.Component;

@Component
public class DefaultRejectPostingFactory implements RejectPostingFactory {

	@Override
	public PostingService getPostingService(Message originalMessage) throws AccountPostingException {
		String meridianMessageTypeStr;
		// A failure to read the type field is wrapped as AccountPostingException before any lookup
		// happens.
		try {
			meridianMessageTypeStr = originalMessage.getString(Fields.MERIDIANMESSAGETYPE.getName());
		} catch (MessageException e) {
			throw new AccountPostingException(e);
		}

		PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(meridianMessageTypeStr);

		switch (meridianPacsType) {
		// Payments and debits share DefaultRejectPaymentPosting, whose event check depends on
		// booking state and queue rather than on the type.
		case ISO20022_MPMPAYMENT:
			return AppContextManager.getBean(DefaultRejectPaymentPosting.class);
		case ISO20022_MPMDEBIT:
			return AppContextManager.getBean(DefaultRejectPaymentPosting.class);
		case ISO20022_MPMRESOLUTION:
			return AppContextManager.getBean(DefaultRejectNegativeResolutionPosting.class);
		case ISO20022_MPMCANCELLATION:
			return AppContextManager.getBean(DefaultRejectCancellationPosting.class);
		// Reversals are given NullPostingService instead of a reject-specific posting.
		case ISO20022_MPMREVERSAL:
			return AppContextManager.getBean(NullPostingService.class);
		// Status originals go on to DefaultRejectStatusPosting, which picks a further service
		// through the status-type factory.
		case ISO20022_MPMSTATUS:
			return AppContextManager.getBean(DefaultRejectStatusPosting.class);
		// Any other pacs type fails, and the raw type string is included in the error text.
		default:
			throw new AccountPostingException("Attempt to post an unsupported message type " + meridianMessageTypeStr);
		}
	}
}
