/*
 * Copies the free-text lines of the intermediary-bank information sub-message into the next-agent
 * instruction text and into a user-defined field keyed by the sub-message name. LINE1 and each
 * non-blank entry of the additional-information repeat block are concatenated. The instruction
 * gets them with no separators; the user-defined value gets each one star-terminated.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.Iterator;

public class IntermediaryBankInformationMapper extends AbstractIncomingSubMsgMapper {

    public IntermediaryBankInformationMapper(final PacsMessageAdapter messageAdapter) {
        super(messageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.INTERMEDIARY_BANK_INFORMATION.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        String instrInf = "";
        String userDef = "";
        if (!Text.isBlank(subMessage.getString(FedFields.LINE1.getName()))) {
            instrInf = subMessage.getString(FedFields.LINE1.getName());
            userDef = instrInf + "*";
        }

        RepeatBlock instrInformationRb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
        Iterator iter = instrInformationRb.iterator();

        // Entries are visited in repeat-block order, and blank ones are skipped in both strings.
        while (iter.hasNext()) {
            Message message = (Message) iter.next();
            String additionalInformation = message.getString(FedFields.ADDITIONAL_INFORMATION.getName());
            if (!Text.isBlank(additionalInformation)) {
                instrInf = instrInf + additionalInformation;
                // Example: with LINE1 blank and entries "X" and "Y", the instruction becomes "XY"
                // and the user-defined value "X*Y*".
                userDef = userDef + additionalInformation + "*";
            }
        }
        // Neither target field is written when every line is blank.
        if (!Text.isBlank(instrInf)) {
            targetMessageAdapter.setInstrForNxtAgtInstrInf(instrInf);
            targetMessageAdapter.setUserDefinedFields(FtmSubMessages.INTERMEDIARY_BANK_INFORMATION.getName(), userDef);
        }
    }
}
