/*
 * Builds one sender-supplied-information string from four fields of its sub-message and stores it
 * as a user-defined field keyed by that sub-message's name.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class SenderSuppliedInformationMapper extends AbstractIncomingSubMsgMapper {

	public SenderSuppliedInformationMapper(PacsMessageAdapter messageAdapter) {
		super(messageAdapter);
	}

	@Override
	protected void doMapping() throws MessageException {

		double formatVersionDbl = subMessage.getDouble(FedFields.FORMATVERSION.getName());
		// The format version is truncated to int and padded to two digits, so 3.0 gives 03 and
		// zero gives 00.
		String formatVersion = String.format("%02d", new Double(formatVersionDbl).intValue());

		String userRequestCorrelation = subMessage.getString(FedFields.USER_REQUEST_CORRELATION.getName());
		String testProductionCode = subMessage.getString(FedFields.TESTPRODUCTIONCODE.getName());
		String messageDuplicationCode = subMessage.getString(FedFields.MSGDUPLICATIONCODE.getName());

		String SenderInfo = "";
		// The string is built only when some part differs from its empty state, meaning a version
		// other than 00 or any non-blank text field; parts join in the order version, correlation,
		// test/production code, duplication code, so 30, ABC, T and P give 30ABCTP.
		if (!formatVersion.equals("00") || !Text.isBlank(userRequestCorrelation)
				|| !Text.isBlank(messageDuplicationCode) || !Text.isBlank(testProductionCode)) {
			SenderInfo = formatVersion + userRequestCorrelation + testProductionCode + messageDuplicationCode;
		}
		if (!Text.isBlank(SenderInfo))
			targetMessageAdapter.setUserDefinedFields(FtmSubMessages.SENDER_SUPPLIED_INFORMATION.getName(), SenderInfo);

	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.SENDER_SUPPLIED_INFORMATION.getName();
	}

}
