/*
 * Copies the source sender address into the target and passes its first 8 characters to the pacs
 * adapter as instructing agent and through setDbtrAgtCmbndIdBIC, and also through
 * setDbtrIdOrgIdBIC when noF52a finds no F52A/F52D value. When the sender is blank on an "F21"
 * message, getEmbeddedMessageSender supplies it first.
 */
package com.oblatro.mpm.mapping.swift.incoming.groupheaders.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.incoming.groupheaders.AbstractIncomingSwiftHeadersMapper;

/**
 * <p>
 *  Standard TCIB Entity - BIC
 * </p>
 * Standard Entity - BIC
 *
 */
public class SenderAddressHeaderMapper extends AbstractIncomingSwiftHeadersMapper {
	
	@Override
	protected Message doMapping() throws MessageException {
		String sendersAddress = sourceMessage.getField(Fields.SENDERADDRESS.getName()).getString();

		// The fallback applies only when the sender is blank and the external message type equals
		// "F21"; in every other case the source value is used as it stands.
		if (Text.isBlank(sendersAddress) && sourceMessage.getString(Fields.EXTERNALMESSAGETYPE.getName()).equals("F21")) {
			sendersAddress = getEmbeddedMessageSender();
		}

		targetMessage.setField(Fields.SENDERADDRESS.getName(), sendersAddress);

    	if(sendersAddress.length() > 8) {
    		sendersAddress = sendersAddress.substring(0, 8);
    	}
    	pacsMessageAdapter.setInstructingAgentCombinedIdBIC(sendersAddress);
		pacsMessageAdapter.setDbtrAgtCmbndIdBIC(sendersAddress);
		
		if (noF52a()) {
			pacsMessageAdapter.setDbtrIdOrgIdBIC(sendersAddress);
		}

		return targetMessage;
	}
	
	/**
	 * Returns false only when F52A exists and either F52A or F52D is non-blank; F52D is read only
	 * after F52A is present but blank, and a missing F52A gives true.
	 */
	private boolean noF52a() throws MessageException {
		if (sourceMessage.fieldExists(SWIFTFields.F52A.getName())) {
			String orderingInstitution = sourceMessage.getField(SWIFTFields.F52A.getName()).getString();
			
			if (!Text.isBlank(orderingInstitution)) {
				return false;
			}
			
			orderingInstitution = sourceMessage.getField(SWIFTFields.F52D.getName()).getString();

			if (!Text.isBlank(orderingInstitution)) {
				return false;
			}
			
		}
		return true;
	}
	
	
	private String getEmbeddedMessageSender() throws MessageException {
		
		String embeddedMessage = sourceMessage.getString("EmbeddedMessage");
		
		int block2Start = embeddedMessage.indexOf("{2:");
		
		// A missing "{2:" raises MessageFormatException, which map turns into a MappingException;
		// otherwise the sender is cut from the fixed slice at indices 26 to 46.
		if (block2Start == -1) {
			throw new MessageFormatException("No block 2 found");
		}

		int block2End = embeddedMessage.indexOf("}", 26);
		
		// block 2 is read at fixed offsets in the embedded message
		String block2 = embeddedMessage.substring(26, 47);
		
		// Indices 7 to 14 of the slice (8 characters) are joined with indices 16 to 18 (3
		// characters), which gives an 11-character sender and skips index 15.
		String senderStart = block2.substring(7, 15);
		String senderEnd = block2.substring(16,19);
		
		String sender = senderStart + senderEnd;

		return sender;
		
	}
}
