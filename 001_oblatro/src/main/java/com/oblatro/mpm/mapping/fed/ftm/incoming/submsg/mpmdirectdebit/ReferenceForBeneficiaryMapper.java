/*
 * Uses the beneficiary reference from the sub-message as the end-to-end identification of the
 * target message.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * This class extends from AbstractIncomingSubMsgMapper to manage mapping of
 * Reference for Beneficiary Sub Message.
 * 
 */
public class ReferenceForBeneficiaryMapper extends AbstractIncomingSubMsgMapper {

	/**
	 * Constructor. {@inheritDoc}
	 */
	public ReferenceForBeneficiaryMapper(final PacsMessageAdapter message) {
		super(message);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.REFERENCE_FOR_BENEFICIARY.getName();
	}

	@Override
	protected void doMapping() throws MessageException {
		String endToEndId = subMessage.getString(FedFields.BENEFICIARY_REFERENCE.getName());
		// Only a non-blank reference is written. A blank or absent one leaves the end-to-end ID as
		// it was before this mapper ran.
		if (!Text.isBlank(endToEndId)) {
			targetMessageAdapter.setEndToEndId(endToEndId);
		}
	}
}
