/*
 * Status request messages pass through the same filter contract as the other PACS kinds, but no
 * header fields are set: execute returns result 0 with the message unchanged.
 */
package com.oblatro.meridian.runtime.filter.pacs;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

public class SetStatusRequestGenericHeader extends AbstractPacsSetGenericHeader {

	public SetStatusRequestGenericHeader() {
		super();
	}

	@Override
	public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		
		// The result carries the passed message, so the pipeline continues with it as given.
		FilterResult filterResult = new FilterResult();
		filterResult.setMessage(message);
		filterResult.setResult(0);
		
		setGenericHeader(message);

		return filterResult;
	}

	/**
	 * No header fields are set for status request messages.
	 */
	@Override
	public void setGenericHeader(Message message) throws TransactionalException {
		//Purposely left blank
	}
	
}
