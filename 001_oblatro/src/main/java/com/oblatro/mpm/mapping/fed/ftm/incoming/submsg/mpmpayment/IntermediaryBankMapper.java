/*
 * Routes institution details into the intermediary-agent-1 block of the target pacs message by
 * overriding the setters and the block check of AbstractInstitutionMapper. Each setter writes to
 * the matching intermediary-agent-1 field and skips blank values, so a blank input makes no call
 * on the target. Address lines are only checked for null, so an empty list is still passed on.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.List;

public class IntermediaryBankMapper extends AbstractInstitutionMapper {

    public IntermediaryBankMapper(final PacsMessageAdapter messageAdapter) {
        super(messageAdapter);
    }


    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.INTERMEDIARYBANK.getName();
    }

    @Override
    public void setCmbndIdBic(String bic) {
        if (!Text.isBlank(bic)) {
            targetMessageAdapter.setIntermediaryAgent1CmbndIdBic(bic);
        }
    }


    @Override
    public void setCmbndIdClrsysMmbId(String mmbId) {
        if (!Text.isBlank(mmbId)) {
            targetMessageAdapter.setIntermediaryAgent1CmbndIdClrsysMmbId(mmbId);
        }
    }


    @Override
    public void setPrptyAcctId(String acctId) {
        if (!Text.isBlank(acctId)) {
            targetMessageAdapter.setIntermediaryAgent1AcctIdPrptyAcctId(acctId);
        }
    }


    @Override
    public void setCmbndIdName(String idName) {
        if (!Text.isBlank(idName)) {
            targetMessageAdapter.setIntermediaryAgent1CmbndIdName(idName);
        }
    }


    @Override
    public void setCmbndIdPstlAdrAdrLine(List<String> pstlAdrAdrLine) {
        if (pstlAdrAdrLine != null) {
            targetMessageAdapter.setIntermediaryAgent1CmbndIdPstlAdrAdrLine(pstlAdrAdrLine);
        }
    }


    @Override
    public boolean hasBlock() {
        return targetMessageAdapter.hasIntrmyAgt1();
    }


    @Override
    public void setCmbndIdPstlAdrCtry(String country) {
        if (!Text.isBlank(country)) {
            targetMessageAdapter.setIntermediaryAgent1CmbndIdPstlAdrCtry(country);
        }
    }

}
