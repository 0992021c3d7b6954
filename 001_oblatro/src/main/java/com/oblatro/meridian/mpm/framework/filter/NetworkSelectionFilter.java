/*
 * Fills the message's network field with the value from the subclass's selectNetwork and always
 * returns result 0, so a chain keeps going after it.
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
 * The NetworkSelectionFilter class is an abstract class for filters
 * that are responsible for selecting the network in outgoing payments.
 * 
 */
public abstract class NetworkSelectionFilter extends Filter {
	
	private static final Logger LOGGER = 
		Logger.getLogger(NetworkSelectionFilter.class);

	
	public FilterResult execute(Message sourceMsg, FilterContext fCtx, SessionContext sCtx) throws TransactionalException {
		
		try {
			// If selection or setting the field throws, the error is logged and the field keeps
			// its prior value; the message still moves on as a success.
			sourceMsg.setField(Fields.NETWORK.getName(), selectNetwork(sourceMsg));
		} catch (Exception e1) {
			LOGGER.error("Unable to select network: ", e1);
		}
		
		FilterResult fr = new FilterResult();
		fr.setResult(0);
		fr.setMessage(sourceMsg);
		
		return fr;
	}
	
	/**
	 * Subclasses return the network for the given message; nothing here checks the returned value
	 * before it is written.
	 */
	public abstract String selectNetwork(Message sourceMsg);
}
