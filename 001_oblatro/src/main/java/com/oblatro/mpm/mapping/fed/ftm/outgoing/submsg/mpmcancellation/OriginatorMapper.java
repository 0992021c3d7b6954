/*
 * Supplies the debtor's identity to AbstractIDMapper, which fills the originator sub-message. The
 * organisation ids (BIC, USCHU, DUNS, proprietary), private ids (passport, tax, driver's licence,
 * alien registration, employer, other), the name, the address lines and the proprietary account id
 * each come straight from one debtor getter on the adapter.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AbstractIDMapper;

import java.util.List;

public class OriginatorMapper extends AbstractIDMapper {
	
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

	@Override
	public String getName() {
		return pacsMessageAdapter.getDbtrNm();
	}

	@Override
	public List<String> getAddressLines() {
		return pacsMessageAdapter.getDbtrPstlAdrAdrLines();
	}

	/**
	 * Presence of the debtor element alone decides whether the block is present. The debtor
	 * account id is not checked here.
	 */
	@Override
	public boolean hasBlock() {
		return pacsMessageAdapter.hasDbtr();
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.ORIGINATOR.getName();
	}

	/**
	 * Unlike the other getters this reads from the debtor account rather than the debtor element,
	 * so it can hold a value when the block is not present.
	 */
	@Override
	public String getPrtryAcctId() {
		return pacsMessageAdapter.getDbtrAcctIdPrtryAcctId();
	}
}
