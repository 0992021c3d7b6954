/*
 * Chooses the posting service for a rejection from the original message's Meridian message type
 * and fetches the matching Spring bean from the application context. Payments and debits share
 * FedRejectPaymentPosting. Resolutions and cancellations use framework defaults, status messages
 * use FedRejectStatusPosting, and other types are refused.
 */
package com.oblatro.fbpm.fed.accountposting.reject;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.userapi.csm.accountposting.reject.DefaultRejectCancellationPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.DefaultRejectNegativeResolutionPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory;
import com.oblatro.meridian.util.Fields;

import org.springframework.stereotype.Component;

/**
 * An implementation of {@link RejectPostingFactory} to get the posting service class to
 * perform. Depending upon the messageType, reference provided
 * {@link PostingService} is initiated
 *
 */

@Component
public class FedRejectPostingFactory implements RejectPostingFactory {
	/*
	 * (non-Javadoc)
	 * com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory
	 * #getPostingService (com.oblatro.meridian.userapi.Message)
	 */
	@Override
	public PostingService getPostingService(Message originalMessage)
			throws AccountPostingException {
		// Declared outside the try so that the default branch can quote the raw type string in its
		// error.
		String meridianMessageTypeStr = null;
		try {
			meridianMessageTypeStr = originalMessage
					.getString(Fields.MERIDIANMESSAGETYPE.getName());
		} catch (MessageException e) {
			// A failed field read is wrapped, so callers only ever see AccountPostingException.
			throw new AccountPostingException(e);
		}

		// The string is first mapped to a PacsUtil.MeridianPacsType constant. For example, a value
		// mapping to ISO20022_MPMDEBIT returns the same bean as a payment.
		switch (PacsUtil.MeridianPacsType
				.getMerdianPacsType(meridianMessageTypeStr)) {
		case ISO20022_MPMPAYMENT:
			return AppContextManager.getBean(FedRejectPaymentPosting.class);

		// Debits share the payment service, whose generateEvent treats direct debits separately.
		case ISO20022_MPMDEBIT:
			return AppContextManager.getBean(FedRejectPaymentPosting.class);

		// This branch returns the framework default bean, not the FED subclass
		// FedNegativeResolutionPosting.
		case ISO20022_MPMRESOLUTION:
			return AppContextManager
					.getBean(DefaultRejectNegativeResolutionPosting.class);

		case ISO20022_MPMCANCELLATION:
			return AppContextManager
					.getBean(DefaultRejectCancellationPosting.class);

		case ISO20022_MPMSTATUS:
			return AppContextManager
					.getBean(FedRejectStatusPosting.class);
		// Any other mapped type is rejected, and the message names the original string.
		default:
			throw new AccountPostingException(
					"Attempt to post an unsupported message type "
							+ meridianMessageTypeStr);
		}
	}
}
