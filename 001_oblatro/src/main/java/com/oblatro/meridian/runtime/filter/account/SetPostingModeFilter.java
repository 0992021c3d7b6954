/*
 * For messages that use delayed posting, copies a "Delayed Booking" booking indicator from the
 * original payment or debit message onto a cancellation, but only when a delayed posting
 * configuration matches the message's direction, canonical message type and network. Every path
 * returns result 0 with the same message object, so the filter only annotates the message and
 * never reroutes or drops it.
 */
package com.oblatro.meridian.runtime.filter.account;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.filter.message.FilterService;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEDelayedPostingConfig;
import com.oblatro.meridian.userapi.domainobjects.csm.DelayedPostingConfig;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This is a Filter to Set Delayed Posting BookingIndicator from the Original collection/payment message passed.
 * 
 */
@Component
@Scope(value="prototype")
public class SetPostingModeFilter extends AbstractMessageFilter {
	
	/** revision information */
	public static final String _revision = "$Id: SetPostingModeFilter.java,v 1.4 2014-08-05 12:36:37 jdoe Exp $";
	
	private static Logger logger = Logger.getLogger(SetPostingModeFilter.class.getName());
	
	/**
	 * Decides whether the message uses delayed posting and finds the original message that a
	 * cancellation refers to.
	 */
	@Autowired
	private CommonCSMService commonCSMService;
	
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.filter.Filter#execute(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.filter.FilterContext, com.oblatro.meridian.runtime.common.SessionContext)
	 */
	@Override
	public FilterResult execute(Message msg, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {
		logger.debug("SetPostingModeFilter.execute() called ");
		FilterResult fr = new FilterResult();
		fr.setResult(0);
		fr.setMessage(msg);
		try {
			boolean delayedPosting = commonCSMService.isDelayedPosting(msg);
			// The message id is used only in the debug log below.
			long messageId = (long) msg.getDouble(Fields.MESSAGEID.getName());
			if(delayedPosting){
				 // The configuration lookup is a query by example on these three message fields; a
				 // null result means nothing matched and the message is left unchanged.
				 QBEDelayedPostingConfig qbe = new QBEDelayedPostingConfig();
				 qbe.setDirection(msg.getString(Fields.DIRECTION.getName()));
				 qbe.setCanonicalMessageType(msg.getString(Fields.MERIDIANMESSAGETYPE.getName()));
				 qbe.setNetwork(msg.getString(Fields.NETWORK.getName()));
				 DelayedPostingConfig delayedPostingConfig = (DelayedPostingConfig) DelayedPostingConfig.read(qbe);
				 if( delayedPostingConfig !=null  ) {
					 // Only cancellation message types are changed; payments and collections pass
					 // through untouched.
					 if (FilterService.getCancellationMsgTypes().contains(msg.getMessageName())) {
						 Message originalCollection = commonCSMService.getOriginalPaymentOrDebitMessage(msg);
						 String originalCollectionBookingIndicator = originalCollection.getString(Fields.BOOKINGINDICATOR.getName());
						 // The indicator is copied only when the original already carries "Delayed
						 // Booking", compared without regard to case.
						 if(!Text.isBlank(originalCollectionBookingIndicator) && "Delayed Booking".equalsIgnoreCase(originalCollectionBookingIndicator)){
							 logger.debug("Found the DealyedPostingconfig for the messageId "+messageId+" :delayedPostingConfig: "+delayedPostingConfig);
							 msg.setField(Fields.BOOKINGINDICATOR.getName(), "Delayed Booking");
						 }
					 }
				 }
			}
			logger.debug("execute() delayedPosting = " + delayedPosting);
		}
		catch (final MeridianException e) {
			logger.warn("Failed to retrieve switchable feature information for setting the delayed posting");
		}
		
		// The result is always 0, so the message always carries on to the next node.
		fr.setResult(0);
		
		return fr;
	}

}
