/*
 * Writes field 104 of an MT010 into targetMessage, taking the value from the adapter's additional
 * status reason information. It then returns that same message object.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt010;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

/**
 *  MT010 - Message Priority - Field 104 mapper.
 * 
 */
public class F104MessagePriorityMapper extends AbstractOutgoingSwiftFieldsMapper
{
	@Override
	protected Message doMapping() throws MessageException
	{
		// The value is set as read, with no blank check or formatting.
		targetMessage.setField(SWIFTFields.F104.getName(), pacsMessageAdapter.getAdditionalStatusReasonInfo());
		return targetMessage;
	}
}
