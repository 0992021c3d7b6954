package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.math.BigDecimal;

/**
 * This class maps data from FTM Fund Transfer Amount sub message into ITM.
 *
 */
public class FundsTransferAmountMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Instantiates a new relevant sub message mapper.
     *
     * @param adapter
     *            the message adapter
     */
    public FundsTransferAmountMapper(final PacsMessageAdapter adapter) {
        super(adapter);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper#getSubMessageName()
     */
    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.FUNDS_TRANSFER_AMOUNT.getName();
    }

    /**
     * Maps the fields in this sub message into ITM.
     *
     * @throws MessageException
     *             the message exception
     */
    @Override
    protected void doMapping() throws MessageException {

        // The amount is read as a string so that BigDecimal keeps it exact with no floating-point
        // rounding.
        final String amtStr = this.subMessage.getString(FedFields.FUNDS_TRANSFER_AMOUNT
                .getName());

        // When the amount is blank, neither the amount nor the currency is set.
        if (!Text.isBlank(amtStr)) {
            final BigDecimal amt = new BigDecimal(amtStr);
            // The source amount is in cents; for example "123456" becomes 1234.56. Dividing by 100
            // always terminates, so divide cannot throw here.
            this.targetMessageAdapter.setOrgnlIntrBnkSttlmAmt(amt.divide(new BigDecimal(100)));
            final String DEFALT_FED_CURRENCY = "USD";
            // The currency is fixed and set only together with a non-blank amount.
            this.targetMessageAdapter.setOrgnlIntrBnkSttlmAmtCcy(DEFALT_FED_CURRENCY);
        }

    }

}
