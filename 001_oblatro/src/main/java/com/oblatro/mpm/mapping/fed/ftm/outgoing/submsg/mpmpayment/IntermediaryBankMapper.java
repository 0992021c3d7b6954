package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AbstractInstitutionMapper;

import java.util.List;

/**
 * Fills the intermediary bank submessage from the first intermediary agent.
 */
public class IntermediaryBankMapper extends AbstractInstitutionMapper {

    public IntermediaryBankMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.INTERMEDIARYBANK.getName();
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

    @Override
    public boolean hasBlock() {
        // The block is mapped only when a first intermediary agent is present.
        return pacsMessageAdapter.hasIntrmyAgt1();
    }

}
