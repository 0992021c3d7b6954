/*
 * Supplies the institution-mapping base class with the PACS adapter's debtor agent data, under the
 * originator-bank sub-message name. It matches the intermediary-bank mapper getter for getter and
 * differs only in which adapter block it reads.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AbstractInstitutionMapper;

import java.util.List;

public class OriginatorBankMapper extends AbstractInstitutionMapper {

	/**
	 * Class constructor.
	 * 
	 * @param pacsMessageAdapter
	 *            PacsMessageAdapter
	 */
	public OriginatorBankMapper(final PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getCmbndIdBic() {
		return pacsMessageAdapter.getDbtrAgtCmbndIdBic();
	}

	@Override
	public String getCmbndIdClrsysMmbId() {
		return pacsMessageAdapter.getDbtrAgtCmbndIdClrsysMmbId();
	}

	@Override
	public String getPrptyAcctId() {
		return pacsMessageAdapter.getDbtrAgtAcctIdPrptyAcctId();
	}

	@Override
	public String getCmbndIdName() {
		return pacsMessageAdapter.getDbtrAgtCmbndIdName();
	}

	@Override
	public List<String> getCmbndIdPstlAdrAdrLine() {
		return pacsMessageAdapter.getDbtrAgtCmbndIdPstlAdrAdrLine();
	}

	/**
	 * Reports whether the debtor agent block exists. The getters themselves return whatever the
	 * adapter gives, including null.
	 */
	@Override
	public boolean hasBlock() {
		return pacsMessageAdapter.hasDbtrAgt();
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.ORIGINATORBANK.getName();
	}
}
