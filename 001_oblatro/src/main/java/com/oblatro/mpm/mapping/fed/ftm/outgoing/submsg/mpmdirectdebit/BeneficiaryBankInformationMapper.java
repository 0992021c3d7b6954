/*
 * Binds the information mapping to the BENEFICIARY_BANK_INFORMATION key, which is also the
 * sub-message name.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class BeneficiaryBankInformationMapper extends AbstractUserInformationMapper {

	public BeneficiaryBankInformationMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getUserDefinedFields() {
		return FtmSubMessages.BENEFICIARY_BANK_INFORMATION.getName();
	}

}
