/*
 * Reads the ABA field of the sender DI sub-message, the same sub-message SenderDIMapper names, and
 * writes it to the instructed agent clearing system member id.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class SenderDIRejectMapper extends AbstractIncomingSubMsgMapper {

	public SenderDIRejectMapper(PacsMessageAdapter messageAdapter) {
		super(messageAdapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.SENDER_DI.getName();
	}

	@Override
	protected void doMapping() throws MessageException {
		// The field object's toString is used as is, without the nine-digit padding or blank check
		// that SenderDIMapper applies.
		targetMessageAdapter.setInstructedAgentClearingSystemMemberid(
				subMessage.getField(FedFields.ABA.getName()).toString());

	}
}
