/*
 * Copies the instructed amount and its currency from an incoming submessage into the original
 * instructed amount of the target message, and also keeps the raw amount text.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.math.BigDecimal;

public class InstructedAmountMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor for the class
     * 
     * @param sourceMessageAdapter Source message adapter
     */
    public InstructedAmountMapper(PacsMessageAdapter sourceMessageAdapter) {
        super(sourceMessageAdapter);

    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.INSTRUCTED_AMOUNT.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        String currencyCode = subMessage.getString(FedFields.CURRENCYCODE.getName());
        // Currency and amount are checked separately, so either may be set without the other.
        if (!Text.isBlank(currencyCode)) {
            targetMessageAdapter.setOrgnlInstdAmtCcy(currencyCode);
        }
        String amountStr = subMessage.getString(FedFields.AMOUNT.getName());
        if (!Text.isBlank(amountStr)) {
            // replacing comma(,) with blank
            double amountDbl = Double.parseDouble(replaceComma(amountStr));
            // If the cleaned text is not numeric, Double.parseDouble throws an unchecked
            // NumberFormatException.
            BigDecimal amount = BigDecimal.valueOf(amountDbl);
            targetMessageAdapter.setOrgnlInstdAmtValue(amount);
            // The user-defined field keeps the text as received, so "1,234.50" is stored with its
            // comma, while the value is parsed from the cleaned form.
            targetMessageAdapter.setUserDefinedFields(FedFields.AMOUNT.getName(), amountStr);
        }

    }
}
