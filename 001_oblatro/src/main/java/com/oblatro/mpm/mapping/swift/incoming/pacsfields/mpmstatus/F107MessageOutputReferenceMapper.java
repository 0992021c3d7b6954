package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

/**
 * Mapping logic from SWIFT Field Message Output Reference to PACS AddtlStsRsnInf.
 *
 */
public class F107MessageOutputReferenceMapper extends AbstractIncomingSwiftFieldsMapper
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
		
		// Field 107 is copied unchanged into the additional status reason info, the same target
		// used by several other mappers here.
		String MsgOutputRef = sourceMessage.getString(SWIFTFields.F107.getName());
		
		// Blank or absent output references are skipped and the target is left as it was.
		if (!Text.isBlank(MsgOutputRef))
		{
			pacsMessageAdapter.setAdditionalStatusReasonInfo(MsgOutputRef);
		}
		return targetMessage;
	}
}
