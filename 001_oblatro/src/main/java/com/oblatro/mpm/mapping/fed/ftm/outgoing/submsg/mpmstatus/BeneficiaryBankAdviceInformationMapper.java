/*
 * Supplies the beneficiary bank advice information name as the key whose asterisk-separated value
 * AbstractAdviceInformationMapper parses; the same name also serves as this sub-message's name.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class BeneficiaryBankAdviceInformationMapper extends AbstractAdviceInformationMapper {

	public BeneficiaryBankAdviceInformationMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
	}
    @Override
	public String getUserDefinedFields() {
		return FtmSubMessages.BENEFICIARY_BANK_ADVICE_INFORMATION.getName();
	}
}
