/*
 * Maps the BANK_TO_BANK_INFORMATION user-defined field into the sub-message of the same name. The
 * value is read from the adapter's user-defined field map, and null is returned if any step finds
 * nothing or a blank value. The first asterisk-separated segment fills LINE1, and up to five more
 * go into the LINE_RB repeat block.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

public class BankToBankInformationMapper extends AbstractOutgoingSubMsgMapper {

	public BankToBankInformationMapper(
			PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	/**
	 * Escaped because String.split takes a regular expression.
	 */
	private static String ASTERISK = "\\*";
	
	/**
	 * The single length of 35 applies to LINE1 and to every repeated line.
	 */
	private static int LENGTH = 35;
	
	@Override
	public String getSubMessageName() {
		return FtmSubMessages.BANK_TO_BANK_INFORMATION.getName();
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
		final String receiverInfoSplit = userDefMap.get(FtmSubMessages.BANK_TO_BANK_INFORMATION.getName());
		if(Text.isBlank(receiverInfoSplit)) {
			return null;
		}
		// Trailing empty segments are removed by split, and an all-asterisk value gives an empty
		// array, leaving subMessage unfilled.
		String [] receiverInfoArr = receiverInfoSplit.split(ASTERISK);
		
		for(int i=0; i<receiverInfoArr.length; i++){
			if(i==0) {
				subMessage.setField(FedFields.LINE1.getName(), getFixLength(receiverInfoArr[i], LENGTH));
			}
			else if(i < 6) {
				// Segments 1 to 5 each become a LINE_RB element carrying ADDITIONAL_INFORMATION;
				// unlike the other mappers, this one uses LINE_RB rather than
				// ADDITIONAL_INFORMATION_RB.
				RepeatBlock rb = subMessage.getRepeatBlock(FedFields.LINE_RB.getName());
	            Message msg = rb.addElement();
				msg.setField(FedFields.ADDITIONAL_INFORMATION.getName(), getFixLength(receiverInfoArr[i], LENGTH));
			}
		}
		return subMessage;
	}

}
