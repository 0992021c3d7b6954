/*
 * Gives AbstractInformationMapper the text for the intermediary-bank information submessage, and
 * the ADDITIONAL_INFORMATION_RB repeat block of the current submessage. The text comes from the
 * InstrForNxtAgt information when the adapter has both IntrmyAgt1 and InstrForNxtAgt. Otherwise it
 * comes from the user-defined field for this submessage, and otherwise it is null.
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
 * Mapper class to map the intermediary bank information
 * 
 */
public class IntermediaryBankInformationMapper extends AbstractInformationMapper {

    public IntermediaryBankInformationMapper(PacsMessageAdapter pacsMessageAdapter) {

        super(pacsMessageAdapter);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.INTERMEDIARY_BANK_INFORMATION.getName();
    }

    @Override
    public String getStringValueToSplit() {

        boolean intrmyAgt1 = pacsMessageAdapter.hasIntrmyAgt1();
        boolean instrForNxtAgt = pacsMessageAdapter.hasInstrForNxtAgt();
        // Both flags are required. With only IntrmyAgt1, the user-defined field is tried instead,
        // and getUserDefinedField is read twice: once to test it and once to return it.
        if (intrmyAgt1 && instrForNxtAgt) {
            return pacsMessageAdapter.getInstrForNxtAgtInstrInf();
        } else if (!Text.isBlank(getUserDefinedField())) {
            return getUserDefinedField();
        }

        return null;
    }

    @Override
    public String getUserDefinedField() {
        return pacsMessageAdapter.getUserDefinedFields(
                FtmSubMessages.INTERMEDIARY_BANK_INFORMATION.getName());
    }

    @Override
    public RepeatBlock getRepeatBlock() throws MessageException, UnsupportedOperationException {

        // The block is looked up on the inherited subMessage field as it stands at the time of the
        // call.
        return subMessage
                .getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
    }

}
