/*
 * Maps the instructed-amount sub-message onto the target's original instructed amount and its
 * currency. Each of the two is set only when its source field is non-blank, so either one can be
 * written without the other.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class InstructedAmountMapper extends AbstractIncomingSubMsgMapper {
    /**
     * Creates a new instance of InstructedAmountMapper.
     *
     */
    public InstructedAmountMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.INSTRUCTED_AMOUNT.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        final String amtStr = subMessage.getString(FedFields.AMOUNT.getName());
        if (!Text.isBlank(amtStr)) {
            // The amount string goes through replaceComma, is parsed as a double and is formatted
            // to two decimals before it becomes a BigDecimal. For example, "12.5" becomes "12.50",
            // which gives scale 2. A non-numeric string makes Double.parseDouble throw
            // NumberFormatException out of doMapping.
            final NumberFormat formatter = new DecimalFormat("#0.00");
            final double amtDbl = Double.parseDouble(replaceComma(amtStr));
            final String amtString = formatter.format(amtDbl);
            final BigDecimal amount = new BigDecimal(amtString);
            targetMessageAdapter.setOrgnlInstdAmt(amount);
        }
        // The currency code is copied unchanged and is not validated.
        if (!Text.isBlank(subMessage.getString(FedFields.CURRENCYCODE.getName()))) {
            targetMessageAdapter.setOrgnlInstdAmtCcy(subMessage.getString(FedFields.CURRENCYCODE.getName()));
        }
    }
}
