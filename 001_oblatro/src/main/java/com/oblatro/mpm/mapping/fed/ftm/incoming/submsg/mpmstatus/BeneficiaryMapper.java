/*
 * Routes beneficiary party values into the creditor (Cdtr) part of the target PACS message for the
 * BENEFICIARY sub-message. Each override of an AbstractObjectMapper setter forwards its single
 * argument unchanged to one adapter setter. This class therefore decides only where each
 * identifier, name, address and account lands, not how the values are obtained. Organisation and
 * private identification setters each map to a distinct creditor identification field.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

public class BeneficiaryMapper extends AbstractObjectMapper
{
    public BeneficiaryMapper(final PacsMessageAdapter targetMessageAdapter)
    {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName()
    {
        return FtmSubMessages.BENEFICIARY.getName();
    }

    @Override
    protected void setOrgIdBIC(final String bic)
    {
        // The BIC becomes an organisation identifier of the creditor itself. Agent BICs are set
        // separately by BeneficiaryBankMapper.
        targetMessageAdapter.setCdtrIdOrgIdBIC(bic);
    }

    @Override
    protected void setPstlAdrCtry(final String country)
    {
        // The country goes to the creditor postal address, alongside the address lines set by
        // setPstlAdrAdrLine.
        targetMessageAdapter.setCdtrPstlAdrCtry(country);
    }

    @Override
    protected void setOrgIdDuns(final String duns)
    {
        targetMessageAdapter.setCdtrOrgIdDuns(duns);
    }

    @Override
    protected void setOrgIdUSCHU(final String uschu)
    {
        targetMessageAdapter.setCdtrOrgIdUSCHU(uschu);
    }

    @Override
    protected void setPrvtIdPssptNb(final String pssptNb)
    {
        targetMessageAdapter.setCdtrIdPrvtIdPssptNb(pssptNb);
    }

    @Override
    protected void setPrvtIdTaxIdNb(final String taxIdNb)
    {
        targetMessageAdapter.setCdtrIdPrvtIdTaxIdNb(taxIdNb);
    }

    @Override
    protected void setPrvtIdDrvrsLicNb(final String drvrsLicNb)
    {
        targetMessageAdapter.setCdtrIdPrvtIdDrvrsLicNb(drvrsLicNb);
    }

    @Override
    protected void setPrvtIdAlnRegnNb(final String alnRegnNb)
    {
        targetMessageAdapter.setCdtrIdPrvtIdAlnRegnNb(alnRegnNb);
    }

    @Override
    protected void setPrvtIdOthrId(final String othrId)
    {
        targetMessageAdapter.setCdtrIdPrvtIdOthrId(othrId);
    }

    @Override
    protected void setOrgIdPrtryIdId(final String id)
    {
        targetMessageAdapter.setCdtrIdOrgIdPrtryIdId(id);
    }

    @Override
    protected void setName(final String name)
    {
        targetMessageAdapter.setCdtrNm(name);
    }

    @Override
    protected void setPstlAdrAdrLine(final List<String> adrLine)
    {
        // The address-line list is passed through as one value, not line by line.
        targetMessageAdapter.setCdtrPstlAdrAdrLine(adrLine);
    }

    @Override
    protected void setPrtryAcctId(final String acctId)
    {
        // Unlike the identification setters, the account id targets the creditor account rather
        // than the creditor's identification.
        targetMessageAdapter.setCdtrAcctIdPrtryAcctId(acctId);
    }

    @Override
    protected void setPrvtIdMplyrIdNb(final String mplyrIdNb)
    {
        targetMessageAdapter.setCdtrIdPrvtIdMplyrIdNb(mplyrIdNb);
    }
}
