/*
 * Reads the funds transfer amount, carried as a count of hundredths, and sets it on the target
 * message as the original control sum in whole units with two decimal places.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.math.BigDecimal;

public class AmountMapper extends AbstractIncomingSubMsgMapper {

    public AmountMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.FUNDS_TRANSFER_AMOUNT.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        final Double amountDouble = subMessage.getDouble(FedFields.FUNDS_TRANSFER_AMOUNT.getName());
        // Example: 123456.0 becomes 1234.56. divide without a rounding mode throws only when the
        // quotient has no exact decimal form, and dividing a finite decimal by 100 always has one.
        final BigDecimal amount = new BigDecimal(amountDouble.doubleValue());
        targetMessageAdapter.setOriginalControlSum(amount.divide(new BigDecimal(100)));
    }
}
