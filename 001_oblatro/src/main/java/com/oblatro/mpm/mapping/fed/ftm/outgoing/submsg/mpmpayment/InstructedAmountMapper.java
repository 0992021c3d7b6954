/*
 * Maps the adapter's instructed amount and its currency to the amount and currency-code fields. It
 * returns null when the amount is missing or zero.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Mapper class to map the instructed amount to sub message fields
 * 
 */
public class InstructedAmountMapper extends AbstractOutgoingSubMsgMapper {

    private static int CURRENCY_CODE_LENGTH = 3;

    public InstructedAmountMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.INSTRUCTED_AMOUNT.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {

        String currency = pacsMessageAdapter.getInstructedAmountCcy();
        BigDecimal amt = pacsMessageAdapter.getInstructedAmount();
        // The currency is not checked here; a null or zero amount alone decides that no submessage
        // is produced.
        if (amt == null || amt.doubleValue() == 0) {
            return null;
        }

        // Exactly two fraction digits are written. With a point as the locale decimal mark, 1234.5
        // formats as "1234.50"; removing grouping commas and swapping the point then gives
        // "1234,50".
        NumberFormat formatter = new DecimalFormat("#0.00");
        String amtString = formatter.format(amt);
        amtString = amtString.replace(",", "").replace(".", ",");
        subMessage.setField(FedFields.AMOUNT.getName(), amtString);
        // The currency goes through the inherited getFixLength with length 3.
        subMessage.setField(FedFields.CURRENCYCODE.getName(),
                getFixLength(currency, CURRENCY_CODE_LENGTH));
        return subMessage;
    }
}
