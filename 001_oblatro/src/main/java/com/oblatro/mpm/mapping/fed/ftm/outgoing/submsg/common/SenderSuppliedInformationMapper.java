/*
 * Sets the sender-supplied information sub-message. Every non-incoming message gets only format
 * version 30. An incoming message with a non-blank sender-supplied field also gets the user
 * request correlation, the test/production code and a blank duplication code, while an incoming
 * message with a blank field gets nothing.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public class SenderSuppliedInformationMapper extends AbstractOutgoingSubMsgMapper
{
	public SenderSuppliedInformationMapper( PacsMessageAdapter pacsMessageAdapter )
	{
		super( pacsMessageAdapter );
	}

	@Override
	public String getSubMessageName()
	{
		return FtmSubMessages.SENDER_SUPPLIED_INFORMATION.getName();
	}
	
	@Override
	public Message doMapping() throws MessageException
	{

		final String senderSuppliedInfo = pacsMessageAdapter.getUserDefinedFields(getSubMessageName());
		
		// Fed MT Format Version
		final int FEDWIRE_FTM_DEFAULT_FORMAT = 30;
		// A single space, written as the duplication code on each incoming mapping.
		final String FEDWIRE_MSGDUPLICATIONCODE_DEFAULT = " ";

		if (direction == Direction.INCOMING)
		{
			if (!Text.isBlank(senderSuppliedInfo))
			{
				subMessage.setField(FedFields.FORMATVERSION.getName(), FEDWIRE_FTM_DEFAULT_FORMAT);
				// Characters 2–9 give the eight-character correlation and character 10 gives the
				// test/production code, so the field needs at least 11 characters; the first two
				// characters are not used.
				subMessage.setField(FedFields.USER_REQUEST_CORRELATION.getName(), senderSuppliedInfo.substring(2, 10));
				subMessage.setField(FedFields.TESTPRODUCTIONCODE.getName(), senderSuppliedInfo.substring(10, 11));
				subMessage.setField(FedFields.MSGDUPLICATIONCODE.getName(), FEDWIRE_MSGDUPLICATIONCODE_DEFAULT);
			}
		}
		else{
			  
		      subMessage.setField(FedFields.FORMATVERSION.getName(), FEDWIRE_FTM_DEFAULT_FORMAT);  
		}
		return subMessage;
	}
}
