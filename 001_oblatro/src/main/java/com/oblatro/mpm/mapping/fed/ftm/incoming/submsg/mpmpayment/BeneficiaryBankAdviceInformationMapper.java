/*
 * Maps the beneficiary bank advice information sub-message to an instruction code and text for the
 * next agent, plus a user defined field named after the sub-message. The advice code picks the
 * instruction code, and the first line and each additional information entry are joined into the
 * instruction text. The user defined field holds the raw advice code followed by the
 * star-terminated lines.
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

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Maps the beneficiary bank advice information sub-message onto the target pacs message
 */
public class BeneficiaryBankAdviceInformationMapper extends AbstractIncomingSubMsgMapper {
    /** TELA = LTR, TLX, WRE */
    private static final String ADVICE_CODE_AS_TELA = "TELA";

    /** PHOA = any other advice code */
    private static final String ADVICE_CODE_AS_PHOA = "PHOA";

    /** WRE */
    private static final String WRE = "WRE";

    /**
     * tlx
     */
    private static final String TLX = "TLX";

    /**
     * LTR
     */
    private static final String LTR = "LTR";

    /**
     * Constructor for one-arg form
     * 
     * @param targetMsg
     *            messageAdapter Target Message
     */
    public BeneficiaryBankAdviceInformationMapper(final PacsMessageAdapter targetMsg) {
        super(targetMsg);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.BENEFICIARY_BANK_ADVICE_INFORMATION.getName();
    }

    @Override
    protected void doMapping() throws MessageException {

        final String adviceCode = subMessage.getString(FedFields.ADVICE_CODE.getName());
        final StringBuilder beneficiaryBankAdviceInformation = new StringBuilder();

        if (Text.isBlank(adviceCode)) {
            return;
        }
        // "LTR", "TLX" and "WRE" map to "TELA" and every other non-blank code maps to "PHOA";
        // contains is case-sensitive, so "wre" gets "PHOA". Both TELA branches append the advice
        // code itself, since only an exact "WRE" reaches the second one.
        final List<String> codesForTELA = Arrays.asList(LTR, TLX, WRE);
        final String code;
        if (codesForTELA.contains(adviceCode)) {
            if (!adviceCode.equalsIgnoreCase(WRE)) {
                code = ADVICE_CODE_AS_TELA;
                beneficiaryBankAdviceInformation.append(adviceCode);
            } else {
                code = ADVICE_CODE_AS_TELA;
                beneficiaryBankAdviceInformation.append(WRE);
            }
        } else {
            code = ADVICE_CODE_AS_PHOA;
            beneficiaryBankAdviceInformation.append(adviceCode);
        }
        // The next agent code is set for every non-blank advice code, replacing any earlier value.
        targetMessageAdapter.setInstrForNxtAgtCd(code);

        String instrInf = "";
        final StringBuilder userDef = new StringBuilder();
        if (!Text.isBlank(subMessage.getString(FedFields.LINE1.getName()))) {
            instrInf = subMessage.getString(FedFields.LINE1.getName());
            userDef.append(instrInf).append("*");
        }

        final RepeatBlock instrInformationRb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB
                .getName());
        final Iterator iter = instrInformationRb.iterator();
        while (iter.hasNext()) {
            final Message message = (Message) iter.next();

            final String additionalInformation = message.getString(FedFields.ADDITIONAL_INFORMATION.getName());
            if (!Text.isBlank(additionalInformation)) {
                instrInf = instrInf + additionalInformation;
                userDef.append(additionalInformation).append("*");
            }
        }
        // The lines are added to the user defined value only when their joined text is non-blank;
        // otherwise the field holds just the advice code.
        if (!Text.isBlank(instrInf)) {
            // Unlike the bank to bank mapper, this overwrites any instruction text already on the
            // target.
            targetMessageAdapter.setInstrForNxtAgtInstrInf(instrInf);
            beneficiaryBankAdviceInformation.append(userDef);
        }
        // Code "LTR", LINE1 "X" and one entry "Y" give code "TELA", instruction text "XY" and user
        // defined value "LTRX*Y*".
        targetMessageAdapter.setUserDefinedFields(getSubMessageName(), beneficiaryBankAdviceInformation.toString());
    }

}
