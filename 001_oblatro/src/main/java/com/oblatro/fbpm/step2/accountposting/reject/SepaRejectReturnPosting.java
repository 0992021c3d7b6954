/*
 * Posts an incoming return by running the default return posting first and then, when the
 * underlying message is not a payment and its posting has not been reversed, also sending it with
 * the return's event to the back office. The default posting's result is returned unchanged either
 * way, and Meridian failures are wrapped in AccountPostingException.
 */
package com.oblatro.fbpm.step2.accountposting.reject;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.accountposting.reject.DefaultRejectReturnPosting;
import com.oblatro.meridian.util.csm.CommonCSMService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This posting service class will be used to handle incoming SEPA return.
 */
@Component
public class SepaRejectReturnPosting implements PostingService
{
	@Autowired
	private DefaultRejectReturnPosting defaultRejectReturnPosting;
	@Autowired
	private CommonPostingHelper commonPostingHelper;
	@Autowired
	private SepaRejectPostingHelper sepaRejectPostingHelper;
	@Autowired
	private CommonCSMService commonCSMService;
	
	@Override
	public AccountPostingResult doPosting(Message message, Message originalMessage, AccountPostingContext context) throws AccountPostingException
	{
		try
		{
			AccountPostingResult accountPostingResult = defaultRejectReturnPosting.doPosting(message, originalMessage,context);
			final Message originalCTOrDD =  commonCSMService.getOriginalPaymentOrDebitMessage(originalMessage);
			// Both checks must hold: a reversed posting or a payment original skips the back
			// office event, though the default posting above has already run in every case.
			if (!commonPostingHelper.isPostingReversed(originalCTOrDD) && !commonCSMService.isMessagePayment(originalCTOrDD))
			{
				sepaRejectPostingHelper.sendEventToBackOffice(originalCTOrDD, message, context);
			}
			return accountPostingResult;
		}
		catch (MeridianException e)
		{
			throw new AccountPostingException(e);
		}
	}
}
