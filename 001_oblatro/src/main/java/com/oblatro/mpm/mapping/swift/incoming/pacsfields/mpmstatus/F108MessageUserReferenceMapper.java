package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

/**
 * Mapping logic from SWIFT Field F108 Message User Reference to PACS original message, instruction
 * and transaction ids.
 *
 */
public class F108MessageUserReferenceMapper extends AbstractIncomingSwiftFieldsMapper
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
		
		// The user reference, when present, is used for the message, instruction and transaction
		// ids alike.
		String MsgUserRef = sourceMessage.getString(SWIFTFields.F108.getName());	
		
		String externalMessageType = sourceMessage.getString(Fields.EXTERNALMESSAGETYPE.getName());
		
		if (!Text.isBlank(MsgUserRef))
		{
			pacsMessageAdapter.setOriginalMessageId(MsgUserRef);
			pacsMessageAdapter.setOriginalInstructorId(MsgUserRef);
			pacsMessageAdapter.setOriginalTransactionId(MsgUserRef);
		}else if(Text.isBlank(MsgUserRef) && externalMessageType.equals("F21")){
			MsgUserRef = getEmbeddedMessageF20();
			pacsMessageAdapter.setOriginalMessageId(MsgUserRef);
		}else{
			// Every other case falls back to field 106; only the original message id is set, and
			// it may be blank.
			String MsgInputRef = sourceMessage.getString(SWIFTFields.F106.getName());
			pacsMessageAdapter.setOriginalMessageId(MsgInputRef);
		}
		return targetMessage;
	}
	
	/**
	 * This method will extract the value of the field 20 from block 4 of the EmbeddedMessage field
	 * @return the field 20 value, or null if it is not terminated by a line break
	 * @throws MessageException 
	 */
	private String getEmbeddedMessageF20() throws MessageException{
		
		// A missing block 4 throws MessageFormatException, and a missing field 20 yields an empty
		// string.
		String embeddedMsg = sourceMessage.getString("EmbeddedMessage");
		String trn = "";
		
		int block4Start = embeddedMsg.indexOf("{4:\n");
		if (block4Start == -1)
		{
			throw new MessageFormatException("No block 4 fond");
		}
		
		// The search for ":20" starts at block 4, so matches in the header blocks are ignored.
		int fieldStart = embeddedMsg.indexOf(":20", block4Start);
		
		if (fieldStart >= 0){
			// Moves past the tag to the colon that closes it. Example: in ":20:REF1\n" the value
			// starts at "R".
			fieldStart = embeddedMsg.indexOf(":", fieldStart+3);
			fieldStart++;

		//F20 could be either F:20: or F:20C:, skip a further 7 characters if F:20C: (with subfield C)
			if (embeddedMsg.indexOf(":20C:") > -1)
			{
				fieldStart = fieldStart + 7;
			}
			
			int fieldEnd = embeddedMsg.indexOf("\n", fieldStart);
			// A field 20 value with no line break after it gives null rather than running to the
			// end of the message.
			if (fieldEnd == -1)
			{
				return null;
			}
			 
			trn = embeddedMsg.substring(fieldStart, fieldEnd);
		}
		
 
		return trn;
	}
}
