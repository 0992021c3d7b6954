/*
 * Builds an advice sub-message holding an advice code, a first line and repeating
 * additional-information entries, working in the direction held by the inherited direction field.
 * Incoming, it parses a stored user-defined string: the first three characters are the code and
 * the rest is split on '*'. Outgoing, it derives the code from the next-agent instruction code,
 * lets a user-defined LTR or TLX prefix replace that code, and cuts the instruction text into
 * fixed-width lines. Subclasses supply the source values and the hasBlock gate, and may change the
 * line widths.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Arrays;
import java.util.List;

public abstract class AbstractAdviceInformationMapper extends AbstractOutgoingSubMsgMapper {

    public AbstractAdviceInformationMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    /**
     * Advice codes written when outgoing: PHN when the next-agent code is PHOA, and WRE when it is
     * TELA.
     */
    private static final String WRE = "WRE";
    private static final String PHN = "PHN";
    private static String PHOA = "PHOA";
    private static String TELA = "TELA";

    @Override
    @SuppressWarnings("incomplete-switch")
    protected Message doMapping() throws MessageException {
        // Any direction other than INCOMING or OUTGOING returns the sub-message unchanged.
        switch (direction) {
            case INCOMING:
                return mapIncoming();
            case OUTGOING:
                return mapOutgoing();
            default: // do nothing
        }
        return subMessage;
    }

    private Message mapIncoming() throws MessageException {
        String value = getUserDefinedField();
        if (Text.isBlank(value)) {
            return subMessage;
        }

        // Expects at least three characters. For example, "PHNcall*after*noon" gives code PHN,
        // LINE1 "call" and two additional entries, "after" and "noon".
        String adviceCode = value.substring(0, 3);

        subMessage.setField(FedFields.ADVICE_CODE.getName(), adviceCode);

        final String DELIMITER = "\\*";
        String valueArr[] = value.substring(3).split(DELIMITER);

        // This happens when the remainder holds only '*' characters, because split drops trailing
        // empty strings; the advice code has already been set.
        if (valueArr.length < 1) {
            return subMessage;
        }

        for (int i = 0; i < valueArr.length; i++) {
            if (i == 0) {
                subMessage.setField(FedFields.LINE1.getName(), valueArr[i]);
            } else {
                RepeatBlock rb = (RepeatBlock) this.subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
                Message msg = rb.addElement();

                msg.setField(FedFields.ADDITIONAL_INFORMATION.getName(), valueArr[i]);
            }
        }
        return subMessage;
    }

    private Message mapOutgoing() throws MessageException {
        if (Text.isBlank(getUserDefinedField()) && direction != Direction.OUTGOING) {
            return subMessage;
        }
        String creditorAgentCode = getInstrForNxtAgtCode();
        String adviceCode = null;
        // Returning null here means no sub-message is produced. The equals calls below depend on
        // this gate when a subclass's hasBlock requires a non-blank next-agent code.
        if (!hasBlock()) {
            return null;
        }
        if (creditorAgentCode.equals(PHOA)) {
            adviceCode = PHN;
        } else if (creditorAgentCode.equals(TELA)) {
            adviceCode = WRE;
        }
        if (!Text.isBlank(adviceCode)) {
            subMessage.setField(FedFields.ADVICE_CODE.getName(), adviceCode);
        }

        // A user-defined value that starts with LTR or TLX replaces the code set above; any other
        // prefix leaves that code in place.
        if (!Text.isBlank(getUserDefinedField())) {
            List<String> codesForTELA = Arrays.asList("LTR", "TLX");
            adviceCode = getUserDefinedField().substring(0, 3);
            if (codesForTELA.contains(adviceCode)) {
                subMessage.setField(FedFields.ADVICE_CODE.getName(), adviceCode);
            }
        }

        String value = getInstrForNxtAgtInstrInfo();
        int maxLen = getFirstMaxLen();

        // Cuts the text into at most five pieces: the first, getFirstMaxLen wide, goes into LINE1,
        // and the rest, getSucceedingMaxLen wide, go into new repeat-block entries. With the
        // defaults, at most 30 + 4 × 33 = 162 characters are kept and the rest is dropped; for
        // example, 70 characters give pieces of 30, 33 and 7.
        for (int i = 0; i < 5 && value != null && value.length() > 0; i++) {
            if (i > 0) {
                maxLen = getSucceedingMaxLen();
            }
            // The comparison is strict: text of exactly maxLen goes through the else branch and
            // leaves an empty remainder, which ends the loop.
            if (value.length() < maxLen) {
                if (i == 0) {
                    subMessage.setField(FedFields.LINE1.getName(), value);
                } else {
                    RepeatBlock rb = (RepeatBlock) this.subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
                    Message msg = rb.addElement();

                    msg.setField(FedFields.ADDITIONAL_INFORMATION.getName(), value);
                }
                value = null;
            } else {
                if (i == 0) {
                    subMessage.setField(FedFields.LINE1.getName(), value.substring(0, maxLen));
                } else {
                    RepeatBlock rb = (RepeatBlock) this.subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
                    Message msg = rb.addElement();

                    msg.setField(FedFields.ADDITIONAL_INFORMATION.getName(), value.substring(0, maxLen));
                }
                value = value.substring(maxLen);
            }
        }
        return subMessage;
    }

    public abstract String getInstrForNxtAgtCode();

    public abstract String getInstrForNxtAgtInstrInfo();

    public abstract boolean hasBlock();

    public abstract String getUserDefinedField();

    /**
     * Default widths, which subclasses override, for instance with 26 for the first line.
     */
    protected int getFirstMaxLen() {
        return 30;
    }

    protected int getSucceedingMaxLen() {
        return 33;
    }

}
