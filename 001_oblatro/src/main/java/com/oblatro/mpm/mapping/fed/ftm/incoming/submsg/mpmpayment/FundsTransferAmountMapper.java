/*
 * Sets both the interbank settlement amount and the total interbank settlement amount of the pacs
 * target from the funds transfer amount sub-message, always in USD.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.math.BigDecimal;

public class FundsTransferAmountMapper extends AbstractIncomingSubMsgMapper {

    private static final String US_CURRENCY = "USD";

    public FundsTransferAmountMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.FUNDS_TRANSFER_AMOUNT.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        
        final String amountStr = subMessage.getString(FedFields.FUNDS_TRANSFER_AMOUNT.getName());
        // There is no blank check here, so the field must hold a number: parseDouble throws on
        // null or non-numeric text.
        final double amountDbl = Double.parseDouble(amountStr);
        final BigDecimal amount = BigDecimal.valueOf(amountDbl);
        // The field holds cents: "12345" parses to 12345.0, and dividing by 100 gives 123.45.
        // Division by 100 always terminates, so divide without a scale cannot throw.
        targetMessageAdapter.setInterbankSettlementAmount(amount.divide(new BigDecimal(100)));
        targetMessageAdapter.setInterbankSettlementAmountCcy(US_CURRENCY);
        targetMessageAdapter.setTotalInterBankSettlementAmount(amount.divide(new BigDecimal(100)));
        targetMessageAdapter.setTotalInterBankSettlementCurrency(US_CURRENCY);   
    }
}
