/*
 * Builds the error sub-message from the user-defined field keyed by the ERROR sub-message name.
 * The value is split by position into a one-character category, a three-character code and the
 * remainder as description. Null is returned when the content, map or value is missing or blank,
 * and also when the mapper's direction is OUTGOING.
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

public class ErrorMapper extends AbstractOutgoingSubMsgMapper {

	private static int CATEGORY_LENGTH = 1;
	private static int CODE_LENGTH = 3;
	private static int DESCRICPTION_LENGTH = 35;

	public ErrorMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	protected Message doMapping() throws MessageException {

		UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
		if(userDef==null)
			return null;
		Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
		if(userDefMap==null)
			return null;
		String error = userDefMap.get(FtmSubMessages.ERROR.getName());
		if(Text.isBlank(error))
			return null;

		// The user-defined lookups run before this check, so an outgoing message still reads the
		// map but never gets an error block.
		if(direction == Direction.OUTGOING)
			return null;

		String category = "";
		String code = "";
		String description ="";

		// For 'E123Invalid amount' the category is 'E', the code '123' and the description
		// 'Invalid amount'; a value shorter than four characters makes substring throw
		// StringIndexOutOfBoundsException.
		category = error.substring(0,1);
		code = error.substring(1,4);
		description = error.substring(4);
				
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
