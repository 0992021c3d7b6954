package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

/**
 * Mapping logic from SWIFT Field 106 Message Input Reference to PACS OrgnlPmtInfId.
 *
 */
public class F106MessageInputReferenceMapper extends AbstractIncomingSwiftFieldsMapper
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
		
		// Field 106 becomes the original payment information id unchanged.
		String MsgInputRef = sourceMessage.getString(SWIFTFields.F106.getName());
		
		// Blank or absent input references are skipped, so the original payment information id
		// stays unset.
		if (!Text.isBlank(MsgInputRef))
		{
			pacsMessageAdapter.setOrgnlPmtInfId(MsgInputRef);
		}
		return targetMessage;
	}
}
