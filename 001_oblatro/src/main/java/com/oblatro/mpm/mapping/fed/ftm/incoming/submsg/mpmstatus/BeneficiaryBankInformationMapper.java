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
 * Mapper responsible for handling the Outgoing to Incoming BENEFICIARYBANKINFORMATION sub-message in mpmstatus mapping
 * definition file.
 * 
 * <b>Source Sub-message</b> OUTGOING/BENEFICIARYBANKINFO
 * <p>
 * <b>Target Sub-message</b> INCOMING/BENEFICIARYBANKINFORMATION
 * 
 */
public class BeneficiaryBankInformationMapper extends AbstractIncomingSubMsgMapper
{
    public BeneficiaryBankInformationMapper(final PacsMessageAdapter targetMessageAdapter)
    {
        super(targetMessageAdapter);
    }

    @Override
    protected void doMapping() throws MessageException
    {
        final String line1 = subMessage.getString(FedFields.LINE1.getName());
        if (Text.isBlank(line1))
        {
            return;
        }
        String instrInf = "";
        final RepeatBlock instrInformationRb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
        // Entries are appended in repeat-block iteration order, and blank ones leave no empty '*'
        // slot.
        for (final Iterator iter = instrInformationRb.iterator(); iter.hasNext();)
        {
            final Message message = (Message) iter.next();
            final String additionalInformation = message.getString(FedFields.ADDITIONAL_INFORMATION.getName());
            if (!Text.isBlank(additionalInformation))
            {
                instrInf = instrInf + additionalInformation + '*';
            }
        }

        targetMessageAdapter.setUserDefinedFields(FtmSubMessages.BENEFICIARY_BANK_INFORMATION.getName(), line1 + '*' + instrInf);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper#getSubMessageName()
     */
    @Override
    protected String getSubMessageName()
    {
        return FtmSubMessages.BENEFICIARY_BANK_INFORMATION.getName();
    }
}
