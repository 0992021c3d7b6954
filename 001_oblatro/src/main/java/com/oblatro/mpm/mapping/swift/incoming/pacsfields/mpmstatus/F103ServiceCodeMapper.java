package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

/**
 * Mapping logic from SWIFT Field 103 Service code to PACS AddtlStsRsnInf.
 *
 */
public class F103ServiceCodeMapper extends AbstractIncomingSwiftFieldsMapper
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
		
		// Field 103 is copied as is into the additional status reason info, with no trimming or
		// validation.
		String serviceCode = sourceMessage.getString(SWIFTFields.F103.getName());
		
		// Blank or absent service codes are skipped, so the target keeps whatever reason info it
		// already had.
		if (!Text.isBlank(serviceCode))
		{
			pacsMessageAdapter.setAdditionalStatusReasonInfo(serviceCode);
		}
		return targetMessage;
	}
}
