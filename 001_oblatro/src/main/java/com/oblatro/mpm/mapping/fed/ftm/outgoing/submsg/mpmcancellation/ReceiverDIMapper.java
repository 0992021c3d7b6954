/*
 * Builds the receiver DI sub-message from the instructed agent's clearing member id, which becomes
 * the ABA field, and its name-and-address text, which becomes the short name, set through
 * getFixLength with a length of 18.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public class ReceiverDIMapper extends AbstractOutgoingSubMsgMapper {	
	
	private static int	ABA_LENGTH = 9;
	private static int	SHORTNAME_LENGTH = 18;


	public ReceiverDIMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.RECEIVER_DI.getName();
	}

	@Override
	protected Message doMapping() throws MessageException {
		String memberId = pacsMessageAdapter.getInstdAgtFinInstnIdClrSysMmbId();
		String memberName = pacsMessageAdapter.getInstdAgtFinInstnIdNmAndAdr();
		
		
		// The ABA is written only for a non-blank numeric id and is stored as a Double. Otherwise
		// the field is left unset and mapping continues.
		if (!Text.isBlank(memberId) && Text.isNumeric(memberId)) {
			subMessage.setField(FedFields.ABA.getName(), Double.parseDouble(memberId));

		}
		// The short name is set whether or not the ABA was, and the shared subMessage is always
		// returned, never null.
		subMessage.setField(FedFields.SHORTNAME.getName(), getFixLength(memberName,SHORTNAME_LENGTH));
		
		return subMessage;
	}
}
