/*
 * Gives AbstractInformationMapper the beneficiary information sub-message's text and its
 * additional-information repeat block. The text is the INF value of the first creditor-agent
 * instruction whose code is the literal string "NULL".
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AbstractInformationMapper;

import java.util.List;
import java.util.Map;

/**
 * The Class BeneficiaryInformationMapper.
 */
public class BeneficiaryInformationMapper extends AbstractInformationMapper {

    /**
     * Instantiates a new beneficiary information mapper.
     *
     * @param pacsMessageAdapter the pacs message adapter
     */
    public BeneficiaryInformationMapper(final PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.BENEFICIARY_INFORMATION.getName();
    }

    @Override
    public String getStringValueToSplit() {
        // Returns null when the list is null or empty, or when no entry has the code "NULL".
        // Entries without a CD are skipped, the first match wins, and its INF may itself be null.
        List<Map<String, String>> list = pacsMessageAdapter.getInstrForCdtrAgtMap();

        if ((list != null) && (list.size() != 0)) {
            String returnString = null;

            for (Map<String, String> map : list) {
                String code = map.get("CD");

                if (code != null && code.equals("NULL")) {
                    returnString = map.get("INF");
                    break;
                }
            }
            return returnString;
        }

        return null;
    }

    @Override
    public String getUserDefinedField() {
        return pacsMessageAdapter.getUserDefinedFields(FtmSubMessages.BENEFICIARY_INFORMATION.getName());
    }

    @Override
    public RepeatBlock getRepeatBlock() throws MessageException, UnsupportedOperationException {
        // The split text goes into the additional-information repeat block, unlike the
        // bank-to-bank mapper, which uses LINE_RB.
        return (RepeatBlock) this.subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
    }

}
