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
 * Mapper responsible for handling the Outgoing to Incoming BENEFICIARYBANKADVICEINFORMATION sub-message in mpmstatus
 * mapping definition file.
 * 
 * <b>Source Sub-message</b> OUTGOING/BENEFICIARYBANKADVICEINFO
 * <p>
 * <b>Target Sub-message</b> INCOMING/BENEFICIARYBANKADVICEINFORMATION
 * 
 */
public class BeneficiaryBankAdviceInformationMapper extends AbstractIncomingSubMsgMapper
{
    public BeneficiaryBankAdviceInformationMapper(final PacsMessageAdapter targetMessageAdapter)
    {
        super(targetMessageAdapter);
    }

    @Override
    protected void doMapping() throws MessageException
    {
        final String adviceCode = subMessage.getString(FedFields.ADVICE_CODE.getName());
        if (Text.isBlank(adviceCode))
        {
            return;
        }
        String line1 = "";
        if (!Text.isBlank(subMessage.getString(FedFields.LINE1.getName())))
        {
            line1 = subMessage.getString(FedFields.LINE1.getName());
        }

        String instrInf = "";
        final RepeatBlock instrInformationRb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
        for (final Iterator iter = instrInformationRb.iterator(); iter.hasNext();)
        {
            final Message message = (Message) iter.next();
            final String additionalInformation = message.getString(FedFields.ADDITIONAL_INFORMATION.getName());
            if (!Text.isBlank(additionalInformation))
            {
                // Each non-blank entry gets a trailing '*' and blank ones are dropped, so entries
                // "A", "" and "B" give "A*B*".
                instrInf = instrInf + additionalInformation + '*';
            }
        }
        targetMessageAdapter.setUserDefinedFields(FtmSubMessages.BENEFICIARY_BANK_ADVICE_INFORMATION.getName(), adviceCode
                + line1 + '*' + instrInf);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper#getSubMessageName()
     */
    @Override
    protected String getSubMessageName()
    {
        return FtmSubMessages.BENEFICIARY_BANK_ADVICE_INFORMATION.getName();
    }
}
