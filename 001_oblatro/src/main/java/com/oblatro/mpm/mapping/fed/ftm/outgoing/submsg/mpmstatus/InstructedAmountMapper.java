/*
 * Fills the instructed-amount sub-message with the original instructed amount and its currency
 * code at a width of three. The amount is written as text with two decimals and a comma separator.
 * A null or zero amount makes doMapping return null instead.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class InstructedAmountMapper extends AbstractOutgoingSubMsgMapper
{
    // Instructed Amount Sub Message

    private static int CURRENCY_CODE_LENGTH = 3;

    public InstructedAmountMapper(PacsMessageAdapter adapter)
    {
        super(adapter);
    }

    @Override
    public String getSubMessageName()
    {
        return FtmSubMessages.INSTRUCTED_AMOUNT.getName();
    }

    @Override
    protected Message doMapping() throws MessageException
    {
        String currency = pacsMessageAdapter.getOrgnlInstdAmtCcy();

        BigDecimal amt = pacsMessageAdapter.getOrgnlInstdAmt();

        if (amt != null && amt.doubleValue() != 0)
        {
            // "#0.00" keeps exactly two decimals and at least one integer digit. Stripping commas
            // and then turning the dot into a comma turns 1234.5 into "1234,50".
            NumberFormat formatter = new DecimalFormat("#0.00");
            String amtString = formatter.format(amt);
            amtString = amtString.replace(",", "").replace(".", ",");

            subMessage.setField(FedFields.AMOUNT.getName(), amtString);

            // The currency is read before the amount check but is written only when an amount is
            // mapped.
            subMessage.setField(
                FedFields.CURRENCYCODE.getName(),
                getFixLength(currency,
                    CURRENCY_CODE_LENGTH));
        }
        else
            return null;

        return subMessage;
    }
}
