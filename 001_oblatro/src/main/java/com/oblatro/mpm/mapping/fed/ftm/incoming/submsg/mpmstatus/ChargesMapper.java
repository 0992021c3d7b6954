/*
 * Builds the user-defined CHARGES field on the target PACS adapter from the CHARGES sub-message.
 * doMapping collects details of charges and up to four sender charge fields. It feeds the sender
 * charges through FedMessageUtil.buildUDF after the details, turns every '.' into ',' and writes
 * the result only when it is non-blank.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.ArrayList;
import java.util.List;

public class ChargesMapper extends AbstractIncomingSubMsgMapper
{
    public ChargesMapper(PacsMessageAdapter targetMessageAdapter)
    {
        super(targetMessageAdapter);
    }

    @SuppressWarnings("boxing")
    @Override
    protected void doMapping() throws MessageException
    {
        // Details of charges stays "" when blank, and that later decides whether any charges are
        // mapped at all.
        String detailsOfCharges = "";
        if (!Text.isBlank(subMessage.getString(FedFields.DETAILS_OF_CHARGES.getName())))
        {
            detailsOfCharges = subMessage.getString(FedFields.DETAILS_OF_CHARGES.getName());
        }
        List<String> charges = new ArrayList<String>();
        // Sender charges 1 to 4 are kept in field order and blank ones are skipped, so charge 3
        // becomes the second list item when charge 2 is blank.
        if (!Text.isBlank(subMessage.getString(FedFields.SENDER_CHARGES_1.getName())))
        {
            charges.add(subMessage.getString(FedFields.SENDER_CHARGES_1.getName()));
        }
        if (!Text.isBlank(subMessage.getString(FedFields.SENDER_CHARGES_2.getName())))
        {
            charges.add(subMessage.getString(FedFields.SENDER_CHARGES_2.getName()));
        }
        if (!Text.isBlank(subMessage.getString(FedFields.SENDER_CHARGES_3.getName())))
        {
            charges.add(subMessage.getString(FedFields.SENDER_CHARGES_3.getName()));
        }
        if (!Text.isBlank(subMessage.getString(FedFields.SENDER_CHARGES_4.getName())))
        {
            charges.add(subMessage.getString(FedFields.SENDER_CHARGES_4.getName()));
        }

        StringBuffer chargesStrBuffer = new StringBuffer();
        String finalCharges = "";
        // Without details of charges the sender charges are ignored and nothing is written.
        if (!Text.isBlank(detailsOfCharges))
        {
            chargesStrBuffer.append(detailsOfCharges);
            int counter = 0;
            for (String item : charges)
            {
                // buildUDF receives the running counter and returns the next one, so each call
                // sees the count left by the previous charge.
                counter = FedMessageUtil.buildUDF(chargesStrBuffer, item, counter);
            }
            finalCharges = chargesStrBuffer.toString();
            // Every period becomes a comma, so "USD10.50" turns into "USD10,50".
            finalCharges = finalCharges.replace(".", ",");
        }
        if (!Text.isBlank(finalCharges))
        {
            targetMessageAdapter.setUserDefinedFields(FtmSubMessages.CHARGES.getName(), finalCharges);
        }

    }

    @Override
    protected String getSubMessageName()
    {
        return FtmSubMessages.CHARGES.getName();
    }
}
