/*
 * Supplies the institution-mapping base class with the PACS adapter's intermediary agent 1 data,
 * under the intermediary-bank sub-message name. Each override is a single pass-through read with
 * no defaulting or trimming, so a null from the adapter reaches the base class unchanged.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AbstractInstitutionMapper;

import java.util.List;

public class IntermediaryBankMapper extends AbstractInstitutionMapper {

	/**
	 * Class constructor.
	 * 
	 * @param pacsMessageAdapter
	 *            PacsMessageAdapter
	 */
	public IntermediaryBankMapper(final PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getCmbndIdBic() {
		return pacsMessageAdapter.getIntermediaryAgent1CmbndIdBic();
	}

	@Override
	public String getCmbndIdClrsysMmbId() {
		return pacsMessageAdapter.getIntermediaryAgent1CmbndIdClrsysMmbId();
	}

	@Override
	public String getPrptyAcctId() {
		return pacsMessageAdapter.getIntermediaryAgent1AcctIdPrptyAcctId();
	}

	@Override
	public String getCmbndIdName() {
		return pacsMessageAdapter.getIntermediaryAgent1CmbndIdName();
	}

	@Override
	public List<String> getCmbndIdPstlAdrAdrLine() {
		return pacsMessageAdapter.getIntermediaryAgent1CmbndIdPstlAdrAdrLine();
	}

	/**
	 * Reports whether intermediary agent 1 is present at all. None of the other getters check this
	 * themselves.
	 */
	@Override
	public boolean hasBlock() {
		return pacsMessageAdapter.hasIntrmyAgt1();
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.INTERMEDIARYBANK.getName();
	}

}
