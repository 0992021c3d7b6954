/*
 * Builds two strings from the beneficiary information sub-message and writes both to the pacs
 * target. The first is the instruction for the creditor agent: LINE1 and each non-blank additional
 * line, joined with no separator. The second is the user defined field, where each of those lines
 * ends in "*". Blank lines are skipped in both.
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
 * Collects the beneficiary information lines; in the user defined field each line is followed by "*".
 *
 */
public class BeneficiaryInformationMapper extends AbstractIncomingSubMsgMapper {

    public BeneficiaryInformationMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.BENEFICIARY_INFORMATION.getName();
    }

    @Override
    protected void doMapping() throws MessageException {

        final StringBuilder instrInf = new StringBuilder();
        final StringBuilder userDef = new StringBuilder();

        if(!Text.isBlank(subMessage.getString(FedFields.LINE1.getName()))){
            instrInf.append(subMessage.getString(FedFields.LINE1.getName()));
            // At this point instrInf holds only LINE1, so userDef gets LINE1 followed by "*".
            userDef.append(instrInf).append("*");
        }
        
        final RepeatBlock instrInformationRb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
        @SuppressWarnings("rawtypes")
		final Iterator iter = instrInformationRb.iterator();
        // For LINE1 "AB" and additional lines "CD" and "EF", instrInf ends as "ABCDEF" and userDef
        // as "AB*CD*EF*".
        while (iter.hasNext()) {
            final Message message = (Message) iter.next();
            final String additionalInformation = message.getString(FedFields.ADDITIONAL_INFORMATION.getName());

            if (!Text.isBlank(additionalInformation)) {
                instrInf.append(additionalInformation);
                userDef.append(additionalInformation).append("*");
            }
        }
        // The user defined field is written only when some text was found, but the instruction
        // below is set even when it is an empty string.
        if(!Text.isBlank(instrInf.toString()))
        	targetMessageAdapter.setUserDefinedFields(FtmSubMessages.BENEFICIARY_INFORMATION.getName(), userDef.toString());
        targetMessageAdapter.setInstrForCdtrAgtInstrInf(instrInf.toString(), null);
    }
}
