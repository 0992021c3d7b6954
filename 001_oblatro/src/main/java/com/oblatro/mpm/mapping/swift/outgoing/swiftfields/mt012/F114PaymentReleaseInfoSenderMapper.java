/*
 * Writes the second additional status reason info entry into field F114, so the first entry is
 * left to other mappers such as F103.
 */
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
		// With zero or one entries, index 1 does not exist, so the field stays unset and the
		// message comes back unchanged.
		if(list.size() > 1) {
			targetMessage.setField(SWIFTFields.F114.getName(),list.get(1));	
		}
		return targetMessage;
	}
}
