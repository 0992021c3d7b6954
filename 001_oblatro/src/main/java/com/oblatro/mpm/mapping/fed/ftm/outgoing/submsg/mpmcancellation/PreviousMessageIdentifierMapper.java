/*
 * Builds the previous message identifier sub-message from the original message id of the cancelled
 * payment. The id is passed through getFixLength with a length of 22.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public class PreviousMessageIdentifierMapper extends AbstractOutgoingSubMsgMapper{

	public PreviousMessageIdentifierMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}
	
	private static int	PREVIOUS_MESSAGE_IDENTIFIER_LENGTH = 22;



	@Override
	public String getSubMessageName() {
		return FtmSubMessages.PREVIOUS_MESSAGE_IDENTIFIER.getName();
	}
	
	@Override
	protected Message doMapping() throws MessageException {
		String previousMessageIdentifier = pacsMessageAdapter.getOriginalMessageId();


		// A blank original id gives null instead of the shared subMessage, so no field is written
		// and no sub-message is produced for this message.
		if(Text.isBlank(previousMessageIdentifier)) {
			return null;
		}
		
		subMessage.setField(FedFields.PREVIOUS_MESSAGE_IDENTIFIER.getName(), 
		 getFixLength(previousMessageIdentifier, PREVIOUS_MESSAGE_IDENTIFIER_LENGTH));
		
		return subMessage;
	}
	
}
