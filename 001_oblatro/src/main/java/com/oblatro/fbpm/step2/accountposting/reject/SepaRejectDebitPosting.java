/*
 * Posts a reject or refusal of a direct debit by reusing the reject payment posting and then
 * moving the original debit to the rejected queue. User defined fields are copied from the reject
 * onto the original before the delegated posting runs. Meridian failures are wrapped in
 * AccountPostingException.
 */
package com.oblatro.fbpm.step2.accountposting.reject;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.userapi.csm.accountposting.reject.AbstractRejectPaymentPosting;
import com.oblatro.meridian.util.UserDefinedFieldsUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This posting service class will be used to handle incoming SEPA direct debit
 * reject/refusal.
 */
@Component
public class SepaRejectDebitPosting implements PostingService
{
	private static final Logger LOGGER = LoggerFactory.getLogger(SepaRejectDebitPosting.class);
	@Autowired
	private AbstractRejectPaymentPosting sepaRejectPaymentPosting;
	
	@Autowired
	private SepaRejectPostingHelper sepaRejectPostingHelper;

	@Override
	public AccountPostingResult doPosting(Message message, Message originalMessage, AccountPostingContext context) throws AccountPostingException
	{
		
		LOGGER.debug("Entering originalMessageIsDebit().....");
		try
		{
			UserDefinedFieldsUtil.copyUserDefinedFields(message, originalMessage);
			// The delegated result is returned unchanged; the move to the rejected queue below
			// runs only if that posting did not throw.
			AccountPostingResult result = sepaRejectPaymentPosting.doPosting(message, originalMessage, context);
			sepaRejectPostingHelper.transmitOriginalToRejectedQueue(originalMessage, context);
			return result;
		}
		catch (MeridianException e)
		{
			throw new AccountPostingException(e);
		}

	}

}
