/*
 * Supplies the debtor agent's details from the pacs message adapter to the shared institution
 * mapping in AbstractInstitutionMapper, which fills the originator bank sub-message. Each getter
 * hands one debtor agent value straight through: its BIC, clearing member id, proprietary account
 * id, name or postal address lines.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AbstractInstitutionMapper;

import java.util.List;

public class OriginatorBankMapper extends AbstractInstitutionMapper {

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
     * The block counts as present when either the debtor agent or only its account exists. With
     * just the account, the BIC, name and address getters may have nothing to return.
     */
    @Override
    public boolean hasBlock() {
        return (pacsMessageAdapter.hasDbtrAgt() || pacsMessageAdapter.hasDbtrAgtAcct());
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.ORIGINATORBANK.getName();
    }
}
