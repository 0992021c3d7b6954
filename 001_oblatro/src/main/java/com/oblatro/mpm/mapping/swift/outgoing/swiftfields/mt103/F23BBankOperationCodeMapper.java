/*
 * Writes the CRED bank operation code into field F23B of the target message on every call, without
 * reading anything from the payment adapter.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFieldCodes;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class F23BBankOperationCodeMapper extends AbstractOutgoingSwiftFieldsMapper
{
    private final Logger logger = LoggerFactory.getLogger(F23BBankOperationCodeMapper.class);
    
	@Override
	protected Message doMapping() throws MessageException
	{
		//Only SWIFT CRED is processed.
		logger.debug("Bank Operation Code is default CRED.");
		// The field text is the name of the SWIFTFieldCodes.CRED constant, so it follows whatever
		// that constant holds.
		targetMessage.setField(SWIFTFields.F23B.getName(), SWIFTFieldCodes.CRED.getName());
		return targetMessage;
	}
}
