/*
 * Sets field F107 from the first additional status reason info entry. It does so only when that
 * list has entries and the original SWIFT copy holds a non-blank "MOR" value; otherwise the field
 * is left unset.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt019;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

import java.util.List;

public class F107MessageOutputReferenceMapper extends AbstractOutgoingSwiftFieldsMapper
{
	@Override
	protected Message doMapping() throws MessageException
	{
		List<String> additionalStatusReasonInfoList = pacsMessageAdapter.getAdditionalStatusReasonInfos();
		if (!additionalStatusReasonInfoList.isEmpty()){
			// The F432 and F619 mappers make the same "MOR" check, and when it holds they treat
			// index 0 as taken by this field and read their own values one position further on.
			if (!Text.isBlank(originalSwiftCopy.getString("MOR"))) {
				String msgOutputRef = additionalStatusReasonInfoList.get(0);
				targetMessage.setField(SWIFTFields.F107.getName(), msgOutputRef);
			}
		}
		return targetMessage;
	}
}
