/*
 * Builds the sender reference sub-message, set through getFixLength with a length of 16, from a
 * source that depends on the inherited direction. Incoming messages take it from the user-defined
 * field map under the sub-message name. Any other direction uses the original instructor id,
 * falling back to the original message id when that is blank.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

public class SenderReferenceMapper extends AbstractOutgoingSubMsgMapper{

	public SenderReferenceMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	private static int SENDER_REFERENCE_LENGTH = 16;
	
	@Override
	public String getSubMessageName() {
		return FtmSubMessages.SENDER_REFERENCE.getName();
	}
	
	@Override
	protected Message doMapping() throws MessageException {
		// Read before the direction check but used only by the non-incoming path below.
		String senderReference = pacsMessageAdapter.getOriginalInstructorId();
		
		// On the incoming path a missing user-defined content, a missing map or a blank entry each
		// return null, so no sub-message is produced. It never falls back to the adapter ids.
		if (direction == Direction.INCOMING) {
			
			final UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
			
			if (userDef == null) {
				return null;
			}

			final Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();			

			if (userDefMap == null) {		
				return null;
			}

			String senderReferenceIn = userDefMap.get(FtmSubMessages.SENDER_REFERENCE.getName());

			if(Text.isBlank(senderReferenceIn)) {
				return null;
			}
			
			
			subMessage.setField(FedFields.SENDER_REFERENCE.getName(), getFixLength(senderReferenceIn, SENDER_REFERENCE_LENGTH));
			
			return subMessage;
		}
		// If the original message id is also blank, the field is still set from it, so the
		// non-incoming path never returns null.
		if(Text.isBlank(senderReference)) {
			senderReference = pacsMessageAdapter.getOriginalMessageId();
		}
		
		subMessage.setField(FedFields.SENDER_REFERENCE.getName(), getFixLength(senderReference, SENDER_REFERENCE_LENGTH));
		
		return subMessage;
	}
	
}
