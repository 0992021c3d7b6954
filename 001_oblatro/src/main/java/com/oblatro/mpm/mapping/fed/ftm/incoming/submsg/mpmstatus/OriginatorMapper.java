/*
 * Supplies the debtor-side targets for the ORIGINATOR sub message. Every override forwards its one
 * argument unchanged to a Dbtr setter on targetMessageAdapter. Which fields are read, and when
 * each hook runs, is left to the parent class. This class only fixes where each organisation id,
 * private id, name, address and account value lands in the pacs message. To redirect a value,
 * change the adapter setter it calls here.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

/**
 * This implements the incoming mapping of the Originator sub message.
 * 
 */

public class OriginatorMapper extends AbstractObjectMapper {

	public OriginatorMapper(PacsMessageAdapter targetMessageAdapter) {
		super(targetMessageAdapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.ORIGINATOR.getName();
	}

	@Override
	protected void setOrgIdBIC(String bic) {
		targetMessageAdapter.setDbtrIdOrgIdBIC(bic);
	}

	@Override
	protected void setPstlAdrCtry(String country) {
		targetMessageAdapter.setDbtrPstlAdrCtry(country);
	}

	@Override
	protected void setOrgIdDuns(String duns) {
		targetMessageAdapter.setDbtrOrgIdDuns(duns);
	}

	@Override
	protected void setOrgIdUSCHU(String uschu) {
		targetMessageAdapter.setDbtrOrgIdUSCHU(uschu);
	}

	/**
	 * Private identification hooks such as this one all write under the debtor's Id/PrvtId branch,
	 * while the organisation hooks write under Id/OrgId or OrgId.
	 */
	@Override
	protected void setPrvtIdPssptNb(String pssptNb) {
		targetMessageAdapter.setDbtrIdPrvtIdPssptNb(pssptNb);
	}

	@Override
	protected void setPrvtIdTaxIdNb(String taxIdNb) {
		targetMessageAdapter.setDbtrIdPrvtIdTaxIdNb(taxIdNb);
	}

	@Override
	protected void setPrvtIdDrvrsLicNb(String drvrsLicNb) {
		targetMessageAdapter.setDbtrIdPrvtIdDrvrsLicNb(drvrsLicNb);
	}

	@Override
	protected void setPrvtIdAlnRegnNb(String alnRegnNb) {
		targetMessageAdapter.setDbtrIdPrvtIdAlnRegnNb(alnRegnNb);
	}

	@Override
	protected void setPrvtIdOthrId(String othrId) {
		targetMessageAdapter.setDbtrIdPrvtIdOthrId(othrId);
	}

	@Override
	protected void setOrgIdPrtryIdId(String id) {
		targetMessageAdapter.setDbtrIdOrgIdPrtryIdId(id);
	}

	@Override
	protected void setName(String name) {
		targetMessageAdapter.setDbtrNm(name);
	}

	@Override
	protected void setPstlAdrAdrLine(List<String> adrLine) {
		targetMessageAdapter.setDbtrPstlAdrAdrLine(adrLine);
	}

	/**
	 * The account id lands on the debtor account (DbtrAcct), which is separate from the party
	 * identification branches set by the other hooks.
	 */
	@Override
	protected void setPrtryAcctId(String acctId) {
		targetMessageAdapter.setDbtrAcctIdPrtryAcctId(acctId);
	}

	@Override
	protected void setPrvtIdMplyrIdNb(String mplyrIdNb) {
		targetMessageAdapter.setDbtrIdPrvtIdMplyrIdNb(mplyrIdNb);
	}
	

}
