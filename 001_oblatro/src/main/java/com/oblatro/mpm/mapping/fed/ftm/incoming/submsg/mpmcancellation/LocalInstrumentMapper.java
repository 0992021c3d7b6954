/*
 * Copies the local instrument code and the proprietary code of an incoming submessage into two
 * user-defined fields of the target message, each only when non-blank.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Unlike the business function mapper, it leaves the adapter's local instrument untouched and
 * writes only user-defined fields.
 */
public class LocalInstrumentMapper extends AbstractIncomingSubMsgMapper {

	/**
	 * Constructor for the class
	 * 
	 * @param sourceMessageAdapter Source message adapter
	 */
	public LocalInstrumentMapper(PacsMessageAdapter sourceMessageAdapter) {
		super(sourceMessageAdapter);

	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.LOCALINSTRUMENT.getName();
	}

	@Override
	protected void doMapping() throws MessageException {
		String localInstrumentCode= subMessage.getString(FedFields.LOCALINSTRUMENT_CODE.getName());
		if(!Text.isBlank (localInstrumentCode)) {
			targetMessageAdapter.setUserDefinedFields( UserDefinedFields.FED_3610_LOCALINTSTRUMENTCODE.getName(), localInstrumentCode);
		}
		// The two codes are independent: a blank local instrument code does not stop the
		// proprietary code from being stored, and neither code writes anything when blank.
		String proprietaryCode= subMessage.getString(FedFields.PROPRIETARY_CODE.getName());
		if(!Text.isBlank (proprietaryCode)) {
			targetMessageAdapter.setUserDefinedFields(UserDefinedFields.FED_3610_PROPRIETARYCODE.getName(), proprietaryCode);
		}

	}
}
