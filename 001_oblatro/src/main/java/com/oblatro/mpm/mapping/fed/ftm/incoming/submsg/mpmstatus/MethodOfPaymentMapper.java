/*
 * Joins the method of payment and the additional information of the sub-message into one
 * user-defined field, keyed by the sub-message name. Only the additional information is followed
 * by "*", and nothing is written when both parts are blank.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * FEDWIRE to ISO Message Mapping
 *
 */
public class MethodOfPaymentMapper extends AbstractIncomingSubMsgMapper {
    /**
     * Creates a new instance of MethodOfPaymentMapper.
     *
     */
    public MethodOfPaymentMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected void doMapping() throws MessageException {
        // Examples: method "M" with information "I" gives "MI*". Only "M" gives "M" with no
        // terminator, and only "I" gives "I*".
        final StringBuilder methodOfPaymentBuilder = new StringBuilder();

        // Add Method Of Payment
        if (!Text.isBlank(subMessage.getString(FedFields.METHOD_OF_PAYMENT.getName()))) {
            methodOfPaymentBuilder.append(subMessage.getString(FedFields.METHOD_OF_PAYMENT.getName()));
        }

        // Add Additional Info
        if (!Text.isBlank(subMessage.getString(FedFields.ADDITIONAL_INFORMATION.getName()))) {
            methodOfPaymentBuilder.append(subMessage.getString(FedFields.ADDITIONAL_INFORMATION.getName()))
                    .append("*");
        }

        // Set MethodOfPayment
        if (!Text.isBlank(methodOfPaymentBuilder.toString())) {
            // This field is set only when at least one part was appended, because the builder
            // stays empty otherwise.
            targetMessageAdapter.setUserDefinedFields(getSubMessageName(), methodOfPaymentBuilder.toString());
        }
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.METHOD_OF_PAYMENT.getName();
    }

}
