/*
 * Fills the funds-transfer-amount sub-message with the interbank settlement amount scaled to minor
 * units. When the amount is null or zero, doMapping returns null instead of the sub-message.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.math.BigDecimal;

public class FundsTransferAmountMapper extends AbstractOutgoingSubMsgMapper
{

    public FundsTransferAmountMapper(PacsMessageAdapter adapter)
    {
        super(adapter);
    }

    @Override
    public String getSubMessageName()
    {
        return FtmSubMessages.FUNDS_TRANSFER_AMOUNT.getName();
    }

    @Override
    protected Message doMapping() throws MessageException
    {
        BigDecimal amt = pacsMessageAdapter.getInterBankSettlementAmtValue();

        if (amt != null && amt.doubleValue() != 0)
        {
            // The amount is multiplied by 100 in double arithmetic and set as a number, so 12.5
            // becomes 1250.0.
            double amtDbl = amt.doubleValue() * 100;
            subMessage.setField(FedFields.FUNDS_TRANSFER_AMOUNT.getName(), amtDbl);
        }
        else
            return null;

        return subMessage;
    }

}
