/*
 * Reads the drawdown credit account as a number and writes it, zero-padded to nine digits, to the
 * ACCOUNT_CREDITED_IN_DRAWDOWN user-defined field.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Mapper for mapping the FED account credited in drawdown to ACCOUNT_CREDITED_IN_DRAWDOWN, as a zero-padded
 * nine digit number.
 */
public class AccountCreditedInDrawdownMapper extends AbstractIncomingSubMsgMapper
{

	public AccountCreditedInDrawdownMapper(final PacsMessageAdapter targetMessageAdapter)
	{
		super(targetMessageAdapter);
	}

	@Override
	protected String getSubMessageName()
	{
		return FtmSubMessages.ACCOUNT_CREDITED_IN_DRAWDOWN.getName();
	}

	@Override
	protected void doMapping() throws MessageException
	{
		final double accountNumber = subMessage.getDouble(FedFields.DRAWDOWN_CREDIT_ACCOUNT.getName());
		// The double is truncated to an int, then formatted with zero padding to width nine. For
		// example, 12345.0 becomes 000012345. Values wider than nine digits are printed unpadded,
		// and values beyond int range clamp to Integer.MAX_VALUE under Java's narrowing rules.
		final String accountText = String.format("%09d", Integer.valueOf(new Double(accountNumber).intValue()));
		if (!Text.isBlank(accountText))
		{
			targetMessageAdapter.setUserDefinedFields(FtmSubMessages.ACCOUNT_CREDITED_IN_DRAWDOWN.getName(), accountText);
		}
	}
}
