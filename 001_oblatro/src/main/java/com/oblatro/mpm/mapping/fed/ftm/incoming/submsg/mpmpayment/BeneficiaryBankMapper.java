/*
 * Fills the creditor agent of a pacs target message from the beneficiary bank sub-message, with
 * the receiver depository institution sub-message as the related source. Each setter override
 * forwards one value to a creditor-agent field of the shared targetMessageAdapter and ignores
 * blank text, or a null list for the address lines. When no code identifier is present, the
 * creditor agent's clearing member id is taken instead from the related sub-message's ABA number.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;

import java.util.List;

public class BeneficiaryBankMapper extends AbstractInstitutionMapper {
    public BeneficiaryBankMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected void handleEmptyCodeIdentifier() throws MessageException {
        // The ABA comes back as a double; intValue truncates it and %09d left-pads it to nine
        // digits, so 1234567.0 becomes "001234567".
        final double aba = relatedSubMessage.getDouble(FedFields.ABA.getName());
        final String abaStr = String.format("%09d", new Double(aba).intValue());
        targetMessageAdapter.setCdtrAgtCmbndIdClrsysMmbId(abaStr);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.BENEFICIARYBANK.getName();
    }

    @Override
    protected String getRelatedSubMessageName() {
        return FtmSubMessages.RECEIVER_DI.getName();
    }

    @Override
    public void setCmbndIdBic(final String bic) {
        if (!Text.isBlank(bic)) {
            targetMessageAdapter.setCdtrAgtCmbndIdBic(bic);
        }
    }

    @Override
    public void setCmbndIdClrsysMmbId(final String mmbId) {
        if (!Text.isBlank(mmbId)) {
            targetMessageAdapter.setCdtrAgtCmbndIdClrsysMmbId(mmbId);
        }
    }

    @Override
    public void setPrptyAcctId(final String acctId){
        if (!Text.isBlank(acctId)) {
            targetMessageAdapter.setCdtrAgtAcctIdPrptyAcctId(acctId);
        }
    }

    @Override
    public void setCmbndIdName(final String idName){
        if (!Text.isBlank(idName)) {
            targetMessageAdapter.setCdtrAgtCmbndIdName(idName);
        }
    }

    @Override
    public void setCmbndIdPstlAdrAdrLine(final List<String> pstlAdrAdrLine){
        // Only null is filtered here, so an empty list still reaches the adapter.
        if (pstlAdrAdrLine != null){
            targetMessageAdapter.setCdtrAgtCmbndIdPstlAdrAdrLine(pstlAdrAdrLine);
        }
    }

    @Override
    public boolean hasBlock(){
        // The answer comes from the target's IntrmyAgt1 block, not from any creditor-agent field.
        return targetMessageAdapter.hasIntrmyAgt1();
    }

    @Override
    public void setCmbndIdPstlAdrCtry(final String country){
        if (!Text.isBlank(country)){
            targetMessageAdapter.setCdtrAgtCmbndIdPstlAdrCtry(country);
        }
    }


}
