/*
 * Writes the adapter's exchange rate to the exchange-rate field as text with a comma as decimal
 * mark. It returns null when the rate is missing or zero. The inherited direction field decides
 * whether a whole rate gets a trailing comma.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ExchangeRateMapper extends AbstractOutgoingSubMsgMapper {

    public ExchangeRateMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.EXCHANGE_RATE.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {

        BigDecimal exchangeRate = pacsMessageAdapter.getExchangeRate();
        // Because doubleValue is compared, 0.000 also counts as zero and yields null.
        if (exchangeRate == null || exchangeRate.doubleValue() == 0) {
            return null;
        }
        // The pattern keeps at least one integer digit and at most ten fraction digits, and drops
        // trailing zeros. With a locale whose decimal mark is a point, 1.2500 formats as "1.25"
        // and then becomes "1,25".
        NumberFormat formatter = new DecimalFormat("###########0.##########");
        String amtString = formatter.format(exchangeRate);
        amtString = amtString.replace(",", "").replace(".", ",");
        // For the incoming direction, a whole rate such as 2 becomes "2,".
        if (direction == Direction.INCOMING) {
            if (!amtString.contains(",")) {
                amtString = amtString + ",";
            }
        }
        subMessage.setField(FedFields.EXCHANGE_RATE.getName(), amtString);
        return subMessage;
    }

}
