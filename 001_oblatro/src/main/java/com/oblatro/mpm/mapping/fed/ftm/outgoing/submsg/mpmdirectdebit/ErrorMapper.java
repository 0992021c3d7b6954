/*
 * Builds the ERROR sub-message from the user-defined field stored under the ERROR key. It returns
 * null when the content, the map or the value is missing or blank. It also returns null when
 * direction is OUTGOING, which the code checks only after those lookups. Otherwise it cuts the
 * value at fixed offsets into category, code and description and fits each to its field length.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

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

public class ErrorMapper extends AbstractOutgoingSubMsgMapper {

	/**
	 * Field lengths of 1, 3 and 35 match the substring offsets used below.
	 */
	private static int CATEGORY_LENGTH = 1;
	private static int CODE_LENGTH = 3;
	private static int DESCRICPTION_LENGTH = 35;
	
	public ErrorMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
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
		// The key is the same name that getSubMessageName returns.
		String error = userDefMap.get(FtmSubMessages.ERROR.getName());
		if(Text.isBlank(error)) {
			return null;
		}
		
		// No error sub-message is mapped for outgoing messages
		if(direction == Direction.OUTGOING) {
			return null;
		}
		
		String category = "";
		String code = "";
		String description = "";
			
		// Layout: 1-char category, 3-char code, then the description
		category = error.substring(0, 1);
		// Characters 1 to 3 form the code: with "E123Bad data", category is "E", code is "123" and
		// description is "Bad data".
		code = error.substring(1, 4);
		description = error.substring(4);

		// Each part is fitted to its own length, so a description longer than 35 characters goes
		// through getFixLength with 35.
		subMessage.setField(FedFields.CATEGORY.getName(), getFixLength(category, CATEGORY_LENGTH));
		subMessage.setField(FedFields.CODE.getName(), getFixLength(code, CODE_LENGTH));
		subMessage.setField(FedFields.DESCRIPTION.getName(), getFixLength(description, DESCRICPTION_LENGTH));
		return subMessage;
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.ERROR.getName();
	}

}
