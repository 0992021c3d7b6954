/*
 * Supplies AbstractInstitutionMapper, through its overrides, with the instructing-bank submessage
 * name and the adapter's PrvsInstg values. These are the BIC, clearing-system member ID,
 * proprietary account ID, name and postal address lines. This class writes no fields itself;
 * hasBlock reports whether the adapter has a PrvsInstg agent.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AbstractInstitutionMapper;

import java.util.List;

public class InstructingBankMapper extends AbstractInstitutionMapper {

    public InstructingBankMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.INSTRUCTINGBANK.getName();
    }

    @Override
    public String getCmbndIdBic() {
        return pacsMessageAdapter.getPrvsInstgCmbndIdBic();
    }

    @Override
    public String getCmbndIdClrsysMmbId() {
        return pacsMessageAdapter.getPrvsInstgCmbndIdClrsysMmbId();
    }

    @Override
    public String getPrptyAcctId() {
        return pacsMessageAdapter.getPrvsInstgAcctIdPrptyAcctId();
    }

    @Override
    public String getCmbndIdName() {
        return pacsMessageAdapter.getPrvsInstgCmbndIdName();
    }

    @Override
    public List<String> getCmbndIdPstlAdrAdrLine() {
        return pacsMessageAdapter.getPrvsInstgCmbndIdPstlAdrAdrLine();
    }

    /**
     * This decides whether a block exists at all, and it uses hasPrvsInstgAgt alone, not the
     * values returned by the getters above.
     */
    @Override
    public boolean hasBlock() {
        return pacsMessageAdapter.hasPrvsInstgAgt();
    }

}
