package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

/**
 * Mapping logic from SWIFT Field 619 VAS code to PACS AddtlStsRsnInf.
 *
 */
public class F619VASCodeMapper extends AbstractIncomingSwiftFieldsMapper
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
		
		// Field 619 is copied unchanged into the additional status reason info, and only when it
		// is not blank.
		String VASCode = sourceMessage.getString(SWIFTFields.F619.getName());
		
		if (!Text.isBlank(VASCode))
		{
			pacsMessageAdapter.setAdditionalStatusReasonInfo(VASCode);
		}
		return targetMessage;
	}
}
