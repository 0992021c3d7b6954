/*
 * Builds the reference for beneficiary sub-message by passing the original end-to-end id through
 * getFixLength with a length of 16.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public class ReferenceForBeneficiaryMapper extends AbstractOutgoingSubMsgMapper{

	public ReferenceForBeneficiaryMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	private static int		BENEFICIARY_REFERENCE_LENGTH = 16;
	@Override
	public String getSubMessageName() {
		return FtmSubMessages.REFERENCE_FOR_BENEFICIARY.getName();
	}
	
	@Override
	protected Message doMapping() throws MessageException {
		// Nothing checks for blank here, so the field is always set and the sub-message is always
		// returned, whatever the adapter gives back.
		String originalEndToEndId = getFixLength(pacsMessageAdapter.getorgnlEndToEndId(), BENEFICIARY_REFERENCE_LENGTH);
		
		subMessage.setField(FedFields.BENEFICIARY_REFERENCE.getName(), originalEndToEndId);
			
		return subMessage;
	}
	
}
