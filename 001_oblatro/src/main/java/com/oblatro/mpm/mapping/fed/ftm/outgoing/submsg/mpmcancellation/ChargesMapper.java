/*
 * Builds the charges sub-message from the user-defined field keyed by the CHARGES sub-message
 * name. Dots in the raw value become commas and the result is split on '*'. The first part gives
 * the details-of-charges code and, when longer than one character, sender charge 1; later parts
 * fill sender charges 2 to 4. A missing user-defined content, a missing map or a blank value
 * produces no sub-message.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

/**
 * CHARGES
 */
public class ChargesMapper extends AbstractOutgoingSubMsgMapper{

	public ChargesMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	public static int DETAILS_OF_CHARGES_LENGTH = 1;
	public static int SENDER_CHARGES_LENGTH = 15;

	@Override
	protected Message doMapping() throws MessageException{
		UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
		if(userDef==null)
			return null;
		Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
		if(userDefMap==null)
			return null; 
		String chargesSplit = userDefMap.get(FtmSubMessages.CHARGES.getName());
		if(Text.isBlank(chargesSplit))
			return null;
		// Turning '.' into ',' makes the decimal separator a comma before splitting, so 'B12.50'
		// becomes 'B12,50'.
		chargesSplit = chargesSplit.replace(".", ",");

		// Parts are separated by '*': details of charges (with optional first sender charge), then sender charges 2 to 4
		String[] changerArr = chargesSplit.split("\\*");

		if (changerArr.length>=1)
		{
			// With a first part of 'B12,50', 'B' feeds the details code and '12,50' feeds sender
			// charge 1; a one-character part such as 'B' sets only the details code.
			if (changerArr[0].length() > 1)
			{
				subMessage.setField(FedFields.DETAILS_OF_CHARGES.getName(), 
									getFixLength( changerArr[0], DETAILS_OF_CHARGES_LENGTH ));

				subMessage.setField(FedFields.SENDER_CHARGES_1.getName(), 
									getFixLength( changerArr[0].substring(1), SENDER_CHARGES_LENGTH ));
			}
			else
			{
			subMessage.setField(FedFields.DETAILS_OF_CHARGES.getName(), 
								getFixLength( changerArr[0], DETAILS_OF_CHARGES_LENGTH ));
		}   
		}
		// Each further part maps to the next sender-charge field in order, so 'B12,50*3,00' also
		// sets sender charge 2 to '3,00'; parts after the fourth are ignored.
		if (changerArr.length>=2)
		{
			subMessage.setField( FedFields.SENDER_CHARGES_2.getName(), 
								 getFixLength( changerArr[1], SENDER_CHARGES_LENGTH ));
		}
		if (changerArr.length>=3)
		{
			subMessage.setField( FedFields.SENDER_CHARGES_3.getName(), 
								 getFixLength( changerArr[2], SENDER_CHARGES_LENGTH ));
		}
		if (changerArr.length>=4)
		{
			subMessage.setField( FedFields.SENDER_CHARGES_4.getName(), 
								 getFixLength( changerArr[3], SENDER_CHARGES_LENGTH ));
		}

		return subMessage;
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.CHARGES.getName();
	}

}
