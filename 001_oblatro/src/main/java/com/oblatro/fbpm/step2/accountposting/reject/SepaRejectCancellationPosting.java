/*
 * Posts a reject of a cancellation message. The cancellation's underlying payment or debit decides
 * the path: for a payment, the inherited cancellation handling runs, delayed or non delayed
 * depending on the reject message. For anything else, the underlying message is sent with the
 * reject's event to the back office, the cancellation is moved to the rejected queue, and the
 * reject is returned as SKIPPED with a bypass action. Meridian failures are wrapped in
 * AccountPostingException.
 */
package com.oblatro.fbpm.step2.accountposting.reject;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.reject.AbstractRejectCancellationPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper;
import com.oblatro.meridian.util.csm.CommonCSMService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This posting service will be used to handle SEPA
 * cancellation reject.
 */
@Component
public class SepaRejectCancellationPosting extends AbstractRejectCancellationPosting
{
	@Autowired
	private CommonCSMService commonCSMService;
	@Autowired
	private SepaRejectPostingHelper sepaRejectPostingHelper;

	// Override to add @Autowired annotation
	@Autowired
	@Override
	public void setRejectPostingHelper(RejectPostingHelper sepaRejectPostingHelper)
	{
		// The autowired setter passes the helper into the superclass, which the inherited
		// cancellation methods rely on.
		super.setRejectPostingHelper(sepaRejectPostingHelper);
	}

	@Override
	public AccountPostingResult doPosting(Message message, Message originalMessage, AccountPostingContext context) throws AccountPostingException
	{
		try
		{
			final Message originalPaymentOrDebit = commonCSMService.getOriginalPaymentOrDebit(originalMessage);
			if(commonCSMService.isMessagePayment(originalPaymentOrDebit))
			{
				// Delayed posting is judged on the reject message, not on the cancellation or its
				// underlying payment.
				if (commonCSMService.isDelayedPosting(message))
				{
					return originalMessageIsCancellationDelayed(message, originalMessage, context);
				}
				return originalMessageIsCancellationNonDelayed(message, originalMessage, context);
			}
			// The event goes with the underlying payment or debit, while the cancellation message
			// itself is what moves to the rejected queue.
			sepaRejectPostingHelper.sendEventToBackOffice(originalPaymentOrDebit, message, context);
			sepaRejectPostingHelper.transmitOriginalToRejectedQueue(originalMessage, context);

 
			message.setAction("BypassPosting");
			AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.SKIPPED);
			
			result.setMessage(message);
			
			return result;
		}
		catch (MeridianException e)
		{
			throw new AccountPostingException(e);
		}
	}
}
