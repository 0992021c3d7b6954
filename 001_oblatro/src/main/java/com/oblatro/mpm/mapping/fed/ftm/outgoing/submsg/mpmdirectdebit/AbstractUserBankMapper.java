/*
 * Maps one asterisk-delimited user-defined field onto bank identification fields. The subclass key
 * from getUserDefinedFields is both the map key and the sub-message name. doMapping returns null
 * for missing content, a missing map or a blank value. Otherwise it assigns segments to fields by
 * position.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

public abstract class AbstractUserBankMapper extends AbstractOutgoingSubMsgMapper {

	public AbstractUserBankMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	/**
	 * Escaped because String.split treats its argument as a regular expression.
	 */
	private static String ASTERISK = "\\*";
	
	private static int IDCODE_LENGTH = 1;
	private static int IDENTIFIER_LENGTH = 34;
	private static int NAME_LENGTH = 35;
	private static int ADDRESS_LENGTH = 35;
	
	public abstract String getUserDefinedFields();
	
	@Override
	public String getSubMessageName() {
		return getUserDefinedFields();
	}
	
	@Override
	protected Message doMapping() throws MessageException {
		final UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
		if (userDef == null) {
            return null;
        }
		final Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
        if(userDefMap == null) {
            return null;
        }
		final String infoSplit = userDefMap.get(getUserDefinedFields());
		if(Text.isBlank(infoSplit)) {
			return null;
		}
		String [] infoArr = infoSplit.split(ASTERISK);
		// A value made only of asterisks splits to an empty array, so each length check keeps the
		// indexing inside the array.
		if(infoArr.length >= 1) {
			// Segment 0 is a one-character ID code followed by the identifier: "D12345" sets
			// ID_CODE "D" and IDENTIFIER "12345". A one-character segment sets only ID_CODE, and
			// an empty one sets neither.
			if(infoArr[0].length() >= 1) {
				subMessage.setField(FedFields.ID_CODE.getName(), getFixLength(infoArr[0].substring(0, 1), IDCODE_LENGTH));
            }
			if(infoArr[0].length() >= 2) {
            	subMessage.setField(FedFields.IDENTIFIER.getName(), getFixLength(infoArr[0].substring(1), IDENTIFIER_LENGTH));
            }
		}
		// Segments 1 to 4 go by position to NAME and ADDRESSLINE1 to 3; anything after index 4 is
		// ignored.
		if(infoArr.length >= 2) {
        	subMessage.setField(FedFields.NAME.getName(), getFixLength(infoArr[1], NAME_LENGTH));
		}
		if(infoArr.length >= 3) {
        	subMessage.setField(FedFields.ADDRESSLINE1.getName(), getFixLength(infoArr[2], ADDRESS_LENGTH));
		}
		if(infoArr.length >= 4) {
        	subMessage.setField(FedFields.ADDRESSLINE2.getName(), getFixLength(infoArr[3], ADDRESS_LENGTH));
		}
		if(infoArr.length >= 5) {
        	subMessage.setField(FedFields.ADDRESSLINE3.getName(), getFixLength(infoArr[4], ADDRESS_LENGTH));
		}
		return subMessage;
	}

}
