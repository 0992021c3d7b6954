/*
 * Stores the unstructured addenda length and text as one user-defined field keyed by the
 * sub-message name, skipping it when both are empty.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class UnstructuredAddendaInfoMapper extends AbstractIncomingSubMsgMapper {

	public UnstructuredAddendaInfoMapper(PacsMessageAdapter messageAdapter) {
		super(messageAdapter);
	}

	@Override
	protected void doMapping() throws MessageException {

		double lengthDbl = subMessage.getDouble(FedFields.LENGTH.getName());
		String lengthStr = "";
		// The length is truncated to int and padded to four digits, so 12.0 gives 0012.
		lengthStr = String.format("%04d", new Double(lengthDbl).intValue());

		String info = "";
		if (!Text.isBlank(subMessage.getString(FedFields.INFORMATION.getName()))) {
			info = subMessage.getString(FedFields.INFORMATION.getName());
		}

		// The skip tests the raw double against zero, and info stays empty when the text is blank,
		// so only a zero length with blank text is dropped; length 12 with text INVOICE 1234 gives
		// 0012INVOICE 1234.
		if (lengthDbl == 0 && Text.isBlank(info)) {
			return;
		}
		targetMessageAdapter.setUserDefinedFields(FtmSubMessages.UNSTRUCTURED_ADDENDA_INFO.getName(),
				lengthStr + info);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.UNSTRUCTURED_ADDENDA_INFO.getName();
	}
}
