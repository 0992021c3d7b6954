/*
 * Sets the status originator id on the target PACS adapter for a rejection. It takes that id from
 * the BENEFICIARY sub-message or, as a fallback, from the related SENDER_DI sub-message. doMapping
 * does nothing when the inherited isDebtorInitiated flag is set. Otherwise it wraps subMessage in
 * a FedSubMessageImpl, tests it with hasBeneficiaryAndIdentifier and delegates to one of two
 * StatusOriginatorMapperHelper calls.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.fed.FedSubMessage;
import com.oblatro.meridian.runtime.message.fed.impl.FedSubMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Mapper setting the status originator id from the BENEFICIARY sub-message, or from the SENDER_DI sub-message when
 * the beneficiary has no identifier.
 * 
 */
public class BeneficiaryRejectMapper extends AbstractIncomingSubMsgMapper
{
    public BeneficiaryRejectMapper(final PacsMessageAdapter mpmMessageAdapter)
    {
        super(mpmMessageAdapter);
    }

    @Override
    protected String getSubMessageName()
    {
        return FtmSubMessages.BENEFICIARY.getName();
    }

    @Override
    protected String getRelatedSubMessageName() 
    {
        // Supplies SENDER_DI as the related sub-message; doMapping reads relatedSubMessage only in
        // its fallback branch.
        return FtmSubMessages.SENDER_DI.getName();
    }

    @Override
    protected void doMapping() throws MessageException
    {
        if (!isDebtorInitiated)
        {
            final FedSubMessage fedSubMessage = new FedSubMessageImpl(subMessage);

            if (hasBeneficiaryAndIdentifier(fedSubMessage))
            {
                StatusOriginatorMapperHelper.setStatusOriginatorIdFromOriginator(subMessage, targetMessageAdapter);
            }
            else
            {
                StatusOriginatorMapperHelper.setStatusOriginatorIdFromSenderDI(relatedSubMessage, targetMessageAdapter);
            }
        }
    }

    private boolean hasBeneficiaryAndIdentifier(final FedSubMessage fedSubMessage) throws MessageException
    {
        // Returns true only for a non-empty beneficiary with a non-blank IDENTIFIER. The &&
        // short-circuit skips the field read on an empty sub-message.
        return !fedSubMessage.isEmpty() && !Text.isBlank(fedSubMessage.getString(FedFields.IDENTIFIER.getName()));
    }
}
