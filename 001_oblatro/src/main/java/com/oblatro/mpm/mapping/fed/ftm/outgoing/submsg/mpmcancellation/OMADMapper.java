/*
 * Builds the OMAD sub-message from the user-defined field keyed by the OMAD sub-message name, and
 * only for messages that are not outgoing. The value is sliced at fixed offsets into output cycle
 * date, destination id, output sequence number, OMAD date, OMAD time and application id, and each
 * piece goes through getFixLength. The date, sequence number, OMAD date and OMAD time are stored
 * as longs, while the destination and application ids stay strings.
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

/**
 * OMAD: output cycle date, destination id, output sequence number, OMAD date and time, FRB application id
 */
public class OMADMapper extends AbstractOutgoingSubMsgMapper {

	public OMADMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	private static int OUTPUT_CYCLE_DATE_LENGTH = 8;
	private static int DESTINATION_ID_LENGTH = 8;	
	private static int OUTPUT_SEQUENCE_NUMBER_LENGTH = 6;
	private static int OMAD_DATE_LENGTH = 4;
	private static int OMAD_TIME_LENGTH = 4;
	private static int FRB_APPLICATION_ID_LENGTH = 4;

	@Override
	protected Message doMapping() throws MessageException {
		
		UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
		if(userDef==null)
			return null;
		Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
		if(userDefMap==null)
			return null;
		String omad = userDefMap.get(FtmSubMessages.OMAD.getName());
		if(Text.isBlank(omad))
            return null;
		
		if(direction== Direction.OUTGOING)
			return null;
		
		
		String outputCycleDate = "";
		String destinationId = "";	
		String outputSequenceNumber = "";
		String oMADDt = "";
		String oMADTm = "";
		String fRBApplicationId = "";
			
		// The offsets follow the lengths above, 8 + 8 + 6 + 4 + 4 = 30 characters before the
		// application id, so a 34-character value yields a four-character application id; fewer
		// than 30 characters make substring throw StringIndexOutOfBoundsException.
		outputCycleDate		= omad.substring(0, 8);
		destinationId		= omad.substring(8, 16);	
		outputSequenceNumber= omad.substring(16, 22);
		oMADDt				= omad.substring(22, 26);
		oMADTm				= omad.substring(26, 30);
		fRBApplicationId	= omad.substring(30);
		
		// The numeric pieces go through Long.parseLong, so a non-digit throws
		// NumberFormatException and leaves the later fields unset, and leading zeros such as those
		// in '000123' are not kept in the long value.
		subMessage.setField(FedFields.OUTPUT_CYCLE_DATE.getName(), Long.parseLong(getFixLength(outputCycleDate, OUTPUT_CYCLE_DATE_LENGTH)));
		subMessage.setField(FedFields.OUTPUT_DESTINATION_ID.getName(), getFixLength(destinationId,DESTINATION_ID_LENGTH));	
		subMessage.setField(FedFields.OUTPUT_SEQUENCE_NUMBER.getName(), Long.parseLong(getFixLength(outputSequenceNumber, OUTPUT_SEQUENCE_NUMBER_LENGTH)));
		subMessage.setField(FedFields.OMADDT.getName(), Long.parseLong(getFixLength(oMADDt, OMAD_DATE_LENGTH)));
		subMessage.setField(FedFields.OMADTM.getName(), Long.parseLong(getFixLength(oMADTm, OMAD_TIME_LENGTH)));
		subMessage.setField(FedFields.OUTPUT_FRB_APPLICATION_ID.getName(), getFixLength(fRBApplicationId, FRB_APPLICATION_ID_LENGTH));
 		
		return subMessage;
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.OMAD.getName();
	}

}
