/*
 * Joins the first line of bank-to-bank information with every non-blank entry of its repeat block
 * into one asterisk-delimited string. It stores that string in a user-defined field of the target
 * message, keyed by the sub-message name. If the first line is blank, nothing is written.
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
 * class to map BankToBankInformation information from incoming message to
 * the target message.
 *
 */
public class BankToBankInformationMapper extends AbstractIncomingSubMsgMapper {

    public BankToBankInformationMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected void doMapping() throws MessageException {
        final String line1 = subMessage.getString(FedFields.LINE1.getName());
        // The first line is required. When it is blank, the repeat block is ignored even if it
        // holds entries.
        if (Text.isBlank(line1)) {
            return;
        }
        String instrInf = "";
        final RepeatBlock instrInformationRb = subMessage.getRepeatBlock(FedFields.LINE_RB.getName());
        final Iterator iter = instrInformationRb.iterator();
        // Blank entries are skipped, and each kept entry is followed by its own asterisk.
        while (iter.hasNext()) {
            final Message message = (Message) iter.next();
            final String additionalInformation = message.getString(FedFields.ADDITIONAL_INFORMATION.getName());
            if (!Text.isBlank(additionalInformation)) {
                instrInf += additionalInformation + "*";
            }
        }
        // Example: line one "ABC" with entries "X", a blank entry and "Y" gives "ABC*X*Y*". With
        // no entries the value is "ABC*".
        targetMessageAdapter.setUserDefinedFields(FtmSubMessages.BANK_TO_BANK_INFORMATION.getName(), line1 + "*" + instrInf);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.BANK_TO_BANK_INFORMATION.getName();
    }

}
