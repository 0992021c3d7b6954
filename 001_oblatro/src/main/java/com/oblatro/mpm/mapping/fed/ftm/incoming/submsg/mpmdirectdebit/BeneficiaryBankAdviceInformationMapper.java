/*
 * Uses the advice information flattening, with BENEFICIARY_BANK_ADVICE_INFORMATION naming both the
 * sub-message read and the user-defined field written.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Mapper for mapping the FED beneficiary bank advice information to BENEFICIARY_BANK_ADVICE_INFORMATION.
 */
public class BeneficiaryBankAdviceInformationMapper extends AbstractUserAdviceInformationMapper
{

	public BeneficiaryBankAdviceInformationMapper(final PacsMessageAdapter targetMessageAdapter)
	{
		super(targetMessageAdapter);
	}

	@Override
	public String getUserDefinedFields()
	{
		return FtmSubMessages.BENEFICIARY_BANK_ADVICE_INFORMATION.getName();
	}
}
