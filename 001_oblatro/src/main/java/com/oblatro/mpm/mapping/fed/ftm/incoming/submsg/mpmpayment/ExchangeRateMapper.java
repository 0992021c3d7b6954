/*
 * Copies the rate from the exchange rate sub-message into the pacs target as a BigDecimal, and
 * leaves the rate unset when the field is blank.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.math.BigDecimal;

public class ExchangeRateMapper extends AbstractIncomingSubMsgMapper {

    public ExchangeRateMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.EXCHANGE_RATE.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        
        final String exchangeRateStr = subMessage.getString(FedFields.EXCHANGE_RATE.getName());
        if (!Text.isBlank(exchangeRateStr)) {
            // The text goes through the inherited replaceComma before parsing, and parseDouble
            // throws NumberFormatException if the result is not a number.
            final double exchangeRateDbl = Double.parseDouble(replaceComma(exchangeRateStr));
            // BigDecimal.valueOf uses the double's shortest string form, so 0.1 stays 0.1 instead
            // of the long binary expansion that new BigDecimal(double) would give.
            final BigDecimal exchangeRate = BigDecimal.valueOf(exchangeRateDbl);
            targetMessageAdapter.setExchangeRate(exchangeRate);
        }
    }
}
