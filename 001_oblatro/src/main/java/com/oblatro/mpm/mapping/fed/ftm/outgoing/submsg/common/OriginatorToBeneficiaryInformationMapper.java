/*
 * Fills the originator-to-beneficiary sub-message from the adapter's unstructured remittance
 * entries. Each entry is cut into pieces of at most 35 characters, and the pieces are written in
 * order to LINE1 through LINE4. doMapping walks the list by index while appending overflow to its
 * end, and setLineValue routes each index to its line field, dropping anything past the fourth.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.List;

public class OriginatorToBeneficiaryInformationMapper extends AbstractOutgoingSubMsgMapper
{

    public OriginatorToBeneficiaryInformationMapper(final PacsMessageAdapter pacsMessageAdapter)
    {
        super(pacsMessageAdapter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSubMessageName()
    {
        return FtmSubMessages.ORIGINATOR_TO_BENEFICIARY_INFORMATION.getName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Message doMapping() throws MessageException
    {
        final List<String> rmtInfUstrd = pacsMessageAdapter.getRmtInfUstrd();
        // An empty list means there is no remittance text, so no sub-message is produced at all.
        if (rmtInfUstrd.size() < 1)
        {
            return null;
        }
        else
        {
            // splitting data as per length defined in Meridian for example : LINE1,LINE2 , Length =35
            for (int i = 0; i < rmtInfUstrd.size(); i++)
            {
                // An entry shorter than 35 characters is written whole. Otherwise the first 35
                // characters are written and the rest is appended to the list, where the loop
                // reaches it later because size() is re-read on each pass. Example: a single
                // 80-character entry gives 35 on LINE1, 35 on LINE2 and 10 on LINE3. An entry of
                // exactly 35 appends an empty remainder that lands on the next line.
                if (rmtInfUstrd.get(i).length() < 35)
                {
                    setLineValue(i, rmtInfUstrd.get(i));
                }
                else
                {
                    setLineValue(i, rmtInfUstrd.get(i).substring(0, 35));
                    rmtInfUstrd.add(rmtInfUstrd.get(i).substring(35));
                }
            }

        }
        return subMessage;
    }

    /**
     * Sets the line field matching the given position; positions beyond the fourth line are ignored.
     */
    private void setLineValue(final int position, final String value) throws MessageException
    {
        switch (position)
        {
            case 0:
                subMessage.setField(FedFields.LINE1.getName(), value);
                break;
            case 1:
                subMessage.setField(FedFields.LINE2.getName(), value);
                break;
            case 2:
                subMessage.setField(FedFields.LINE3.getName(), value);
                break;
            case 3:
                subMessage.setField(FedFields.LINE4.getName(), value);
                break;
        }
    }

}
