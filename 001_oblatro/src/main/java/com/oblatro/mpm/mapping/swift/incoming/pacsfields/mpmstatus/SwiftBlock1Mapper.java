package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTHeaderFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

/**
 * Mapping logic from Swift Block 1 to PACS Grp Hdr Id.
 *
 */
public class SwiftBlock1Mapper extends AbstractIncomingSwiftFieldsMapper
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
		// The same concatenated block 1 value becomes both the message id and the status id.
		String block1Val = getBlock1();
		
		if (!Text.isBlank(block1Val))
		{
			pacsMessageAdapter.setMessageId(block1Val);
			pacsMessageAdapter.setStatusId(block1Val);
		}
		return targetMessage;
	}
	/**
	 * Returns whole value for Block1 SWIFT FT Field from Input MT Message.
	 */
	private String getBlock1() throws MessageException
    {
        // Parts are joined with no separators in the order app id, service id, destination
        // address, session and sequence.
        String B1AppID = sourceMessage.getString(SWIFTHeaderFields.B1_APP_ID.getName());
        String B1ServiceID = sourceMessage.getString(SWIFTHeaderFields.B1_SERVICE_ID.getName());
        String DestinationAddress = sourceMessage.getString(Fields.DESTINATIONADDRESS.getName());
        String B1Session = sourceMessage.getString(SWIFTHeaderFields.B1_SESSION.getName());
        String B1Sequence = sourceMessage.getString(SWIFTHeaderFields.B1_SEQUENCE.getName());
        // A null part is concatenated as the text "null", so the result is never blank and is
        // always written.
        return B1AppID + B1ServiceID + DestinationAddress + B1Session + B1Sequence;
    }
}
