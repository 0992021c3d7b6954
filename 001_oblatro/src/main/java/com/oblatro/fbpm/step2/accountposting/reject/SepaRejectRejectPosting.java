/*
 * Handles a reject of a reject or refusal. The incoming message is marked to bypass posting, the
 * original reject is moved to the rejected queue, and the underlying payment or debit is
 * transmitted again from its current queue with the action for a reject rejected by the CSM. The
 * underlying message is then sent to the back office with the incoming message's event, and the
 * result is SKIPPED. Meridian failures are wrapped in AccountPostingException.
 */
package com.oblatro.fbpm.step2.accountposting.reject;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This posting service class will be used to handle incoming SEPA
 * reject-of-reject.
 */
@Component
public class SepaRejectRejectPosting implements PostingService
{
	private static final Logger LOGGER = LoggerFactory.getLogger(SepaRejectRejectPosting.class);

	@Autowired
	private SepaRejectPostingHelper sepaRejectPostingHelper;
	@Autowired
	private CommonCSMService commonCSMService;


	@Override
	public AccountPostingResult doPosting(Message message, Message originalMessage, AccountPostingContext context) throws AccountPostingException
	{
		
		try
		{
			message.setAction("BypassPosting");
			sepaRejectPostingHelper.transmitOriginalToRejectedQueue(originalMessage, context);
			
			final Message originalPaymentOrDebit = commonCSMService.getOriginalPaymentOrDebit(originalMessage);
			// The current queue is read before the action is set and is used below as the queue
			// the message is transmitted from.
			final String originalDDMessageQueue = originalPaymentOrDebit.getString(Fields.QUEUE.getName());
			LOGGER.debug("Transmitting the original collection message on from queue " + originalDDMessageQueue
									+ " following receipt of reject of reject/refusal.");
			
			originalPaymentOrDebit.setAction("Reject rejected by CSM");
			context.transmit(originalDDMessageQueue, originalPaymentOrDebit, false);
			
			// The back office send comes after the transmit, so the same message object is both
			// transmitted and put on the back office node.
			sepaRejectPostingHelper.sendEventToBackOffice(originalPaymentOrDebit, message, context);
			
			final AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.SKIPPED);
			result.setMessage(message);

			return result;
			
		}
		catch (MeridianException e)
		{
			throw new AccountPostingException(e);
		}
		
	}
}
