/*
 * Writes the type and subtype of its sub-message into two user-defined fields as two-digit
 * strings, both unconditionally.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class TypeMapper extends AbstractIncomingSubMsgMapper {

	public TypeMapper(PacsMessageAdapter messageAdapter) {
		super(messageAdapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.TYPE.getName();
	}

	@Override
	protected void doMapping() throws MessageException {

		// Each value is truncated to int and zero-padded, so type 15.0 and subtype 1.0 give 15 and
		// 01; a value of 100 or more keeps all its digits since the width is only a minimum.
		double typeDbl = subMessage.getDouble(FedFields.TYPE.getName());
		String typeStr = String.format("%02d", new Double(typeDbl).intValue());

		double subtypeDbl = subMessage.getDouble(FedFields.SUBTYPE.getName());
		String subtypeStr = String.format("%02d", new Double(subtypeDbl).intValue());

		targetMessageAdapter.setUserDefinedFields(UserDefinedFields.FED_1510_TYPE.getName(), typeStr);
		targetMessageAdapter.setUserDefinedFields(UserDefinedFields.FED_1510_SUBTYPE.getName(), subtypeStr);
	}
}
