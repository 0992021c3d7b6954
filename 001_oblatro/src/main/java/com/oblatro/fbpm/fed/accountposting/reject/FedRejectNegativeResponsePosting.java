package com.oblatro.fbpm.fed.accountposting.reject;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * An implementation of {@link PostingService} for service class used for processing
 * negative response.
 *
 */
@Component
public class FedRejectNegativeResponsePosting implements PostingService {

	/** The common CSM service. */
	@Autowired
	private CommonCSMService commonCSMService;

	@Autowired
	private FedRejectPostingHelper fedRejectPostingHelper;

	/**
	 * Updates the response message, bypasses posting for the rejection message and
	 * routes the original collection message to its return queue as rejected by CSM.
	 *
	 *
	 * @param message
	 *            the message
	 * @param originalMessage
	 *            the original message
	 * @param context
	 *            the context
	 * @return the account posting result
	 * @throws AccountPostingException
	 *             the account posting exception
	 */

	@Override
	public AccountPostingResult doPosting(Message message, Message originalMessage, AccountPostingContext context)
			throws AccountPostingException {
		try {
			// The collection message must exist; otherwise the call fails before the response
			// message is touched.
			Message collectionMessage = commonCSMService.getOriginalPaymentOrDebitMessage(originalMessage);
			if (collectionMessage == null) {
				throw new AccountPostingException("Unable to find original collection message for feedback.");
			}

			// The response is updated before any message is routed, so a later failure leaves no
			// partial transmit.
			fedRejectPostingHelper.updateResponseMessage(originalMessage, context);

			// The rejection message itself skips posting, which is why the result status is
			// SKIPPED.
			message.setAction("BypassPosting");
			collectionMessage.setAction(Action.RESPONSE_REJECTED_BY_CSM.getAction());
			collectionMessage.getField(Fields.SEPARETURNMSGID.getName()).setToNull();
			// Routing uses the collection message's return queue, not its current queue.
			String returnQueue = collectionMessage.getString(Fields.RETURNQUEUE.getName());
			context.transmit(returnQueue, collectionMessage);

			return new AccountPostingResult(AccountPostingResult.Status.SKIPPED, message, originalMessage,
					collectionMessage);
		} catch (MeridianException e) {
			throw new AccountPostingException(e);
		}

	}
}
