package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt012;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

import java.util.List;

public class F114PaymentReleaseInfoSenderMapper extends AbstractOutgoingSwiftFieldsMapper
{

	@Override
	protected Message doMapping() throws MessageException
	{
		List<String> list = pacsMessageAdapter.getAdditionalStatusReasonInfos();
		if(!list.isEmpty()) {
			// Reads index 1 but only checks that the list is non-empty, so a one-entry list throws
			// IndexOutOfBoundsException.
			targetMessage.setField(SWIFTFields.F114.getName(),list.get(1));	
		}
		return targetMessage;
	}
}
