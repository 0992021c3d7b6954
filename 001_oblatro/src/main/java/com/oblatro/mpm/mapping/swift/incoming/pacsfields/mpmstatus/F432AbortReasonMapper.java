package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

/**
 * Mapping logic from MT Field Abort Reason to PACS AddtlStsRsnInf.
 *
 */
public class F432AbortReasonMapper extends AbstractIncomingSwiftFieldsMapper
{

	
	
	/**
	 * Mapper implementation.
	 * 
	 * @return the target message
	 * @throws MessageException
	 *             In case of a problem with the message (format issues etc)
	 */
	@Override
	protected Message doMapping() throws MessageException
	{
		
		// Field 432 is copied unchanged into the additional status reason info, and only when it
		// is not blank.
		String AbortReason = sourceMessage.getString(SWIFTFields.F432.getName());
		
		if (!Text.isBlank(AbortReason))
		{
			pacsMessageAdapter.setAdditionalStatusReasonInfo(AbortReason);
		}
		return targetMessage;
	}
}
