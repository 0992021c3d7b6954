/*
 * Supplies AbstractInstitutionMapper with the CdtrAgt values for the BENEFICIARYBANK sub-message.
 * Each override forwards one getter of pacsMessageAdapter, covering the BIC and clearing-system
 * member id, the proprietary account id, the name and the postal address lines. hasBlock reports
 * whether the adapter has a CdtrAgt block at all.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AbstractInstitutionMapper;

import java.util.List;

public class BeneficiaryBankMapper extends AbstractInstitutionMapper {

	public BeneficiaryBankMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getCmbndIdBic() {
		return pacsMessageAdapter.getCdtrAgtCmbndIdBic();
	}

	@Override
	public String getCmbndIdClrsysMmbId() {
		return pacsMessageAdapter.getCdtrAgtCmbndIdClrsysMmbId();
	}

	@Override
	public String getPrptyAcctId() {
		return pacsMessageAdapter.getCdtrAgtAcctIdPrptyAcctId();
	}

	@Override
	public String getCmbndIdName() {
		return pacsMessageAdapter.getCdtrAgtCmbndIdName();
	}

	@Override
	public List<String> getCmbndIdPstlAdrAdrLine() {
		return pacsMessageAdapter.getCdtrAgtCmbndIdPstlAdrAdrLine();
	}

	@Override
	public boolean hasBlock() {
		return pacsMessageAdapter.hasCdtrAgt();
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.BENEFICIARYBANK.getName();
	}

}
