/*
 * Posts a bulk reject or refusal that covers several original messages. If the first original
 * found by commonCSMService is a payment, the whole job goes to the default bulk rejection
 * posting. Otherwise each original matched by message id is reloaded; when its underlying payment
 * or debit is a direct debit, the reject's event goes to the back office, and every original is
 * moved to the rejected queue. The reject is then marked to bypass posting and returned as
 * SKIPPED. Transactional failures are wrapped in AccountPostingException.
 */
package com.oblatro.fbpm.step2.accountposting.reject;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.accountposting.reject.BulkRejectionPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.DefaultBulkRejectionPosting;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This posting service class will be used to
 * handle reject/refusal for multiple messages.
 */
@Component
public class SepaBulkRejectionPosting implements BulkRejectionPosting
{
	private static final Logger LOGGER = LoggerFactory.getLogger(SepaBulkRejectionPosting.class);
	@Autowired
	private CommonCSMService commonCSMService;
	@Autowired
	private DefaultBulkRejectionPosting defaultBulkRejectionPosting;
	@Autowired
	private CommonPostingHelper commonPostingHelper;
	@Autowired
	private SepaRejectPostingHelper sepaRejectPostingHelper;
	@Autowired
	private MessageDA messageDA;

	@Override
	public AccountPostingResult doPosting(Message message, Message originalMessage, AccountPostingContext context) throws AccountPostingException
	{
		try
		{
			// The list must be non-empty, since get(0) throws on an empty list, and only its first
			// entry decides between the payment and the per-message path.
			final List<Message> originalCtOrDDList = commonCSMService.getOriginalPaymentOrDebitList(message, true);
			if(commonCSMService.isMessagePayment(originalCtOrDDList.get(0)))
			{
				// For payments the default posting does all the work; null is passed as the
				// original message, not the parameter received here.
				return defaultBulkRejectionPosting.doPosting(message, null, context);
			}
			final String originalMsgId = message.getString(Fields.ORIGINALTRANSACTIONID.getName());
			LOGGER.debug("Processing SEPA bulk reject with original message Id of " + originalMsgId);
			final List<MessageDomainObject> messageList = commonPostingHelper.getOriginalMessagesByMessageId(message);
			// A null list skips the loop, and the reject is still marked bypass and returned as
			// SKIPPED.
			if (messageList != null)
			{
				Iterator<MessageDomainObject> messageIterator = messageList.iterator();
				while (messageIterator.hasNext())
				{
					// The whole list is logged on every pass of the loop, not only the current
					// entry.
					LOGGER.debug(Codec.structuredListToString("Messages retrieved", messageList));
					
					MessageDomainObject resultObject = messageIterator.next();
					final long messageId = resultObject.getMessageId();
					
					LOGGER.debug(
							"Check whether the message has already been " + "rejected before rejecting it " + messageId);
					
					// Each entry supplies only an id; the full message is reloaded through
					// messageDA before use.
					final Message originalMsg = messageDA.getByMessageID(messageId);
					
					final Message originalPaymentOrDebit = commonCSMService.getOriginalPaymentOrDebitMessage(originalMsg);
					
					// Only direct debit originals get a back office event; the move to the
					// rejected queue below happens for every entry.
					if (commonCSMService.isMessageDirectDebit(originalPaymentOrDebit))
					{
						sepaRejectPostingHelper.sendEventToBackOffice(originalPaymentOrDebit, message, context);
					}	
					sepaRejectPostingHelper.transmitOriginalToRejectedQueue(originalMsg, context);
				}
			}
 
			// Marks the reject itself so no posting is done for it, since each original has
			// already been routed above.
			message.setAction("BypassPosting");
			AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.SKIPPED);
			
			result.setMessage(message);
			
			return result;
		}
		catch (TransactionalException e)
		{
			throw new AccountPostingException(e);
		}
	}

}
