package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

/**
 * Mapping logic from MT Element Message Status  to PACS StsRsnInf.
 *
 */
public class F431MessageStatusMapper extends AbstractIncomingSwiftFieldsMapper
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
		
		// Read by the literal name "MsgStatus". A non-blank value becomes the proprietary status
		// reason unchanged.
		String MsgSts = sourceMessage.getString("MsgStatus");
		
		if (!Text.isBlank(MsgSts))
		{
			pacsMessageAdapter.setStatusReasonProprietary(MsgSts);
		}
		return targetMessage;
	}
}
