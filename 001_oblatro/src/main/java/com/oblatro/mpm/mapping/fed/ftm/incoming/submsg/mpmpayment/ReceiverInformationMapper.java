/*
 * Gathers the receiver information sub-message's instruction text into the
 * instruction-for-next-agent field and into a user defined field keyed by this sub-message's name.
 * LINE1 and each non-blank additional-information entry of the repeat block are built into two
 * strings: one joins the pieces with no separator, the other puts "*" after each piece.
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
 * INCOMING
 * </p>
 * PURPOSE
 * </p>
 * This mapper is used to fed payment receiver information into cct.
 */
public class ReceiverInformationMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor
     * 
     * @param paymentMessage
     */
    public ReceiverInformationMapper(PacsMessageAdapter paymentMessage) {
        super(paymentMessage);
    }

    /**
     * @return String
     */
    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.RECEIVER_INFORMATION.getName();
    }

    /**
     * @throws MessageException object
     */
    @Override
    protected void doMapping() throws MessageException {
        /*
         * Map INSTRUCTION LINE1 to InstrForNxtAgt.InstrInf
         */
        String instrInf = "";
        String userDef = "";

        // When LINE1 is blank, both strings stay empty and only the repeat-block entries
        // contribute.
        if (!Text.isBlank(subMessage.getString(FedFields.LINE1.getName()))) {
             instrInf = subMessage.getString(FedFields.LINE1.getName());
             userDef = instrInf + "*";
        }
        
        RepeatBlock instrInformationRb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
        // Entries are appended in iteration order, and blank ones are skipped so no empty
        // "*"-terminated segment appears. For example, LINE1 "PAY" with entries "A" and "B" gives
        // "PAYAB" and "PAY*A*B*".
        Iterator iter = instrInformationRb.iterator();
        while (iter.hasNext()) {
            Message message = (Message) iter.next();
            String additionalInformation = message.getString(FedFields.ADDITIONAL_INFORMATION.getName());
            if (!Text.isBlank(additionalInformation)) {
                instrInf = instrInf + additionalInformation;
                userDef = userDef + additionalInformation + "*";
            }
        }
        
        // If every piece was blank, neither target field is written.
        if (!Text.isBlank(instrInf)) {
             targetMessageAdapter.setInstrForNxtAgtInstrInf(instrInf);
             targetMessageAdapter.setUserDefinedFields(getSubMessageName(), userDef);
        }
    }
}
