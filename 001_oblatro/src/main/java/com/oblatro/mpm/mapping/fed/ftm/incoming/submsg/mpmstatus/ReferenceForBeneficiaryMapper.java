/*
 * Copies the beneficiary reference field of its sub-message into the target message's original
 * end-to-end id, and leaves the target untouched when that field is blank.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class ReferenceForBeneficiaryMapper extends AbstractIncomingSubMsgMapper {

	public ReferenceForBeneficiaryMapper(PacsMessageAdapter messageAdapter) {
		super(messageAdapter);
	}

	@Override
	protected void doMapping() throws MessageException {
		// The field is read twice, once for the blank check and once for the value; a blank
		// reference writes nothing, so any id set earlier stays.
		if (!Text.isBlank(subMessage.getString(FedFields.BENEFICIARY_REFERENCE.getName()))) {
			targetMessageAdapter.setOrgnlEndToEndId(subMessage.getString(FedFields.BENEFICIARY_REFERENCE.getName()));
		}
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.REFERENCE_FOR_BENEFICIARY.getName();
	}
}
