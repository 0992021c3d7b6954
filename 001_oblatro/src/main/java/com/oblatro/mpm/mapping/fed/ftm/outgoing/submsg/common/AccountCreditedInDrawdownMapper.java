/*
 * Fills the account-credited-in-drawdown submessage from the user-defined field of the same name,
 * storing its value as a number in DRAWDOWN_CREDIT_ACCOUNT.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

public class AccountCreditedInDrawdownMapper extends AbstractOutgoingSubMsgMapper  {

	public AccountCreditedInDrawdownMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.ACCOUNT_CREDITED_IN_DRAWDOWN.getName();
	}

	@Override
	protected Message doMapping() throws MessageException {
		UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
		// A missing content object, map or map entry returns null instead of the submessage.
		if (userDef == null) {
			return null;
		}
		Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
		if (userDefMap == null) {
			return null;
		}
		if ((userDefMap.get(FtmSubMessages.ACCOUNT_CREDITED_IN_DRAWDOWN.getName())) == null) {
			return null;
		}
		// Double.parseDouble throws NumberFormatException on an empty or non-numeric value.
		// Leading zeros are not kept: "00123" is stored as 123.0.
		final double account = Double.parseDouble(userDefMap.get(FtmSubMessages.ACCOUNT_CREDITED_IN_DRAWDOWN.getName()));
		
		subMessage.setField(FedFields.DRAWDOWN_CREDIT_ACCOUNT.getName(), account);
		
		return subMessage;
	}

}
