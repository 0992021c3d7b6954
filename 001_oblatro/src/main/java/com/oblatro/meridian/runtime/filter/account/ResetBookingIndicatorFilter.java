package com.oblatro.meridian.runtime.filter.account;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple Custom Filter for reseting the BookingIndicator on the outgoing message
 */
public class ResetBookingIndicatorFilter extends AbstractMessageFilter {
	
	/** revision information */
	public static final String _revision = "$Id: ResetBookingIndicatorFilter.java,v 1.1 2012-04-24 13:07:38 jdoe Exp $";
	
	private static Logger LOGGER = LoggerFactory.getLogger(ResetBookingIndicatorFilter.class.getName());	
	
	/**
	 * Reset the booking indicator on the message and pass it on.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public FilterResult execute(final Message msg,
			final FilterContext context,
			final SessionContext sessionContext)
			throws TransactionalException {
		// Always passes the message on with result 0 after clearing its booking indicator; the
		// reset itself is done by the inherited method.
		LOGGER.debug("ResetBookingIndicatorFilter:execute() called ");
		FilterResult fr = new FilterResult();
		fr.setResult(0);
		this.resetBookingIndicator(msg);
		fr.setMessage(msg);
		return fr;
	}
}
