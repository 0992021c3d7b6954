/*
 * Feeds AbstractAdviceInformationMapper the intermediary-bank advice values: the instruction code
 * and information from the adapter's InstrForNxtAgt accessors, and the user-defined field stored
 * under this submessage's name. It also supplies the limits from getFirstMaxLen and
 * getSucceedingMaxLen, 26 and 33.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Mapper class to map the intermediary bank advice information
 * 
 */
public class IntermediaryBankAdviceInformationMapper extends AbstractAdviceInformationMapper {

    public IntermediaryBankAdviceInformationMapper(PacsMessageAdapter pacsMessageAdapter) {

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
    public String getSubMessageName() {
        return FtmSubMessages.INTERMEDIARY_BANK_ADVICE_INFORMATION.getName();
    }

    /**
     * A block exists only when the adapter has IntrmyAgt1 and a non-blank InstrForNxtAgt code;
     * instruction information without a code is not enough.
     */
    @Override
    public boolean hasBlock() {
        return pacsMessageAdapter.hasIntrmyAgt1()
                && !Text.isBlank(pacsMessageAdapter.getInstrForNxtAgtCd());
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
        // The lookup key is getSubMessageName, so changing that name changes which user-defined
        // field is read.
        return pacsMessageAdapter.getUserDefinedFields(getSubMessageName());
    }
}
