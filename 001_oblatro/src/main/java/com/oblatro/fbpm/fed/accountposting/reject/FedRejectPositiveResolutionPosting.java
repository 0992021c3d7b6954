package com.oblatro.fbpm.fed.accountposting.reject;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.reject.AbstractRejectPositiveResolutionPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class FedRejectPositiveResolutionPosting.
 *
 * @see AbstractRejectPositiveResolutionPosting
 */
@Component
public class FedRejectPositiveResolutionPosting extends AbstractRejectPositiveResolutionPosting {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = LoggerFactory.getLogger(FedRejectPositiveResolutionPosting.class);

	/**
	 * FED helper, called directly here for both resolution processing and the back office event.
	 */
	@Autowired
	private FedRejectPostingHelper fedRejectPostingHelper;

	@Autowired
	private CommonCSMService commonCSMService;

	/**
	 * Sets the reject posting helper service.
	 *
	 * @param fedRejectPostingHelper
	 *            the new reject posting helper
	 */
	@Autowired
	@Override
	public void setRejectPostingHelper(RejectPostingHelper fedRejectPostingHelper) {
		super.setRejectPostingHelper(fedRejectPostingHelper);
	}

	/**
	 * originalMessageIsA_PositiveResolution_Delayed_NonPostingReversed value.
	 * <li>processes the positive resolution for the unbooked original payment or debit
	 * <li>sends a posting event for the original payment or debit to the back office
	 *
	 * @param rejectionMessage
	 *            the rejection message
	 * @param resolution
	 *            the resolution
	 * @param context
	 *            the context
	 * @return the account posting result
	 * @throws MessageException
	 *             the message exception
	 * @throws CommonTransactionalException
	 */
	@Override
	protected AccountPostingResult originalMessageIsA_PositiveResolution_Delayed_NonPostingReversed(
			Message rejectionMessage, Message resolution, AccountPostingContext context)
					throws CommonTransactionalException, MessageException {

		// The result starts as SKIPPED and is passed to the helper, which may fill it in.
		AccountPostingResult accountPostingResult = new AccountPostingResult(AccountPostingResult.Status.SKIPPED);

		// The first lookup uses getOriginalPaymentOrDebit and feeds resolution processing; the
		// event below uses a separate lookup through getOriginalPaymentOrDebitMessage.
		Message originalCTOrDD = commonCSMService.getOriginalPaymentOrDebit(resolution);

		fedRejectPostingHelper.processPositiveResolutionForUnbookedCTOrDD(rejectionMessage, resolution, originalCTOrDD, context,
				accountPostingResult);

		LOGGER.debug("Rejecting Positive Resolution Delayed Posting enabled, posting has not been reversed");

		// The message is fetched again after processing, so the event is built from its state at
		// that point.
		Message originalCTOrDDMessage = commonCSMService.getOriginalPaymentOrDebitMessage(resolution);

		// The event goes out only after the resolution has been processed, because posting has not
		// yet been reversed.
		fedRejectPostingHelper.sendEventToBackOffice(rejectionMessage, originalCTOrDDMessage, context, "Generate Posting Event");

		return accountPostingResult;
	}

}
