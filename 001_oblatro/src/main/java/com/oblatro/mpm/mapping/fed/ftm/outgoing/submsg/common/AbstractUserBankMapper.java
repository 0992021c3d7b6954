/*
 * Fills a bank submessage from one user-defined field of the PACS adapter, whose key a subclass
 * names through getUserDefinedFields; the same key also serves as the submessage name. The value
 * is split on asterisks, and each part is written to the ID code, identifier, name and three
 * address lines, sized by getFixLength.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

public abstract class AbstractUserBankMapper extends AbstractOutgoingSubMsgMapper {

	public AbstractUserBankMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}
	
	@Override
	public String getSubMessageName() {
		return getUserDefinedFields();
	}

	@Override
	protected Message doMapping() throws MessageException {
		UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
		// Returns null instead of the submessage when the user-defined content, its map, or the
		// value under the key is missing or blank.
		if (userDef == null) {
			return null;
		}
		Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
		if (userDefMap == null) {
			return null;
		}
		String infoSplit = userDefMap.get(getUserDefinedFields());
		if (Text.isBlank(infoSplit)) {
			return null;
		}

		// Layout: <idCode><identifier>*name*address1*address2*address3
		final String ASTERISK = "\\*";
		// String.split drops trailing empty parts, so "BXYZ*Name**" yields two parts and sets no
		// address line; a value made only of asterisks yields no parts at all.
		String[] infoArr = infoSplit.split(ASTERISK);
		
		if (infoArr.length >= 1) {
			final int IDCODE_LENGTH = 1;
			// The first character of the first part is the ID code and the rest is the identifier,
			// so "BXYZ" gives B and XYZ. A one-character part sets only the ID code, and an empty
			// one (a value starting with an asterisk) sets neither.
			if (infoArr[0].length() >= 1) {
				subMessage.setField(FedFields.ID_CODE.getName(), getFixLength(infoArr[0].substring(0,1), IDCODE_LENGTH));					
			}
			final int IDENTIFIER_LENGTH = 34;
			if (infoArr[0].length() >= 2) {
				subMessage.setField(FedFields.IDENTIFIER.getName(), getFixLength(infoArr[0].substring(1), IDENTIFIER_LENGTH));
			}
		}
		if (infoArr.length >= 2) {
			final int NAME_LENGTH = 35;
			subMessage.setField(FedFields.NAME.getName(), getFixLength(infoArr[1], NAME_LENGTH));
		}
		final int ADDRESS_LENGTH = 35;
		if (infoArr.length >= 3) {
			subMessage.setField(FedFields.ADDRESSLINE1.getName(), getFixLength(infoArr[2], ADDRESS_LENGTH));
		}
		if (infoArr.length >= 4) {
			subMessage.setField(FedFields.ADDRESSLINE2.getName(), getFixLength(infoArr[3], ADDRESS_LENGTH));
		}
		if (infoArr.length >= 5) {
			subMessage.setField(FedFields.ADDRESSLINE3.getName(), getFixLength(infoArr[4], ADDRESS_LENGTH));
		}
		return subMessage;
	}

	public abstract String getUserDefinedFields();

}
