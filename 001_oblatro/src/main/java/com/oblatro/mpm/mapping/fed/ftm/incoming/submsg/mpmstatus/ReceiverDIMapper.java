/*
 * Maps the receiver's routing number and short name to the instructed agent of the target status
 * message.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * This implements the mapping of the ReceiverDI sub message fields to the instructed agent Status fields. 
 */
public class ReceiverDIMapper extends AbstractIncomingSubMsgMapper {

	public ReceiverDIMapper(PacsMessageAdapter targetMessageAdapter) {
		super(targetMessageAdapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.RECEIVER_DI.getName();
	}	

	@Override
	protected void doMapping() throws MessageException {
		final double abaNumberDbl = subMessage.getDouble(FedFields.ABA.getName());	
		// The ABA number is read as a double, truncated and padded to nine digits, so 1234567.0
		// becomes "001234567". It is set even when zero, which gives "000000000".
		final String abaNumber = String.format("%09d", new Double(abaNumberDbl).intValue());
		targetMessageAdapter.setInstdAgtFinInstnIdClrSysMmbId(abaNumber);
		
		// The short name is set only when non-blank; otherwise the name setter is never called.
		if (!Text.isBlank(subMessage.getString(FedFields.SHORTNAME.getName()))) {
			targetMessageAdapter.setInstdAgtFinInstnIdNmAndAdrNm(subMessage.getString(FedFields.SHORTNAME.getName()));
		}		
	}
}
