package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

/**
 * Mapping logic from MT Element Message Priority to PACS AddtlStsRsnInf.
 *
 */
public class F104MessagePriorityMapper extends AbstractIncomingSwiftFieldsMapper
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
		
		// Read by the literal field name "MsgPriority", not through a SWIFTFields constant.
		String MsgPriority = sourceMessage.getString("MsgPriority");
		
		// Blank or absent priorities are skipped; a present value goes unchanged into the
		// additional status reason info.
		if (!Text.isBlank(MsgPriority))
		{
			pacsMessageAdapter.setAdditionalStatusReasonInfo(MsgPriority);
		}
		return targetMessage;
	}
}
