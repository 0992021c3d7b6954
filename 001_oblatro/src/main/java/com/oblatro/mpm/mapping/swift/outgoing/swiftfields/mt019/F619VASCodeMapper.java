/*
 * Sets field F619 only when the status reason list has entries and the original copy carries a
 * non-blank "VASCode". The list index used depends on whether "MOR" is also present.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt019;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

import java.util.List;

public class F619VASCodeMapper extends AbstractOutgoingSwiftFieldsMapper
{

	@Override
	protected Message doMapping() throws MessageException
	{
		
		List<String> additionalStatusReasonInfoList = pacsMessageAdapter.getAdditionalStatusReasonInfos();
		if (!additionalStatusReasonInfoList.isEmpty()){
			String vasCodeMapper = "";
			// With both MOR and VASCode present, indexes 0 and 1 hold the F107 reference and the
			// F432 reason. For example, [ref, reason, code] yields "code", and the list needs at
			// least three entries.
			if ((!Text.isBlank(originalSwiftCopy.getString("MOR"))) && (!Text.isBlank(originalSwiftCopy.getString("VASCode")))){
				vasCodeMapper = additionalStatusReasonInfoList.get(2);
				targetMessage.setField(SWIFTFields.F619.getName(), vasCodeMapper);
			} else if (Text.isBlank(originalSwiftCopy.getString("MOR")) && (!Text.isBlank(originalSwiftCopy.getString("VASCode")))) {
					vasCodeMapper = additionalStatusReasonInfoList.get(1);
					targetMessage.setField(SWIFTFields.F619.getName(), vasCodeMapper);
			}
		}
		return targetMessage;
	}
}
