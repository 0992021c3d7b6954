/*
 * Maps the sender DI sub-message into the instructing agent of the target message: the ABA number
 * becomes a zero-padded clearing system member id, and the short name, when not blank, becomes the
 * agent name.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class SenderDIMapper extends AbstractIncomingSubMsgMapper {

	public SenderDIMapper(PacsMessageAdapter messageAdapter) {
		super(messageAdapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.SENDER_DI.getName();
	}

	@Override
	protected void doMapping() throws MessageException {

		double abaNumberDbl = subMessage.getDouble(FedFields.ABA.getName());
		// The ABA is read as a double and truncated to int before padding to nine digits, so
		// 12345.0 becomes 000012345; the width is a minimum, not a cap.
		String abaNumber = String.format("%09d", new Double(abaNumberDbl).intValue());
		targetMessageAdapter.setInstgAgtFinInstnIdClrSysMmbId(abaNumber);

		if (!Text.isBlank(subMessage.getString(FedFields.SHORTNAME.getName()))) {
			targetMessageAdapter.setInstgAgtFinInstnIdNmAndAdrNm(subMessage.getString(FedFields.SHORTNAME.getName()));
		}

	}
}
