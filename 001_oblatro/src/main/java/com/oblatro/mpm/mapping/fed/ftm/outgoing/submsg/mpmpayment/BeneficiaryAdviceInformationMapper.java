/*
 * Builds the beneficiary advice sub-message: an advice code, a first line and repeating
 * additional-information entries. Incoming, the stored user-defined value is parsed as a
 * three-character code followed by '*'-separated lines. Outgoing, the first creditor-agent
 * instruction whose code is HOLD, PHOB or TELB decides the advice code and supplies the text,
 * which is cut into lines of 26 and then 33 characters. Outgoing returns null, meaning no
 * sub-message, when there are no instructions or no code can be derived.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.List;
import java.util.Map;

public class BeneficiaryAdviceInformationMapper extends AbstractOutgoingSubMsgMapper {

    public BeneficiaryAdviceInformationMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    private static final String CODE_HOLD = "HOLD";
    private static final String CODE_PHOB = "PHOB";
    private static final String CODE_TELB = "TELB";

    @Override
    @SuppressWarnings("incomplete-switch")
    public Message doMapping() throws MessageException {
        // Any other direction returns the sub-message unchanged.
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
        String value = pacsMessageAdapter.getUserDefinedFields(getSubMessageName());
        if (Text.isBlank(value)) {
            return subMessage;
        }

        // Expects at least three characters. For example, "HLDwait*for*call" gives code HLD, LINE1
        // "wait" and the entries "for" and "call". A remainder made only of '*' adds no lines.
        String adviceCode = value.substring(0, 3);

        subMessage.setField(FedFields.ADVICE_CODE.getName(), adviceCode);

        final String DELIMITER = "\\*";
        String valueList[] = value.substring(3).split(DELIMITER);

        for (int i = 0; i < valueList.length; i++) {
            if (i == 0) {
                subMessage.setField(FedFields.LINE1.getName(), valueList[i]);
            } else {
                RepeatBlock rb = (RepeatBlock) this.subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
                Message msg = rb.addElement();

                msg.setField(FedFields.ADDITIONAL_INFORMATION.getName(), valueList[i]);

            }
        }

        return subMessage;
    }

    private Message mapOutgoing() throws MessageException {
        List<Map<String, String>> list = pacsMessageAdapter.getInstrForCdtrAgtMap();

        if ((list != null) && (list.size() != 0)) {
            String cd = null;
            String inf = null;

            // Stops at the first entry with a recognised code, so later matching entries are
            // ignored; entries with other codes are skipped. HOLD maps to HLD and PHOB maps to
            // PHN, while TELB uses the whole user-defined value for this sub-message as the code.
            for (Map<String, String> map : list) {
                String code = map.get("CD");

                if (CODE_HOLD.equals(code)) {
                    cd = "HLD";
                    inf = map.get("INF");
                    break;
                } else if (CODE_PHOB.equals(code)) {
                    cd = "PHN";
                    inf = map.get("INF");
                    break;
                } else if (CODE_TELB.equals(code)) {
                    cd = pacsMessageAdapter.getUserDefinedFields(getSubMessageName());
                    inf = map.get("INF");
                    break;
                }
            }

            // Blank when no entry matched, or when TELB matched but the user-defined value is
            // blank.
            if (Text.isBlank(cd)) {
                return null;
            }

            subMessage.setField(FedFields.ADVICE_CODE.getName(), cd);

            // The first line is 26 wide and later lines are 33 wide, with at most five pieces, so
            // 26 + 4 × 33 = 158 characters are kept. For example, 40 characters give a LINE1 of 26
            // and one entry of 14.
            int maxLen = 26;

            for (int i = 0; (i < 5) && (inf != null) && (inf.length() > 0); i++) {
                if (i > 0) {
                    maxLen = 33;
                }
                // The comparison is strict: text of exactly maxLen is cut and leaves an empty
                // remainder, which ends the loop.
                if (inf.length() < maxLen) {
                    if (i == 0) {
                        subMessage.setField(FedFields.LINE1.getName(), inf);
                    } else {
                        RepeatBlock rb = (RepeatBlock) this.subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
                        Message msg = rb.addElement();

                        msg.setField(FedFields.ADDITIONAL_INFORMATION.getName(), inf);
                    }

                    inf = null;
                } else {
                    if (i == 0) {
                        subMessage.setField(FedFields.LINE1.getName(), inf.substring(0, maxLen));
                    } else {
                        RepeatBlock rb = (RepeatBlock) this.subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
                        Message msg = rb.addElement();

                        msg.setField(FedFields.ADDITIONAL_INFORMATION.getName(), inf.substring(0, maxLen));
                    }
                    inf = inf.substring(maxLen);
                }
            }
            return subMessage;
        }
        return null;
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.BENEFICIARY_ADVICE_INFORMATION.getName();
    }
}
