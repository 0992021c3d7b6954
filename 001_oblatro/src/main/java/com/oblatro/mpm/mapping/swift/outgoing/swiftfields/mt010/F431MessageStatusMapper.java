/*
 * Writes field 431 of an MT010 into targetMessage from the adapter's proprietary status reason,
 * then returns the same message object.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt010;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

/**
 * MT010 - Message Status - Field 431 mapper.
 *
 */
public class F431MessageStatusMapper extends AbstractOutgoingSwiftFieldsMapper
{
	@Override
	protected Message doMapping() throws MessageException
	{
		// Whatever getStsRsnPrtry returns is set unchanged, with no blank check.
		targetMessage.setField(SWIFTFields.F431.getName(), pacsMessageAdapter.getStsRsnPrtry());
		return targetMessage;
	}
}
