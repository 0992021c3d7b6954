/*
 * Copies one asterisk-delimited user-defined field into an information sub-message, keyed by the
 * subclass's getUserDefinedFields value, which is also the sub-message name. It returns null when
 * the content, the map or the value is missing or blank. Otherwise the first segment fills LINE1
 * and up to five further segments fill repeat block entries.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

public abstract class AbstractUserInformationMapper extends AbstractOutgoingSubMsgMapper {

	public AbstractUserInformationMapper(
			PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	/**
	 * Escaped because String.split takes a regular expression.
	 */
	private static String ASTERISK = "\\*";
	
	/**
	 * LINE1 is fitted to 30 characters, and each additional entry is fitted to ADDRESS_LENGTH, 33.
	 */
	private static int LINE1_LENGTH = 30;
	private static int ADDRESS_LENGTH = 33;
	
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
		final String receiverInfoSplit = userDefMap.get(getUserDefinedFields());
		if(Text.isBlank(receiverInfoSplit)) {
			return null;
		}
		String [] receiverInfoArr = receiverInfoSplit.split(ASTERISK);
		
		for(int i=0; i<receiverInfoArr.length; i++){
			if(i==0){
				// The whole first segment becomes LINE1; unlike the advice mapper, no code is
				// split off the front.
				subMessage.setField(FedFields.LINE1.getName(), getFixLength(receiverInfoArr[i], LINE1_LENGTH));
			}
			else if(i < 6) {
				// Segments 1 to 5 each add one ADDITIONAL_INFORMATION element; segments from index
				// 6 on are dropped. Because split discards trailing empties, "a*b**" adds only
				// "b".
				RepeatBlock rb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
	            Message msg = rb.addElement();
				msg.setField(FedFields.ADDITIONAL_INFORMATION.getName(), getFixLength(receiverInfoArr[i], ADDRESS_LENGTH));
			}
		}
		return subMessage;
	}

}
