/*
 * Copies the instructed amount and its currency code from the instructed amount sub-message into
 * the pacs target.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.math.BigDecimal;

public class InstructedAmountMapper extends AbstractIncomingSubMsgMapper {

    public InstructedAmountMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.INSTRUCTED_AMOUNT.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        final String amountStr = subMessage.getString(FedFields.AMOUNT.getName());
        // When the amount is blank, neither the amount nor the currency is set; the currency is
        // copied as read, with no blank check of its own.
        if (!Text.isBlank(amountStr)) {
            // Unlike the funds transfer amount, this value is not divided by 100, so "1500.50" is
            // stored as 1500.5 through BigDecimal.valueOf.
            final double amountDbl = Double.parseDouble(replaceComma(amountStr));
            final BigDecimal amount = BigDecimal.valueOf(amountDbl);
            targetMessageAdapter.setInstructedAmount(amount);
            targetMessageAdapter.setInstructedAmountCcy(subMessage.getString(FedFields.CURRENCYCODE.getName()));
        }
    }
}
