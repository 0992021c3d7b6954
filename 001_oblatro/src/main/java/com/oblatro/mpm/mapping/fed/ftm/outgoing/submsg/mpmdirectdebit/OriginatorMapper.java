/*
 * Supplies the ID-mapping base class with the PACS adapter's debtor party data, under the
 * originator sub-message name. This covers the organisation identifiers, the private identifiers,
 * a proprietary account id, the name, the postal address lines and whether the debtor block
 * exists. Every override is a direct adapter read with no fallback from one identifier to another,
 * so any choice among them is left to the base class.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AbstractIDMapper;

import java.util.List;

public class OriginatorMapper extends AbstractIDMapper {

	/**
	 * Class constructor.
	 * 
	 * @param pacsMessageAdapter
	 *            PacsMessageAdapter
	 */
	public OriginatorMapper(final PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getOrgIdBIC() {
		return pacsMessageAdapter.getDbtrOrgIdBic();
	}

	@Override
	public String getOrgIdUSCHU() {
		return pacsMessageAdapter.getDbtrOrgIdUSCHU();
	}

	@Override
	public String getOrgIdDUNS() {
		return pacsMessageAdapter.getDbtrOrgIdDUNS();
	}

	@Override
	public String getOrgIdPrtryId() {
		return pacsMessageAdapter.getDbtrOrgIdPrtryId();
	}

	/**
	 * This value comes from the debtor's account block rather than from the debtor's own
	 * identification.
	 */
	@Override
	public String getPrtryAcctId() {
		return pacsMessageAdapter.getDbtrAcctIdPrtryAcctId();
	}

	@Override
	public String getPrvtPassprt() {
		return pacsMessageAdapter.getDbtridPrvtIdPssptNb();
	}

	@Override
	public String getPrvtTaxId() {
		return pacsMessageAdapter.getDbtridPrvtIdTaxIdNb();
	}

	@Override
	public String getPrvtDrvLic() {
		return pacsMessageAdapter.getDbtridPrvtIdDrvrsLicNb();
	}

	@Override
	public String getPrvtAlnReg() {
		return pacsMessageAdapter.getDbtridPrvtIdAlinRegnNb();
	}

	@Override
	public String getPrvtMplyrId() {
		return pacsMessageAdapter.getDbtrIdPrvtIdMplyrId();
	}

	@Override
	public String getPrvtOthrId() {
		return pacsMessageAdapter.getDbtridPrvtIdOthrId();
	}

	/**
	 * The name and address lines come straight from the debtor, not from its account or agent.
	 */
	@Override
	public String getName() {
		return pacsMessageAdapter.getDbtrNm();
	}

	@Override
	public List<String> getAddressLines() {
		return pacsMessageAdapter.getDbtrPstlAdrAdrLines();
	}

	/**
	 * Reports whether the debtor block exists. The other getters do not consult it.
	 */
	@Override
	public boolean hasBlock() {
		return pacsMessageAdapter.hasDbtr();
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.ORIGINATOR.getName();
	}

}
