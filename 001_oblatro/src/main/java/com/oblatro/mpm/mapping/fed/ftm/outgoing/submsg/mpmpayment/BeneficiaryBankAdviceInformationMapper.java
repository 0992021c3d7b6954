/*
 * Gives AbstractAdviceInformationMapper the next-agent instruction code and text and the stored
 * user-defined value for the beneficiary bank advice sub-message. Lines are 26 characters for the
 * first and 33 after that.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Mapper for sub-message BeneficiaryBankAdviceInformation
 */
public class BeneficiaryBankAdviceInformationMapper extends AbstractAdviceInformationMapper {

    public BeneficiaryBankAdviceInformationMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    public String getInstrForNxtAgtCode() {
        return pacsMessageAdapter.getInstrForNxtAgtCd();
    }

    @Override
    public String getInstrForNxtAgtInstrInfo() {
        return pacsMessageAdapter.getInstrForNxtAgtInstrInf();
    }

    @Override
    public boolean hasBlock() {
        // True only when the creditor agent exists, the next-agent code is non-blank, and there is
        // either no first intermediary agent or one that carries a BIC. The parent compares the
        // next-agent code only after this check.
        return (!pacsMessageAdapter.hasIntrmyAgt1() || !Text.isBlank(pacsMessageAdapter.getIntermediaryAgent1CmbndIdBic()))
                && pacsMessageAdapter.hasCdtrAgt() && !Text.isBlank(pacsMessageAdapter.getInstrForNxtAgtCd());
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.BENEFICIARY_BANK_ADVICE_INFORMATION.getName();
    }

    @Override
    protected int getFirstMaxLen() {
        return 26;
    }

    @Override
    protected int getSucceedingMaxLen() {
        return 33;
    }

    @Override
    public String getUserDefinedField() {
        return (pacsMessageAdapter.getUserDefinedFields(getSubMessageName()));
    }
}
