/*
 * Turns one asterisk-delimited user-defined field into an advice sub-message. Subclasses supply
 * the map key through getUserDefinedFields, which is also returned as the sub-message name.
 * doMapping returns null when the content, the map or the value is missing or blank. Otherwise it
 * fills the inherited subMessage from the split segments.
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

public abstract class AbstractUserAdviceInformationMapper extends AbstractOutgoingSubMsgMapper {

	public AbstractUserAdviceInformationMapper(
			PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	/**
	 * Escaped because String.split takes a regular expression, and a bare asterisk there has
	 * nothing to repeat, so it would throw PatternSyntaxException.
	 */
	private static String ASTERISK = "\\*";
	
	private static int ADVICE_CODE_LENGTH = 3;
	private static int LINE1_LENGTH =  26;
	private static int ADDITIONAL_INFORMATION_LENGTH = 33;
	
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
		// split drops trailing empty segments, so "ABC**" yields one element and adds no repeat
		// block entries.
		String [] receiverInfoArr = receiverInfoSplit.split(ASTERISK);
		
		for(int i=0; i<receiverInfoArr.length; i++){
			if(i==0){
				if(receiverInfoArr[i].length() <= 2) {
					subMessage.setField(FedFields.ADVICE_CODE.getName(), getFixLength(receiverInfoArr[i], ADVICE_CODE_LENGTH));
				}
				if(receiverInfoArr[i].length() >= 3) {
					subMessage.setField(FedFields.ADVICE_CODE.getName(), getFixLength(receiverInfoArr[i].substring(0,3), ADVICE_CODE_LENGTH));
	            }
				if(receiverInfoArr[i].length() > 3) {
					subMessage.setField(FedFields.LINE1.getName(), getFixLength(receiverInfoArr[i].substring(3), LINE1_LENGTH));
	            }
			}
			else if(i < 6) {
				// Only segments 1 to 5 reach here, so at most five entries are added to the same
				// repeat block; later segments are dropped.
				RepeatBlock rb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
	            Message msg = rb.addElement();
				msg.setField(FedFields.ADDITIONAL_INFORMATION.getName(), getFixLength(receiverInfoArr[i], ADDITIONAL_INFORMATION_LENGTH));
			}
		}
		return subMessage;
	}

}
