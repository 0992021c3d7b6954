/*
 * Fills the business function field of a cancellation sub-message from the local instrument code.
 * doMapping reads the code from the pacs adapter, passes it through getFixLength with a length of
 * three and writes the result into subMessage.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

/**
 *   BUSINESS FUNCTION
 */
public class BusinessFunctionMapper extends AbstractOutgoingSubMsgMapper {

	public BusinessFunctionMapper(
		PacsMessageAdapter pacsMessageAdapter) {

		super(pacsMessageAdapter);
	}
	
	@Override
	public String getSubMessageName() {
		return FtmSubMessages.BUSINESS_FUNCTION.getName();
	}
	
	private static int BUSINESS_FUNCTION_LENGTH = 3;
	@Override
	protected Message doMapping() throws MessageException {

		String localInstrumentCode = pacsMessageAdapter.getLocalInstrumentCode();
		// The length comes from BUSINESS_FUNCTION_LENGTH, so changing that constant changes what
		// is written for every message mapped by this class.
		String businessFunctionCode = getFixLength(localInstrumentCode, BUSINESS_FUNCTION_LENGTH);
		subMessage.setField(FedFields.BUSINESS_FUNCTION.getName(), businessFunctionCode);
		return null;
	}

}
