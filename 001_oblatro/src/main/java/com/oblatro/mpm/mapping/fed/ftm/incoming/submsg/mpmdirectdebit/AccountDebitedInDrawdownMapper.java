/*
 * Reuses the user bank flattening, with ACCOUNT_DEBITED_IN_DRAWDOWN naming both the sub-message
 * read and the user-defined field written.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Mapper for mapping the FED account debited in drawdown to ACCOUNT_DEBITED_IN_DRAWDOWN.
 */
public class AccountDebitedInDrawdownMapper extends AbstractUserBankMapper
{

	public AccountDebitedInDrawdownMapper(final PacsMessageAdapter targetMessageAdapter)
	{
		super(targetMessageAdapter);
	}

	@Override
	public String getUserDefinedFields()
	{
		return FtmSubMessages.ACCOUNT_DEBITED_IN_DRAWDOWN.getName();
	}
}
