/*
 * Copies the payment's local instrument code into the BUSINESS_FUNCTION field, fitted to three
 * characters. Unlike the user-defined-field mappers, it has no early null return and always
 * returns subMessage.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public class BusinessFunctionMapper extends AbstractOutgoingSubMsgMapper {
	
	public BusinessFunctionMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	private static int BUSINESS_FUNCTION_LENGTH = 3;
	
	@Override
	protected Message doMapping() throws MessageException {
		// The value passes straight to getFixLength with no blank check here.
		String localInstrumentCode = pacsMessageAdapter.getLocalInstrument();
		subMessage.setField(FedFields.BUSINESS_FUNCTION.getName(), getFixLength(localInstrumentCode, BUSINESS_FUNCTION_LENGTH));
		return subMessage;
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.BUSINESS_FUNCTION.getName();
	}

}
