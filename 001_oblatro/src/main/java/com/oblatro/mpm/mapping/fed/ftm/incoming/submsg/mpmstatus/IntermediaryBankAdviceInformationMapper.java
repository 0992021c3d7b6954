/*
 * Writes the intermediary-bank advice sub-message to one user-defined field. The field is built
 * from the advice code, the first line, a "*", and then each non-blank additional-information
 * entry from the repeat block, each followed by "*". A blank advice code skips the whole mapping,
 * even when the other fields are filled.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.Iterator;

/**
 * FEDWIRE to ISO Message Mapping
 *
 */
public class IntermediaryBankAdviceInformationMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Creates a new instance of IntermediaryBankAdviceInformationMapper.
     *
     */
    public IntermediaryBankAdviceInformationMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected void doMapping() throws MessageException {
        final String adviceCode = subMessage.getString(FedFields.ADVICE_CODE.getName());

        // Returning early leaves the target untouched, so no partial entry is written.
        if (Text.isBlank(adviceCode)) {
            return;
        }

        // Defaulting to an empty string keeps a missing first line out of the concatenation below.
        // Java would otherwise render a null as the text null.
        String line1 = "";
        if (!Text.isBlank(subMessage.getString(FedFields.LINE1.getName()))) {
            line1 = subMessage.getString(FedFields.LINE1.getName());
        }

        String instrInf = "";
        final RepeatBlock instrInformationRb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
        // Blank entries are skipped, so no empty "**" segment appears. For example, advice code
        // "AB", line "X" and entries "P", "", "Q" give "ABX*P*Q*". Note that the code and the line
        // are joined with no separator between them.
        for (final Iterator iter = instrInformationRb.iterator(); iter.hasNext();) {
            final Message message = (Message) iter.next();
            final String additionalInformation = message.getString(FedFields.ADDITIONAL_INFORMATION.getName());
            if (!Text.isBlank(additionalInformation)) {
                instrInf = instrInf + additionalInformation + "*";
            }
        }

        targetMessageAdapter.setUserDefinedFields(FtmSubMessages.INTERMEDIARY_BANK_ADVICE_INFORMATION.getName(),
                                                  adviceCode + line1 + "*" + instrInf);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.INTERMEDIARY_BANK_ADVICE_INFORMATION.getName();
    }

}
