/*
 * Handles account posting for STEP2 reversal messages of type ISO20022_MPMReversal. Incoming
 * reversals are skipped outright. For outgoing ones, postOutgoing looks up the original payment or
 * debit, marks the reversal to bypass posting, sets a booking action on the original, and puts the
 * original, carrying the reversal's event and user defined fields, on the context's back office
 * posting node. Any exception on that path is logged and rethrown as an unchecked
 * AccountPostingRuntimeException. afterPost only logs a warning and returns null.
 */
package com.oblatro.fbpm.step2.accountposting.handler;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingAction;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.UserDefinedFieldsUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "STEP2", messageTypes = {"ISO20022_MPMReversal"})
public class Step2ReversalAccountPostingHandler implements AccountPostingHandler
{
	private static final Logger LOGGER = LoggerFactory.getLogger(Step2ReversalAccountPostingHandler.class);

	@Autowired
	private CommonPostingHelper commonPostingHelper;
	
	@Autowired
	private EventService eventServiceImpl;
	
	@Override
	public AccountPostingResult postIncoming(Message message, AccountPostingContext context)
	{
		// Incoming reversals take no posting: the result is SKIPPED and carries the message
		// unchanged.
		return new AccountPostingResult(AccountPostingResult.Status.SKIPPED, message);
	}

	@Override
	public AccountPostingResult postOutgoing(Message message, AccountPostingContext context)
	{
		try
		{
			LOGGER.debug("Sepa Reversal Posting");
			
			// The message id is read as a double and narrowed to long; it is used only in the
			// error text below.
			long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
			
			final Message originalMessage = commonPostingHelper.getOriginalPaymentOrDebit(message);

			
			// A missing original is thrown as AccountPostingException, but the catch below wraps
			// it, so callers see an AccountPostingRuntimeException.
			if (originalMessage == null)
			{
				throw new AccountPostingException("Unable to find the original Message for the reversal message with messageid "
											+ messageId);
			}
			
			// The result holds both messages and is SKIPPED because no posting is done here; back
			// office posting is triggered through the node instead.
			final AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.SKIPPED, message, originalMessage);
			message.setAction(AccountPostingAction.BYPASS_POSTING.getAction());
			// The booking action is set before sendMPMEventToBackOffice puts the original on the
			// node, so the queued message already carries it.
			originalMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
			sendMPMEventToBackOffice(message, originalMessage, context);
			
			return result;

		}
		catch (Exception e)
		{
			LOGGER.error("Exception occured while trying to process a Reversal Status Message", e);
			throw new AccountPostingRuntimeException("Exception occured while trying to process a Reversal Status Message",
										e);
		}
	}

	@Override
	public AccountPostingResult afterPost(Message message, AccountPostingContext context)
	{
		// Callers get null rather than a result here, so they must cope with a null return.
		LOGGER.warn("Account posting called but not allowed for Reversal");
		return null;
	}
	
	/**
	 * Copies the event of the message onto the original message and puts the
	 * original message on the Back Office Posting node to trigger Back Office posting.
	 * 
	 * @param message message being processed
	 */
	private void sendMPMEventToBackOffice(Message message, Message originalMessage, AccountPostingContext context)
													throws MessageException, CommonTransactionalException
	{
		String backOfficePostingNode = context.getBackOfficePostingNode();
		
		// The event and user defined fields are copied before putMessage, so the original reaches
		// the back office node already carrying the reversal's data.
		eventServiceImpl.copyEvent(message, originalMessage);
		UserDefinedFieldsUtil.copyUserDefinedFields(message, originalMessage);
		context.putMessage(backOfficePostingNode, originalMessage);
	}

}
