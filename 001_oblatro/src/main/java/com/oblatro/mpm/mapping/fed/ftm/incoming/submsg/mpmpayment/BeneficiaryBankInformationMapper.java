/*
 * Joins the first line and each additional information entry of the beneficiary bank information
 * sub-message into the instruction text for the next agent. It also keeps the same pieces, each
 * followed by "*", as a user defined field named after the sub-message.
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
 * Maps the beneficiary bank information sub-message onto the target pacs message
 */
public class BeneficiaryBankInformationMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor for one-arg form
     *
     * @param targetMsg messageAdapter Target Message
     */
    public BeneficiaryBankInformationMapper(final PacsMessageAdapter targetMsg) {
        super(targetMsg);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.BENEFICIARY_BANK_INFORMATION.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        String instrInf = "";
        String userDef = "";
        if (!Text.isBlank(subMessage.getString(FedFields.LINE1.getName()))) {
            instrInf = subMessage.getString(FedFields.LINE1.getName());
            // Both strings grow together, instrInf without separators and userDef with a trailing
            // "*" per piece, so LINE1 "A" and entries "B", "C" give "ABC" and "A*B*C*".
            userDef = instrInf + "*";
        }

        final RepeatBlock instrInformationRb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB
                .getName());
        final Iterator iter = instrInformationRb.iterator();
        while (iter.hasNext()) {
            final Message message = (Message) iter.next();

            final String additionalInformation = message.getString(FedFields.ADDITIONAL_INFORMATION.getName());
            // Blank entries add nothing to either string.
            if (!Text.isBlank(additionalInformation)) {
                instrInf = instrInf + additionalInformation;
                userDef = userDef + additionalInformation + "*";
            }
        }
        // When every piece is blank, neither field is written; otherwise the instruction text
        // replaces any value already on the target.
        if (!Text.isBlank(instrInf)) {
            targetMessageAdapter.setInstrForNxtAgtInstrInf(instrInf);
            targetMessageAdapter.setUserDefinedFields(getSubMessageName(), userDef);
        }
    }
}
