package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Beneficiary information, read from the user-defined field named after the sub-message.
 */
public class BeneficiaryInformationMapper extends AbstractInformationMapper {

	public BeneficiaryInformationMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
	}
    @Override
	public String getUserDefinedFields() {
		return FtmSubMessages.BENEFICIARY_INFORMATION.getName();
	}
}
