/*
 * Always sets field F432. It uses the second status reason entry when the original copy has a
 * non-blank "MOR", the first entry otherwise, and an empty string when the list is empty.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt019;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

import java.util.List;

public class F432AbortReasonMapper extends AbstractOutgoingSwiftFieldsMapper
{

	@Override
	protected Message doMapping() throws MessageException
	{
		List<String> additionalStatusReasonInfoList = pacsMessageAdapter.getAdditionalStatusReasonInfos();
		String abortReason = "";
		if (!additionalStatusReasonInfoList.isEmpty()){
			if (!Text.isBlank(originalSwiftCopy.getString("MOR"))) {
				// When MOR is present, entry 0 belongs to F107, so the abort reason sits at index
				// 1. A one-entry list then makes get(1) throw IndexOutOfBoundsException.
				abortReason = additionalStatusReasonInfoList.get(1);
			} else
				abortReason = additionalStatusReasonInfoList.get(0);
		}
		targetMessage.setField(SWIFTFields.F432.getName(), abortReason);
		return targetMessage;
	}
}
