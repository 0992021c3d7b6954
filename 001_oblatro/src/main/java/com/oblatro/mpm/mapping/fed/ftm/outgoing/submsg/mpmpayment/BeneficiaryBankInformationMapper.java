/*
 * Gives AbstractInformationMapper the beneficiary bank information sub-message's text and its
 * additional-information repeat block. The text is the next-agent instruction information when
 * there is no first intermediary agent and a next-agent instruction exists. Otherwise it is the
 * stored user-defined value if non-blank, and otherwise null.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AbstractInformationMapper;

/**
 * The Class BeneficiaryBankInformationMapper.
 */
public class BeneficiaryBankInformationMapper extends AbstractInformationMapper {

    /**
     * Instantiates a new beneficiary bank information mapper.
     *
     * @param pacsMessageAdapter the pacs message adapter
     */
    public BeneficiaryBankInformationMapper(final PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    public String getStringValueToSplit() {
        boolean intrmyAgt1 = pacsMessageAdapter.hasIntrmyAgt1();
        boolean instrForNxtAgt = pacsMessageAdapter.hasInstrForNxtAgt();

        // When a first intermediary agent is present, the instruction text is skipped even if it
        // exists, and the user-defined value is used instead.
        if ((intrmyAgt1 == false) && instrForNxtAgt == true) {
            return pacsMessageAdapter.getInstrForNxtAgtInstrInf();
        } else if (!Text.isBlank(getUserDefinedField())) {
            return getUserDefinedField();
        }
        return null;
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.BENEFICIARY_BANK_INFORMATION.getName();
    }

    @Override
    public String getUserDefinedField() {
        // Reads the stored user-defined value keyed by this sub-message's name; it is also the
        // fallback source in getStringValueToSplit.
        return pacsMessageAdapter.getUserDefinedFields(FtmSubMessages.BENEFICIARY_BANK_INFORMATION.getName());
    }

    @Override
    public RepeatBlock getRepeatBlock() throws MessageException, UnsupportedOperationException {
        return (RepeatBlock) this.subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
    }

}
