/*
 * Stamps NetworkExchangeTime with the current time at the moment the filter runs, then returns the
 * message with result 0.
 */
package com.oblatro.meridian.mpm.framework.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * SetNetworkExchangeTimeFilter
 * Filter implementation to set the NetworkExchangeTime field on MPM Messages.
 * 
 */
public class SetNetworkExchangeTimeFilter extends Filter {
	
	private static final Logger LOGGER = Logger.getLogger(SetNetworkExchangeTimeFilter.class);

	@Override
	public FilterResult execute(Message msg, FilterContext fCtx, SessionContext sCtx)
		throws TransactionalException {
		try {
			// A new Date is created on each call, so the field records when this filter ran. A
			// failure is logged only and leaves the field unset.
			msg.setField(Fields.NETWORKEXCHANGETIME.getName(), new Date());
		} catch (Exception e) {
			LOGGER.error("Unable to set network exchange time: ", e);
		}
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		fr.setResult(0);
		return fr;
	}
}
