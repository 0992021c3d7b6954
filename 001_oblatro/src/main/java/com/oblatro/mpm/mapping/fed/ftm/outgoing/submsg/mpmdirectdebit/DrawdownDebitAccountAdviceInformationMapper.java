/*
 * Binds the advice mapping to the DRAWDOWN_DEBIT_ACCOUNT_ADVICE_INFORMATION key, which also serves
 * as the sub-message name.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class DrawdownDebitAccountAdviceInformationMapper extends AbstractUserAdviceInformationMapper {

	public DrawdownDebitAccountAdviceInformationMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getUserDefinedFields() {
		return FtmSubMessages.DRAWDOWN_DEBIT_ACCOUNT_ADVICE_INFORMATION.getName();
	}

}
