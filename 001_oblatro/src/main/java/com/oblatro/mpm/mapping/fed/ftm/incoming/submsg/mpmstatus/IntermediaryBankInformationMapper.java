/*
 * Writes the intermediary-bank information sub-message to one user-defined field. The field is the
 * first line, a "*", and then every non-blank additional-information entry from the repeat block,
 * each followed by "*". The first line is required: without it nothing is written.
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
 * FEDWIRE to ISO Message Mapping
 *
 */
public class IntermediaryBankInformationMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Creates a new instance of IntermediaryBankInformationMapper.
     *
     */
    public IntermediaryBankInformationMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected void doMapping() throws MessageException {
        final String line1 = subMessage.getString(FedFields.LINE1.getName());

        // A blank first line stops the mapping, even when the repeat block holds additional
        // information.
        if (Text.isBlank(line1)) {
            return;
        }

        String instrInf = "";
        final RepeatBlock instrInformationRb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
        // Entries are read as raw Message objects, and blank ones are dropped. For example, line
        // "L" with entries "A" and "B" gives "L*A*B*", while an empty block gives just "L*".
        for (final Iterator iter = instrInformationRb.iterator(); iter.hasNext();) {
            final Message message = (Message) iter.next();
            final String additionalInformation = message.getString(FedFields.ADDITIONAL_INFORMATION.getName());
            if (!Text.isBlank(additionalInformation)) {
                instrInf = instrInf + additionalInformation + "*";
            }
        }
        targetMessageAdapter.setUserDefinedFields(FtmSubMessages.INTERMEDIARY_BANK_INFORMATION.getName(),
                                                  line1 + "*" + instrInf);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.INTERMEDIARY_BANK_INFORMATION.getName();
    }

}
