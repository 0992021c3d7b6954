/*
 * Joins up to four originator-to-beneficiary lines into one unstructured remittance information
 * string on the target, with no separator between the lines.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class OriginatorToBeneficiaryInformationMapper extends AbstractIncomingSubMsgMapper {

	public OriginatorToBeneficiaryInformationMapper(PacsMessageAdapter targetMessageAdapter) {
		super(targetMessageAdapter);
	}

	@Override
	protected void doMapping() throws MessageException {

		String EMPTY_STRING = "";
		String line1 = subMessage.getString(FedFields.LINE1.getName());
		String line2 = subMessage.getString(FedFields.LINE2.getName());
		String line3 = subMessage.getString(FedFields.LINE3.getName());
		String line4 = subMessage.getString(FedFields.LINE4.getName());

		// Blank lines are replaced by "" so they add nothing to the concatenation below. For
		// example, "AB", blank, "CD", blank gives "ABCD".
		if (Text.isBlank(line1)) {
			line1 = EMPTY_STRING;
		}
		if (Text.isBlank(line2)) {
			line2 = EMPTY_STRING;
		}
		if (Text.isBlank(line3)) {
			line3 = EMPTY_STRING;
		}
		if (Text.isBlank(line4)) {
			line4 = EMPTY_STRING;
		}
		// Nothing is set when line1 is blank, even if later lines hold text.
		if (!Text.isBlank(line1)) {
			targetMessageAdapter.setRmtInfUstrd(line1 + line2 + line3 + line4);
		}
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.ORIGINATOR_TO_BENEFICIARY_INFORMATION.getName();
	}
}
