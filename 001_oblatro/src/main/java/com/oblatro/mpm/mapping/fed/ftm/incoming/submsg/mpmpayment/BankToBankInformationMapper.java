/*
 * Collects the text of the bank to bank information sub-message, from its first line and each
 * additional information entry of its line repeat block, into two forms. One is a star-terminated
 * list kept as a user defined field. The other is plain joined text used as the instruction for
 * the next agent.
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

/**
 * Maps the bank to bank information sub-message onto the target pacs message
 */
public class BankToBankInformationMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor for one-arg form
     *
     * @param targetMsg messageAdapter Target Message
     */
    public BankToBankInformationMapper(final PacsMessageAdapter targetMsg) {
        super(targetMsg);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.BANK_TO_BANK_INFORMATION.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        String instrInf = "";
        // instrInf joins the pieces with no separator, while userDef ends each piece with "*":
        // LINE1 "AB" and entries "CD", "EF" give "ABCDEF" and "AB*CD*EF*".
        final StringBuilder userDef = new StringBuilder();
        if (!Text.isBlank(subMessage.getString(FedFields.LINE1.getName()))) {
            instrInf = subMessage.getString(FedFields.LINE1.getName());
            userDef.append(instrInf).append("*");
        }

        final RepeatBlock instrInformationRb = subMessage.getRepeatBlock(FedFields.LINE_RB.getName());
        final Iterator iter = instrInformationRb.iterator();
        while (iter.hasNext()) {
            final Message message = (Message) iter.next();

            final String additionalInformation = message.getString(FedFields.ADDITIONAL_INFORMATION.getName());
            // Blank entries are skipped in both forms.
            if (!Text.isBlank(additionalInformation)) {
                instrInf = instrInf + additionalInformation;
                userDef.append(additionalInformation).append("*");
            }
        }
        if (!Text.isBlank(instrInf)) {
            targetMessageAdapter.setUserDefinedFields(FtmSubMessages.BANK_TO_BANK_INFORMATION.getName(),
                    userDef.toString());
            // An instruction for the next agent already present on the target is kept, so this
            // text is used only when none was set before this mapper runs.
            if (Text.isBlank(targetMessageAdapter.getInstrForNxtAgtInstrInf())) {
                targetMessageAdapter.setInstrForNxtAgtInstrInf(instrInf);
            }
        }
    }
}
