/*
 * Maps the account-debited-in-drawdown submessage through AbstractUserBankMapper, using that
 * submessage's name as the user-defined field key.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class AccountDebitedInDrawdownMapper extends AbstractUserBankMapper  {

	public AccountDebitedInDrawdownMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getUserDefinedFields() {
		return FtmSubMessages.ACCOUNT_DEBITED_IN_DRAWDOWN.getName();
	}

}
