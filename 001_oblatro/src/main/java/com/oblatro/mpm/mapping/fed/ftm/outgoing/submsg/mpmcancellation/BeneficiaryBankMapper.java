/*
 * Supplies the beneficiary-bank values of a cancellation message to the shared institution mapping
 * in AbstractInstitutionMapper by reading the creditor-agent fields from the pacs adapter given to
 * the constructor. Each getter forwards one adapter call, while hasBlock decides whether the block
 * is present at all and getSubMessageName names the sub-message being filled.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AbstractInstitutionMapper;

import java.util.List;

/**
 * BENEFICIARY BANK
 */
public class BeneficiaryBankMapper extends AbstractInstitutionMapper 

{

	public BeneficiaryBankMapper(PacsMessageAdapter pacsMessageAdapter) 
	{
		super(pacsMessageAdapter);
	}
	@Override
	public String getCmbndIdBic()
	{
		return pacsMessageAdapter.getCdtrAgtCmbndIdBic();
	}

	@Override
	public String getCmbndIdClrsysMmbId()
	{
		return pacsMessageAdapter.getCdtrAgtCmbndIdClrsysMmbId();
	}

	@Override
	public String getPrptyAcctId()
	{
		return pacsMessageAdapter.getCdtrAgtAcctIdPrptyAcctId();
	}

	@Override
	public String getCmbndIdName()
	{
		return pacsMessageAdapter.getCdtrAgtCmbndIdName();
	}

	@Override
	public List<String> getCmbndIdPstlAdrAdrLine() 
	{
		return pacsMessageAdapter.getCdtrAgtCmbndIdPstlAdrAdrLine();
	}

	@Override
	public boolean hasBlock()
	{
		// The block counts as present when either the creditor agent or the creditor agent account
		// exists, so an account id alone is enough to produce it.
		return (pacsMessageAdapter.hasCdtrAgt() || pacsMessageAdapter.hasCdtrAgtAcct());
	}

	@Override
	public String getSubMessageName()
	{
		return FtmSubMessages.BENEFICIARYBANK.getName();
	}

}
