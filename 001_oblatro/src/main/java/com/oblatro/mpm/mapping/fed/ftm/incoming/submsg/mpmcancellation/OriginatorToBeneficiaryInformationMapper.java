/*
 * Copies up to four free-text lines from the inherited subMessage into the target adapter's
 * unstructured original remittance information entries. Each non-blank line gets the next free
 * index.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class OriginatorToBeneficiaryInformationMapper extends AbstractIncomingSubMsgMapper
{

    public OriginatorToBeneficiaryInformationMapper(PacsMessageAdapter targetAdapter)
    {
        super(targetAdapter);
    }

    @Override
    protected String getSubMessageName()
    {
        return FtmSubMessages.ORIGINATOR_TO_BENEFICIARY_INFORMATION.getName();
    }

    @Override
    protected void doMapping() throws MessageException
    {
        String line1 = subMessage.getString(FedFields.LINE1.getName());
        String line2 = subMessage.getString(FedFields.LINE2.getName());
        String line3 = subMessage.getString(FedFields.LINE3.getName());
        String line4 = subMessage.getString(FedFields.LINE4.getName());

        // The index goes up only when a line is written, so blank lines leave no gaps. For
        // example, line1 "A", line2 blank and line3 "C" fill indexes 0 and 1.
        int index = 0;

        if(line1 == null)
        {
            return;
        }

        if (!Text.isBlank(line1))
        {
            targetMessageAdapter.setOrgnlRmtInfUstrd(line1, index++);
        }
        if (!Text.isBlank(line2))
        {
            targetMessageAdapter.setOrgnlRmtInfUstrd(line2, index++);
        }
        if (!Text.isBlank(line3))
        {
            targetMessageAdapter.setOrgnlRmtInfUstrd(line3, index++);
        }
        if (!Text.isBlank(line4))
        {
            targetMessageAdapter.setOrgnlRmtInfUstrd(line4, index++);
        }
    }

}
