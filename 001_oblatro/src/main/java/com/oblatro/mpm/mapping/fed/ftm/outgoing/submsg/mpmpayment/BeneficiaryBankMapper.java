/*
 * Gives AbstractInstitutionMapper the creditor agent's data for the beneficiary bank sub-message:
 * BIC, clearing-system member id, account id, name and postal address lines, each read directly
 * from the adapter. hasBlock reports whether the message carries a creditor agent.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AbstractInstitutionMapper;

import java.util.List;

/**
 * The Class BeneficiaryBankMapper.
 */
public class BeneficiaryBankMapper extends AbstractInstitutionMapper {

    /**
     * Instantiates a new beneficiary bank mapper.
     *
     * @param pacsMessageAdapter the pacs message adapter
     */
    public BeneficiaryBankMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.BENEFICIARYBANK.getName();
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
        // False when the message has no creditor agent; the getters above then read from an absent
        // block.
        return pacsMessageAdapter.hasCdtrAgt();
    }

}
