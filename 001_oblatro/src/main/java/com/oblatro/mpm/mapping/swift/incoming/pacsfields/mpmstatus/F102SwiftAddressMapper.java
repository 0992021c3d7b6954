package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

/**
 * Mapping logic from SWIFT Field 102 SWIFT address to PACS status originator BIC.
 *
 */
public class F102SwiftAddressMapper extends AbstractIncomingSwiftFieldsMapper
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
		// The BIC comes from F102_MT019 for MT019 and from the plain "SwiftAddress" field for
		// every other external message type.
		String trsnId = null;
		
		String externalMessageType = sourceMessage.getString(Fields.EXTERNALMESSAGETYPE.getName());
		
		// The external message type must be present: a null type throws here before any field is
		// read.
		if(externalMessageType.equals("MT019")){
			trsnId = sourceMessage.getString(SWIFTFields.F102_MT019.getName());
		}else{
			trsnId = sourceMessage.getString("SwiftAddress");
		}
		
		// A blank address leaves the status originator BIC unset rather than writing an empty
		// value.
		if (!Text.isBlank(trsnId))
		{
			pacsMessageAdapter.setStatusOriginatorOrgIdBIC(trsnId);
		}
		return targetMessage;
	}
}
