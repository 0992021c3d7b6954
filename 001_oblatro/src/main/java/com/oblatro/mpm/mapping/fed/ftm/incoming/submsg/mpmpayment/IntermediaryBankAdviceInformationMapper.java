/*
 * Maps the intermediary-bank advice sub-message into an instruction-for-next-agent code and text,
 * and into a user-defined field that records the raw content. doMapping first translates the
 * advice code. It then joins LINE1 and every additional-information entry of the repeat block into
 * the instruction text. The same pieces build a star-delimited summary, stored under the
 * sub-message name. A blank advice code stops all mapping, including the text lines.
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

public class IntermediaryBankAdviceInformationMapper extends AbstractIncomingSubMsgMapper {

    private static final String ADVICE_CODE_PHN = "PHN";
    private static final String ADVICE_CODE_AS_PHOA = "PHOA";
    private static final String ADVICE_CODE_AS_TELA = "TELA";
    private static final String LTR = "LTR";
    private static final String TLX = "TLX";
    private static final String WRE = "WRE";

    public IntermediaryBankAdviceInformationMapper(final PacsMessageAdapter messageAdapter) {
        super(messageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.INTERMEDIARY_BANK_ADVICE_INFORMATION.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        String adviceCode = subMessage.getString(FedFields.ADVICE_CODE.getName());
        StringBuilder intermediaryBankAdviceInfo = new StringBuilder();

        if (Text.isBlank(adviceCode)) {
            return;  
        }
        // Only these three codes are recognised besides PHN. Any other non-blank code adds nothing
        // to the summary and sets no code, but the text lines are still mapped.
        List<String> codesForTELA = Arrays.asList(LTR, TLX, WRE);

        if (adviceCode.equals(ADVICE_CODE_PHN)) {
            targetMessageAdapter.setInstrForNxtAgtCd(ADVICE_CODE_AS_PHOA);
            intermediaryBankAdviceInfo.append(adviceCode);
        } else if (codesForTELA.contains(adviceCode)) {
            // contains() is case-sensitive, so only an exact "WRE" reaches the else branch. LTR
            // and TLX go into the summary without setting an instruction code.
            if (!adviceCode.equalsIgnoreCase(WRE)) {
                intermediaryBankAdviceInfo.append(adviceCode);
            } else {
                intermediaryBankAdviceInfo.append(WRE);
                targetMessageAdapter.setInstrForNxtAgtCd(ADVICE_CODE_AS_TELA);
            }
        }
        String instrInf = "";
        StringBuilder userDef = new StringBuilder();
        if (!Text.isBlank(subMessage.getString(FedFields.LINE1.getName()))) {
            instrInf = subMessage.getString(FedFields.LINE1.getName());
            // LINE1 seeds the instruction text and is added to the summary with a trailing star.
            intermediaryBankAdviceInfo.append(instrInf).append("*");
        }

        RepeatBlock instrInformationRb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
        Iterator iter = instrInformationRb.iterator();

        while (iter.hasNext()) {
            Message message = (Message) iter.next();
            String additionalInformation = message.getString(FedFields.ADDITIONAL_INFORMATION.getName());
            if (!Text.isBlank(additionalInformation)) {
                // Entries are joined to the instruction text with no separator but kept
                // star-terminated in userDef. For example, code LTR with LINE1 "A" and entries "B"
                // and "C" gives text "ABC" and summary "LTRA*B*C*".
                instrInf = instrInf + additionalInformation;
                userDef.append(additionalInformation).append("*");
            }
        }
        // The instruction text is only set, and the entries only added to the summary, when some
        // non-blank text was collected.
        if (!Text.isBlank(instrInf)) {
            targetMessageAdapter.setInstrForNxtAgtInstrInf(instrInf);
            intermediaryBankAdviceInfo.append(userDef);
        }
        // The summary is written even when it is empty, for example for an unrecognised code with
        // no text lines.
        targetMessageAdapter.setUserDefinedFields(getSubMessageName(), intermediaryBankAdviceInfo.toString());
    }
}
