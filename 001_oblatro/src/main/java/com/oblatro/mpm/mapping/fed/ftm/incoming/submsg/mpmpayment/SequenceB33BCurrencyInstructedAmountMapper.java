/*
 * Stores the sequence B currency/instructed amount sub-message in a single user defined field,
 * whose value is the SWIFT field tag followed directly by the instructed amount.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * INCOMING
 * </p>
 * PURPOSE
 * </p>
 * This mapper is used to retrieve value from the MESSAGE into cct fields.
 */
public class SequenceB33BCurrencyInstructedAmountMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor
     * 
     * @param paymentMessage
     */
    public SequenceB33BCurrencyInstructedAmountMapper(PacsMessageAdapter paymentMessage) {
        super(paymentMessage);
    }

    /**
     * Declared public here, while the other mappers override this method as protected.
     */
    @Override
    public String getSubMessageName() {
        return FtmSubMessages.SEQUENCEB33B_CURRENCY_INSTRUCTED_AMOUNT.getName();
    }

    /**
     * @throws MessageException
     */
    @Override
    protected void doMapping() throws MessageException {
        String tag = subMessage.getString(FedFields.SWIFT_FIELD_TAG.getName());
        String instructedAmount = subMessage.getString(FedFields.INSTRUCTED_AMOUNT.getName());

        // Both parts must be non-blank; if either is blank, the field is not written at all rather
        // than holding a partial value. For example, tag "33B" with amount "USD100," is stored as
        // "33BUSD100,".
        if (!Text.isBlank(tag) && !Text.isBlank(instructedAmount)) {
            targetMessageAdapter.setUserDefinedFields(UserDefinedFields.FED_7033_CURRENCY_INSTRUCTED_AMOUNT.getName(), tag.concat(instructedAmount));
        }
    }
}
