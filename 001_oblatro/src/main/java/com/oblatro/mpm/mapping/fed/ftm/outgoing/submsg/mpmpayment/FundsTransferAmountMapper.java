/*
 * Sets the funds-transfer amount field to the adapter's interbank settlement amount times 100, as
 * a double. When that amount is null the field is set to 0.0, and the submessage is returned in
 * both cases.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.math.BigDecimal;

public class FundsTransferAmountMapper extends AbstractOutgoingSubMsgMapper {

    public FundsTransferAmountMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.FUNDS_TRANSFER_AMOUNT.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {

        BigDecimal amt = pacsMessageAdapter.getInterBankSettlementAmtValue();
        if (amt == null) {
            subMessage.setField(FedFields.FUNDS_TRANSFER_AMOUNT.getName(), 0.0);
        } else {
            // Scaling by 100 turns 12.50 into 1250.0; the product is computed in double
            // arithmetic, not with BigDecimal.
            double amtDbl = amt.doubleValue() * 100;
            subMessage.setField(FedFields.FUNDS_TRANSFER_AMOUNT.getName(), amtDbl);
        }

        return subMessage;
    }

}
