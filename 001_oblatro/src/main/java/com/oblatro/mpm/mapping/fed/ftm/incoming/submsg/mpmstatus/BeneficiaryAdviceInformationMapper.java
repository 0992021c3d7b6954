/*
 * Combines the beneficiary advice code, the first information line and every non-blank
 * additional-information entry into one asterisk-delimited string. It stores that string in a
 * user-defined field of the target message, keyed by the sub-message name. If the advice code is
 * blank, nothing is written.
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
 * class to map BeneficiaryAdviceInformation information from incoming message
 * to the target message.
 *
 */
public class BeneficiaryAdviceInformationMapper extends AbstractIncomingSubMsgMapper {

    public BeneficiaryAdviceInformationMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected void doMapping() throws MessageException {
        final String adviceCode = subMessage.getString(FedFields.ADVICE_CODE.getName());
        // The advice code is required. When it is blank, the line and the repeat block are never
        // read.
        if (Text.isBlank(adviceCode)) {
            return;
        }
        String line1 = "";
        // A blank first line becomes the empty string, so only the advice code comes before the
        // first asterisk.
        if (!Text.isBlank(subMessage.getString(FedFields.LINE1.getName()))) {
            line1 = subMessage.getString(FedFields.LINE1.getName());
        }

        String instrInf = "";
        final RepeatBlock instrInformationRb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
        final Iterator iter = instrInformationRb.iterator();
        // Blank entries are skipped, and each kept entry is followed by its own asterisk.
        while (iter.hasNext()) {
            final Message message = (Message) iter.next();
            final String additionalInformation = message.getString(FedFields.ADDITIONAL_INFORMATION.getName());
            if (!Text.isBlank(additionalInformation)) {
                instrInf += additionalInformation + "*";
            }
        }
        // The code and line one are joined with no delimiter. Example: code "LTR", line "CALL" and
        // entry "X" give "LTRCALL*X*". A blank line with no entries gives "LTR*".
        targetMessageAdapter.setUserDefinedFields(FtmSubMessages.BENEFICIARY_ADVICE_INFORMATION.getName(),
                adviceCode + line1 + "*" + instrInf);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.BENEFICIARY_ADVICE_INFORMATION.getName();
    }

}
