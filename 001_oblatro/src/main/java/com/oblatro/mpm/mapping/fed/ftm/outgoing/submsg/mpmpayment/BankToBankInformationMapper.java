/*
 * Gives AbstractInformationMapper the bank-to-bank information sub-message's text, 35-character
 * line widths and the LINE_RB repeat block. The text is the next-agent instruction information, or
 * the stored user-defined value when a next-agent code is present.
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
 * The Class BankToBankInformationMapper.
 */
public class BankToBankInformationMapper extends AbstractInformationMapper {

    /**
     * Instantiates a new bank to bank information mapper.
     *
     * @param pacsMessageAdapter the pacs message adapter
     */
    public BankToBankInformationMapper(final PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.BANK_TO_BANK_INFORMATION.getName();
    }

    @Override
    public String getStringValueToSplit() {
        // With no next-agent code, the instruction text is returned even if it is blank. With a
        // code, the user-defined value is returned only if it is non-blank; otherwise the result
        // is null.
        if (Text.isBlank(this.pacsMessageAdapter.getInstrForNxtAgtCd())) {
            return this.pacsMessageAdapter.getInstrForNxtAgtInstrInf();
        } else if (!Text.isBlank(getUserDefinedField())) {
            return getUserDefinedField();
        }
        return null;
    }

    /**
     * Both widths are 35, so every line is cut at the same length, including the first.
     */
    @Override
    protected int getFirstMaxLen() {
        return 35;
    }

    @Override
    protected int getSucceedingMaxLen() {
        return 35;
    }

    @Override
    public String getUserDefinedField() {
        return pacsMessageAdapter.getUserDefinedFields(FtmSubMessages.BANK_TO_BANK_INFORMATION.getName());
    }

    @Override
    public RepeatBlock getRepeatBlock() throws MessageException, UnsupportedOperationException {
        return (RepeatBlock) this.subMessage.getRepeatBlock(FedFields.LINE_RB.getName());
    }

}
