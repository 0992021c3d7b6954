/*
 * Gives AbstractIDMapper the creditor party's data for the beneficiary sub-message: organisation
 * identifiers, private identifiers, name, postal address lines and an account id. Each getter
 * passes on the value from the matching creditor getter of the adapter without changing it.
 * hasBlock reports whether the message carries a creditor at all.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AbstractIDMapper;

import java.util.List;

/**
 * The Class BeneficiaryMapper.
 */
public class BeneficiaryMapper extends AbstractIDMapper {

    /**
     * Instantiates a new beneficiary mapper.
     *
     * @param pacsMessageAdapter the pacs message adapter
     */
    public BeneficiaryMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.BENEFICIARY.getName();
    }

    /**
     * The organisation identifiers come from the creditor's organisation id, one adapter getter
     * each.
     */
    @Override
    public String getOrgIdBIC() {
        return pacsMessageAdapter.getCdtrOrgIdBic();
    }

    @Override
    public String getOrgIdUSCHU() {
        return pacsMessageAdapter.getCdtrOrgIdUSCHU();
    }

    @Override
    public String getOrgIdDUNS() {
        return pacsMessageAdapter.getCdtrOrgIdDUNS();
    }

    @Override
    public String getOrgIdPrtryId() {
        return pacsMessageAdapter.getCdtrOrgIdPrtryId();
    }

    /**
     * Each private identifier getter from here to getPrvtOthrId returns the matching creditor
     * private-id value from the adapter.
     */
    @Override
    public String getPrvtPassprt() {
        return pacsMessageAdapter.getCdtridPrvtIdPssptNb();
    }

    @Override
    public String getPrvtTaxId() {
        return pacsMessageAdapter.getCdtridPrvtIdTaxIdNb();
    }

    @Override
    public String getPrvtDrvLic() {
        return pacsMessageAdapter.getCdtridPrvtIdDrvrsLicNb();
    }

    @Override
    public String getPrvtAlnReg() {
        return pacsMessageAdapter.getCdtridPrvtIdAlinRegnNb();
    }

    @Override
    public String getPrvtMplyrId() {
        return pacsMessageAdapter.getCdtrIdPrvtIdMplyrId();
    }

    @Override
    public String getPrvtOthrId() {
        return pacsMessageAdapter.getCdtridPrvtIdOthrId();
    }

    @Override
    public String getName() {
        return pacsMessageAdapter.getCdtrNm();
    }

    @Override
    public List<String> getAddressLines() {
        return pacsMessageAdapter.getCdtrPstlAdrAdrLines();
    }

    @Override
    public boolean hasBlock() {
        // False when the message has no creditor; the getters in this class all read from that
        // creditor block.
        return pacsMessageAdapter.hasCdtr();
    }

    @Override
    public String getPrtryAcctId() {
        // The account id is read from the creditor's account, not from the creditor agent used by
        // BeneficiaryBankMapper.
        return pacsMessageAdapter.getCdtrAcctIdPrtryAcctId();
    }
}
