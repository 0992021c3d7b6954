/*
 * Copies up to four free-text lines from the originator to beneficiary information sub-message
 * into the unstructured remittance information of the target message.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * This class extends AbstractIncomingSubMsgMapper to manage mapping of
 * Originator to Beneficiary Information Sub Message.
 * 
 */
public class OriginatorToBeneficiaryInformationMapper extends AbstractIncomingSubMsgMapper {

	/**
	 * Constructor. {@inheritDoc}
	 */
	public OriginatorToBeneficiaryInformationMapper(final PacsMessageAdapter adapter) {
		super(adapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.ORIGINATOR_TO_BENEFICIARY_INFORMATION.getName();
	}

	@Override
	protected void doMapping() throws MessageException {
		String line1 = subMessage.getString(FedFields.LINE1.getName());
		String line2 = subMessage.getString(FedFields.LINE2.getName());
		String line3 = subMessage.getString(FedFields.LINE3.getName());
		String line4 = subMessage.getString(FedFields.LINE4.getName());

		if (line1 == null) {
			return;
		}
		// Each non-blank line is added as unstructured remittance information
		if (!Text.isBlank(line1)) {
			targetMessageAdapter.setRmtInfUstrd(line1);
		}
		if (!Text.isBlank(line2)) {
			targetMessageAdapter.setRmtInfUstrd(line2);
		}
		if (!Text.isBlank(line3)) {
			targetMessageAdapter.setRmtInfUstrd(line3);
		}
		if (!Text.isBlank(line4)) {
			targetMessageAdapter.setRmtInfUstrd(line4);
		}

	}

}
