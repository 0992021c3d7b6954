/*
 * Chooses the posting service for a rejection from the original message's Meridian message type.
 * The type string is read from the message and mapped to a pacs type, and each supported type
 * returns a bean looked up from the application context: payments, debits, cancellations,
 * reversals and status messages get SEPA services, while resolutions use the default negative
 * resolution service. Any other type fails with AccountPostingException naming the type string.
 */
package com.oblatro.fbpm.step2.accountposting.reject;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.userapi.csm.accountposting.reject.DefaultRejectNegativeResolutionPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory;
import com.oblatro.meridian.util.Fields;

import org.springframework.stereotype.Component;

/**
 * Factory that will decide on the right rejection posting service depending upon the message format in meridian
 */
@Component
public class SepaRejectPostingFactory implements RejectPostingFactory
{

	@Override
	public PostingService getPostingService(Message originalMessage) throws AccountPostingException
	{
		String meridianMessageTypeStr;
		try 
		{
			meridianMessageTypeStr = originalMessage.getString(Fields.MERIDIANMESSAGETYPE.getName());
		} 
		catch (MessageException e) 
		{
			// A failure to read the field is rethrown as AccountPostingException, the only checked
			// exception this method declares.
			throw new AccountPostingException(e);
		}
		PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(meridianMessageTypeStr);
		switch (meridianPacsType)
		{
		case ISO20022_MPMPAYMENT:
				// Beans are fetched from the context on each call rather than injected into this
				// factory.
				return AppContextManager.getBean(SepaRejectPaymentPosting.class);
		case ISO20022_MPMDEBIT:
				return AppContextManager.getBean(SepaRejectDebitPosting.class);
			case ISO20022_MPMRESOLUTION:
				return AppContextManager.getBean(DefaultRejectNegativeResolutionPosting.class);
			case ISO20022_MPMCANCELLATION:
				return AppContextManager.getBean(SepaRejectCancellationPosting.class);
			case ISO20022_MPMREVERSAL:
				return AppContextManager.getBean(SepaRejectReversalPosting.class);
			case ISO20022_MPMSTATUS:
				return AppContextManager.getBean(SepaRejectStatusPosting.class);
			default:
				throw new AccountPostingException("Attempt to post an unsupported message type " + meridianMessageTypeStr); 
		}
	}

}
