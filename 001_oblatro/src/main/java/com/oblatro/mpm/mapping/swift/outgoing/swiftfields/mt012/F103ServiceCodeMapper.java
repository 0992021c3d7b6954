/*
 * Copies the first additional status reason info entry from the adapter into field F103, and
 * returns the target message without the field when the list is empty.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt012;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

import java.util.List;

public class F103ServiceCodeMapper extends AbstractOutgoingSwiftFieldsMapper
{

	@Override
	protected Message doMapping() throws MessageException
	{
		List<String> list = pacsMessageAdapter.getAdditionalStatusReasonInfos();
		// The isEmpty check keeps get(0) from throwing on an empty list, but the list reference
		// itself must not be null.
		if(!list.isEmpty()) {
			targetMessage.setField(SWIFTFields.F103.getName(),list.get(0));	
		}
		return targetMessage;
	}

}
