/*
 * Builds the local instrument submessage from two user-defined fields of the PACS adapter, the
 * local instrument code and the proprietary code, each sized by getFixLength.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

import org.apache.log4j.Logger;

public class LocalInstrumentMapper extends AbstractOutgoingSubMsgMapper {

/**
 * Logger for the debug traces of the two codes read in doMapping.
 */
private final Logger logger = Logger.getLogger(this.getClass());
	
	public LocalInstrumentMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.LOCALINSTRUMENT.getName();
	}

	@Override
	protected Message doMapping() throws MessageException {
		UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
		// Missing user-defined content or a missing map returns null instead of the submessage.
		if (userDef == null) {
			return null;
		}
		Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
		if (userDefMap == null) {
			return null;
		}
		String code = userDefMap.get(UserDefinedFields.FED_3610_LOCALINTSTRUMENTCODE.getName());
		String propCode = userDefMap.get(UserDefinedFields.FED_3610_PROPRIETARYCODE.getName());
		logger.debug("Outgoing LocalInstrumentMapper : got Code = '" + code +"'");
		logger.debug("Outgoing LocalInstrumentMapper : got propCode = '" + propCode +"'");
		// Null is returned only when both codes are blank. If just one is present, both fields are
		// still set, and the absent one passes its null or blank value to getFixLength.
		if (Text.isBlank(code) && Text.isBlank(propCode)) {
			return null;
		}
		
		subMessage.setField(FedFields.LOCALINSTRUMENT_CODE.getName(), getFixLength(code, LCL_INSTRMNT_CD_LENGTH));
		subMessage.setField(FedFields.PROPRIETARY_CODE.getName(), getFixLength(propCode, PROP_CODE_LENGTH));
		
		return subMessage;
	}

	/**
	 * Widths passed to getFixLength for the local instrument code and the proprietary code.
	 */
	private static int LCL_INSTRMNT_CD_LENGTH = 4;
	private static int PROP_CODE_LENGTH = 35;
}
