package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.math.BigDecimal;

/**
 * FEDWIRE to ISO Message Mapping
 *
 */
public class FundsTransferAmountMapper extends AbstractIncomingSubMsgMapper {
    private static final String DEFALT_FED_CURRENCY = "USD";

    /**
     * Creates a new instance of FundsTransferAmountMapper.
     *
     * @param targetMessageAdapter
     */
    public FundsTransferAmountMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.FUNDS_TRANSFER_AMOUNT.getName();
    }

    @Override
    protected String getRelatedSubMessageName() {
        return FtmSubMessages.CHARGES.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        final double amount = subMessage.getDouble(FedFields.FUNDS_TRANSFER_AMOUNT.getName());
        // The Fedwire amount is read in cents and divided by 100, so 123456 becomes 1234.56. The
        // division is exact, so it cannot throw for a non-terminating result.
        final BigDecimal formattedAmount = BigDecimal.valueOf(amount).divide(new BigDecimal(100));

        targetMessageAdapter.setRtrdIntrBkSttlmAmt(formattedAmount);
        // The currency is always set to USD, whatever the incoming field holds.
        targetMessageAdapter.setRtrdIntrBkSttlmAmtCcy(DEFALT_FED_CURRENCY);

        final String charge1 = relatedSubMessage.getString(FedFields.SENDER_CHARGES_1.getName());
        final String charge2 = relatedSubMessage.getString(FedFields.SENDER_CHARGES_2.getName());
        final String charge3 = relatedSubMessage.getString(FedFields.SENDER_CHARGES_3.getName());
        final String charge4 = relatedSubMessage.getString(FedFields.SENDER_CHARGES_4.getName());

        // Blank charge fields count as zero, so a message without charges gives an original amount
        // equal to the transfer amount.
        final double totalCharges = formatAmount(charge1) + formatAmount(charge2) + formatAmount(charge3) + formatAmount(charge4);

        // The original settlement amount is the transfer amount plus all sender charges, for
        // example 1234.56 plus charges 10.00 and 5.50 gives 1250.06.
        final BigDecimal origInterbankSettlementAmt = BigDecimal.valueOf(totalCharges).add(formattedAmount);
        targetMessageAdapter.setOrgnlIntrBnkSttlmAmt(origInterbankSettlementAmt);
        targetMessageAdapter.setOrgnlIntrBnkSttlmAmtCcy(DEFALT_FED_CURRENCY);

    }

    /**
     * Returns 0.0 for a blank value. Otherwise it drops the three-character currency code and
     * parses the rest, reading a comma as the decimal point. Input shorter than three characters,
     * or a non-numeric remainder, throws.
     */
    private double formatAmount(final String amountStr) {
        double formattedAmount = 0.0;
        if (Text.isBlank(amountStr)) {
            return formattedAmount;
        }

        /* Fedwire string is formatted as below:
           Bytes 1-3 = Currency Code
           Byte  4 =   Sign of the amount, positive amount then blank, negative amount then “-”.
           Byte  5-17=  Amount of the message field.
         */
        final int CURRENCY_LENGTH = 3;
        final String amount = amountStr.substring(CURRENCY_LENGTH).replace(',', '.');

        /*Note: Sign of the amount, positive then blank
         * negative then "-" that is detected automatically when converting as double from String*/
        formattedAmount = Double.valueOf(amount);

        return formattedAmount;
    }
}
