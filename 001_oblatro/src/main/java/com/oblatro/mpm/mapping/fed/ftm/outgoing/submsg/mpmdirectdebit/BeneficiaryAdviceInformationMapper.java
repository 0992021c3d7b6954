/*
 * Binds the advice mapping to the BENEFICIARY_ADVICE_INFORMATION key, which is both the map key
 * and the sub-message name.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class BeneficiaryAdviceInformationMapper extends AbstractUserAdviceInformationMapper {

	public BeneficiaryAdviceInformationMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getUserDefinedFields() {
		return FtmSubMessages.BENEFICIARY_ADVICE_INFORMATION.getName();
	}

}
