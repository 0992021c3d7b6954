/*
 * Converts the funds transfer amount of an incoming submessage into the original interbank
 * settlement amount and sets its currency to USD.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.math.BigDecimal;

/**
 * Mapping class for 'Funds Transfer Amount' submessage sections
 */

public class FundsTransferAmountMapper extends AbstractIncomingSubMsgMapper {

    /**
     * The currency is not read from the submessage; this fixed value is always used.
     */
    private static final String DEFAULT_FED_CURRENCY = "USD";

    /**
     * Constructor
     * 
     * @param sourceMessageAdapter Source message adapter
     */
    public FundsTransferAmountMapper(PacsMessageAdapter sourceMessageAdapter) {
        super(sourceMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.FUNDS_TRANSFER_AMOUNT.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        double amountDbl = subMessage.getDouble(FedFields.FUNDS_TRANSFER_AMOUNT.getName());
        BigDecimal amount = BigDecimal.valueOf(amountDbl);
        double amountdb = 0d;
        if (amount.doubleValue() != 0) {
            // The field is read as hundredths, so 12345 becomes 123.45. The zero guard leaves
            // amountdb at 0 without dividing.
            amountdb = amount.doubleValue() / 100;
        }
        // Written even when the amount is zero, so the target always gets a settlement amount.
        targetMessageAdapter.setOrgnlIntrBnkSttlmAmt(BigDecimal.valueOf(amountdb));
        targetMessageAdapter.setOrgnlIntrBnkSttlmAmtCcy(DEFAULT_FED_CURRENCY);
    }

}
