/*
 * Translates the advice code of the beneficiary advice information sub-message into an instruction
 * code for the creditor agent and gathers its text lines. The joined text and the translated code
 * go into the creditor agent instruction. The raw advice code followed by the star-terminated
 * lines goes into a user defined field named after the sub-message.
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
 * Maps the beneficiary advice information sub-message onto the target pacs message
 */
public class BeneficiaryAdviceInformationMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Each constant holds an incoming advice code, and the switch below maps it to the outgoing
     * code: "PHN" becomes "PHOB", "HLD" becomes "HOLD" and "WRE" becomes "TELB".
     */
    private static final String CODE_PHOB = "PHN";

    private static final String CODE_HOLD = "HLD";

    private static final String CODE_TELB = "WRE";

    /**
     * Constructor for one-arg form
     * 
     * @param targetMsg
     *            messageAdapter Target Message
     */
    public BeneficiaryAdviceInformationMapper(final PacsMessageAdapter targetMsg) {
        super(targetMsg);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.BENEFICIARY_ADVICE_INFORMATION.getName();
    }

    @Override
    protected void doMapping() throws MessageException {

        final String adviceCode = subMessage.getString(FedFields.ADVICE_CODE.getName());

        // A blank advice code ends the mapping with nothing written, including the lines.
        if (Text.isBlank(adviceCode)) {
            return;
        }

        final StringBuilder userDef = new StringBuilder();
        String code;
        switch (adviceCode) {
        case CODE_HOLD:
            code = "HOLD";
            break;
        case CODE_PHOB:
            code = "PHOB";
            break;
        case CODE_TELB:
            code = "TELB";
            break;
        // Any other code, including a different-case form of the three since the string switch is
        // case-sensitive, falls back to "TELB".
        default:
            code = "TELB";
        }

        // The raw code leads the user defined value with no separator: code "HLD", LINE1 "CALL"
        // and one entry "NOW" give "HLDCALL*NOW*", while the instruction text is "CALLNOW".
        userDef.append(adviceCode);

        final StringBuilder instrInf = new StringBuilder();
        if (!Text.isBlank(subMessage.getString(FedFields.LINE1.getName()))) {
            userDef.append(subMessage.getString(FedFields.LINE1.getName())).append("*");
            instrInf.append(subMessage.getString(FedFields.LINE1.getName()));
        }

        final RepeatBlock instrInformationRb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
        final Iterator iter = instrInformationRb.iterator();
        while (iter.hasNext()) {
            final Message message = (Message) iter.next();

            final String additionalInformation = message.getString(FedFields.ADDITIONAL_INFORMATION.getName());
            if (!Text.isBlank(additionalInformation)) {
                instrInf.append(additionalInformation);
                userDef.append(additionalInformation).append("*");
            }
        }
        // The creditor agent instruction is set for every non-blank advice code, with empty text
        // when no lines are present.
        targetMessageAdapter.setInstrForCdtrAgtInstrInf(instrInf.toString(), code);
        targetMessageAdapter.setUserDefinedFields(getSubMessageName(), userDef.toString());
    }
}
