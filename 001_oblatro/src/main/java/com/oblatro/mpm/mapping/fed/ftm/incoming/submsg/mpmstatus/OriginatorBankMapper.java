/*
 * Routes institution values from the ORIGINATORBANK sub message to the debtor agent of the target
 * pacs message. Each override forwards its single argument unchanged to the matching DbtrAgt
 * setter on targetMessageAdapter. Reading the sub message and choosing which hook to call are left
 * to the parent class.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

/**
 * This class implements mapping of the OriginatorBank sub message.
 * Instead of doMapping, this class uses its super class to perform mapping using abstract methods mentioned  
 */
public class OriginatorBankMapper extends AbstractInstitutionMapper {

	public OriginatorBankMapper(PacsMessageAdapter targetMessageAdapter) {
		super(targetMessageAdapter);		
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.ORIGINATORBANK.getName();
	}

	@Override
	public void setCmbndIdBic(String bic) {
		targetMessageAdapter.setDbtrAgtFinInstnIdCmbndIdBic(bic);
	}

	/**
	 * The clearing system member id goes into the debtor agent's combined financial institution
	 * id, next to the BIC and name.
	 */
	@Override
	public void setClrSysMmbldId(String id) {
		targetMessageAdapter.setDbtrAgtFinInstnIdCmbndIdClrsysMmbId(id);
	}

	/**
	 * Unlike the other setters, the account id lands on the debtor agent's account (DbtrAgtAcct)
	 * rather than on its financial institution id.
	 */
	@Override
	public void setPrtryAcctId(String acctId) {
		targetMessageAdapter.setDbtrAgtAcctIdPrtryAcctId(acctId);
	}

	@Override
	public void setCmbndIdName(String name) {
		targetMessageAdapter.setDbtrAgtFinInstnIdCmbndIdName(name);
	}

	@Override
	public void setCmbndIdPstlAdrAdrLine(List<String> adrLine) {
		targetMessageAdapter.setDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(adrLine);
	}

	@Override
	public void setCmbndIdPstlAdrCtry(String country) {
		targetMessageAdapter.setDbtrAgtFinInstnIdCmbndIdPstlAdrCtry(country);
	}
	

}
