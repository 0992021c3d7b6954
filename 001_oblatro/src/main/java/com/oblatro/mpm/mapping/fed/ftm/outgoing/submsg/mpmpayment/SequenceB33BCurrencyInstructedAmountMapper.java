package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

/**
 * This class is responsible for mapping currency/instructed amount fields to
 * the specified MPM sub message field.
 *
 */
public class SequenceB33BCurrencyInstructedAmountMapper extends AbstractOutgoingSubMsgMapper {

    public SequenceB33BCurrencyInstructedAmountMapper(PacsMessageAdapter pacsMessage) {
        super(pacsMessage);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.SEQUENCEB33B_CURRENCY_INSTRUCTED_AMOUNT.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {

        /*
         * To populate values SWIFT FIELD TAG/CURRENCY/INSTRUCTED AMOUNT from USER DEFINED FIELD.
         * The first five characters are the tag, the rest is currency and instructed amount.
         */
        String field33B = pacsMessageAdapter.getUserDefinedFields(UserDefinedFields.FED_7033_CURRENCY_INSTRUCTED_AMOUNT.getName());
        // More than five characters are required so that something follows the tag; a value of
        // exactly five characters maps nothing, not even the tag.
        if (!Text.isBlank(field33B) && field33B.length() > 5) {
            String tag = field33B.substring(0, 5);
            subMessage.setField(FedFields.SWIFT_FIELD_TAG.getName(), tag);
            // For example "33B: USD100,00" gives the tag "33B: " and the amount "USD100,00"; the
            // rest is stored as one string, not split into currency and amount.
            String instructedAmount = field33B.substring(5);
          // A rest made only of whitespace leaves the instructed amount unset while the tag is
          // still set.
          if (!Text.isBlank(instructedAmount)) {
            subMessage.setField(FedFields.INSTRUCTED_AMOUNT.getName(), instructedAmount);
            }
        }

        return subMessage;
    }

}
