/*
 * Routes beneficiary bank institution values into the creditor agent part of the target PACS
 * message. Each override of an AbstractInstitutionMapper setter passes its argument unchanged to a
 * matching CdtrAgt setter on targetMessageAdapter. getSubMessageName ties the mapper to the
 * BENEFICIARYBANK sub-message.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

public class BeneficiaryBankMapper extends AbstractInstitutionMapper
{
    public BeneficiaryBankMapper(final PacsMessageAdapter targetMessageAdapter)
    {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName()
    {
        return FtmSubMessages.BENEFICIARYBANK.getName();
    }

    @Override
    public void setCmbndIdBic(final String bic)
    {
        targetMessageAdapter.setCdtrAgtFinInstnIdCmbndIdBic(bic);
    }

    @Override
    public void setClrSysMmbldId(final String id)
    {
        targetMessageAdapter.setCdtrAgtFinInstnIdCmbndIdClrSysMmbldId(id);
    }

    @Override
    public void setPrtryAcctId(final String acctId)
    {
        // The account id goes to the creditor agent's account, not to its financial institution
        // identification like the other setters.
        targetMessageAdapter.setCdtrAgtAcctIdPrtryAcctId(acctId);
        
    }

    @Override
    public void setCmbndIdName(final String name)
    {
        targetMessageAdapter.setCdtrAgtFinInstnIdCmbndIdNm(name);
    }

    @Override
    public void setCmbndIdPstlAdrAdrLine(final List<String> adrLine)
    {
        // The address-line list is handed to the adapter as given, with its order and size
        // unchanged by this mapper.
        targetMessageAdapter.setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(adrLine);
    }

    @Override
    public void setCmbndIdPstlAdrCtry(final String country)
    {
        targetMessageAdapter.setCdtrAgtFinInstnIdCmbndIdPstlAdrCtry(country);
        
    }
}
