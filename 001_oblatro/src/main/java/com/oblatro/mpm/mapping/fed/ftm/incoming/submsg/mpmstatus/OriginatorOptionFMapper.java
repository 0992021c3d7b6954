/*
 * Maps an Option F originator onto debtor fields of the target. The IDENTIFIER field is split on
 * "/" into a code and a value, and the code chooses which debtor id receives the value. After
 * that, the name, the three address lines and a fixed country of "US" are set. A blank identifier
 * ends the mapping before anything is written, including the name and address.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.fed.PartyIdentifier;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements mapping of the incoming OriginatorOptionF sub message.
 */
public class OriginatorOptionFMapper extends AbstractIncomingSubMsgMapper {

	public OriginatorOptionFMapper(PacsMessageAdapter targetMessageAdapter) {
		super(targetMessageAdapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.ORIGINATOR_OPTION_F.getName();
	}

	@Override
	protected void doMapping() throws MessageException {
		// OriginatorOption F

		final String identifier = subMessage.getString(FedFields.IDENTIFIER.getName());

		if (Text.isBlank(identifier)) {
			return;
		}
		final String DELIMITER = "/";
		// String.split drops trailing empty strings, so "/" yields length 0 and "TXID/" yields
		// only ["TXID"]. Segments after the second are ignored, so "TXID/12/34" maps the value
		// "12".
		final String[] identifierArr = identifier.split(DELIMITER);

		if (identifierArr.length <= 0) {
			return;
		}

		// An identifier with no code, such as "ABC123", is kept whole as the debtor's other
		// private id.
		if (identifierArr.length == 1) {
			targetMessageAdapter.setDbtrIdPrvtIdOthrId(identifierArr[0]);
		} else {
			final String id = identifierArr[0];
			final String value = identifierArr[1];
			switch (PartyIdentifier.forId(id)) {
				case ARNU:
					targetMessageAdapter.setDbtrIdPrvtIdAlnRegnNb(value);
					break;

				case CCPT:
					targetMessageAdapter.setDbtrIdPrvtIdPssptNb(value);
					break;
					
				case CUST:
					targetMessageAdapter.setDbtrCstmrNb(value);
					break;
					
				case DRLC:
					targetMessageAdapter.setDbtrIdPrvtIdDrvrsLicNb(value);
					break;

				case EMPL:
					targetMessageAdapter.setDbtrIdPrvtIdMplyrIdNb(value);
					break;

				case NIDN:
					targetMessageAdapter.setDbtrIdntyCardNb(value);
					break;

				case SOSE:
					targetMessageAdapter.setDbtrSclSctyNb(value);
					break;

				case TXID:
					targetMessageAdapter.setDbtrIdPrvtIdTaxIdNb(value);
					break;

				// Any code not matched above also lands in the other private id. Here, unlike the
				// single-segment case, only the value part is kept.
				default:
					targetMessageAdapter.setDbtrIdPrvtIdOthrId(value);
					break;
			}
		}

		String name = subMessage.getString(FedFields.NAME.getName());
		if (!Text.isBlank(name)) {
			targetMessageAdapter.setDbtrNm(name);
		}
		
		mapAddressLine();

		final String COUNTRY_US = "US";
		targetMessageAdapter.setDbtrPstlAdrCtry(COUNTRY_US);
	}	

	/**
	 * Map Address Line
	 * @throws MessageException
	 */
	private void mapAddressLine() throws MessageException {
		// Lines are added in order LINE1 to LINE3 without blank filtering, so the adapter receives
		// exactly three entries as read.
		final List<String> lineList = new ArrayList<String>();
		lineList.add(subMessage.getString(FedFields.LINE1.getName()));
		lineList.add(subMessage.getString(FedFields.LINE2.getName()));
		lineList.add(subMessage.getString(FedFields.LINE3.getName()));
		if (!lineList.isEmpty()) {
			targetMessageAdapter.setDbtrPstlAdrAdrLine(lineList);
		}
	}
}
