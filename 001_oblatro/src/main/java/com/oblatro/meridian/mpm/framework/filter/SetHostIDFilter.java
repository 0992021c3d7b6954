/*
 * Stamps every message with the HostID value set through configuration, then passes the message on
 * with result 0.
 */
package com.oblatro.meridian.mpm.framework.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

/**
 * SetHostIDFilter
 * <p>
 * Default filter implementation to set the HostID.
 * The HostID property to be used should be set via configuration.
 * 
 */
public class SetHostIDFilter extends Filter {
	
	/**
	 * Written to the message as it is, so it is whatever the setter was given, null if never set.
	 */
	private String hostID;
	
	public void setHostID(String hostID) {
		this.hostID = hostID;
	}
	
	private static final Logger LOGGER = Logger.getLogger(SetHostIDFilter.class);
	
	@Override
	public FilterResult execute(Message sourceMsg, FilterContext fCtx, SessionContext sCtx)
			throws TransactionalException {
		try {
			// A failure is logged only, so the message still continues down the chain.
			sourceMsg.setField(Fields.HOSTID.getName(), hostID);
		} catch (Exception e) {
			LOGGER.error("Unable to set HostID: ", e);
		}
		FilterResult fr = new FilterResult();
		fr.setMessage(sourceMsg);
		fr.setResult(0);
		return fr;
	}
}
