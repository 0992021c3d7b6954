/*
 * Binds the advice mapping to the BENEFICIARY_BANK_ADVICE_INFORMATION key, used both for the
 * lookup and as the sub-message name.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class BeneficiaryBankAdviceInformationMapper extends AbstractUserAdviceInformationMapper {

	public BeneficiaryBankAdviceInformationMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getUserDefinedFields() {
		return FtmSubMessages.BENEFICIARY_BANK_ADVICE_INFORMATION.getName();
	}

}
