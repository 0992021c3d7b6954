/*
 * Maps the method-of-payment sub-message only when its value is exactly "CHECK"; any other value,
 * including blank, leaves the target untouched. For a check, it sets the creditor-agent
 * instruction with the additional information and the CHQB code. It also stores the method plus
 * the information in a user-defined field under the sub-message name.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class MethodOfPaymentMapper extends AbstractIncomingSubMsgMapper {

    private static final String CHQB = "CHQB";
    private static final String CHECK = "CHECK";

    public MethodOfPaymentMapper(final PacsMessageAdapter messageAdapter) {
        super(messageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.METHOD_OF_PAYMENT.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        final String paymentMethod = subMessage.getString(FedFields.METHOD_OF_PAYMENT.getName());
        final String additionalInformation = subMessage.getString(FedFields.ADDITIONAL_INFORMATION.getName());

        if (Text.isBlank(paymentMethod)) {
            return;
        }

        if (paymentMethod.equals(CHECK)) {
            // Called even when the additional information is blank, so the CHQB code is set in
            // every check case.
            targetMessageAdapter.setInstrForCdtrAgtInstrInf(additionalInformation, CHQB);

            StringBuilder finalPaymentMethod = new StringBuilder();
            finalPaymentMethod.append(paymentMethod);

            if (!Text.isBlank(additionalInformation)) {
                // Example: "CHECK" with information "HOLD" gives "CHECKHOLD*", while blank
                // information gives just "CHECK".
                finalPaymentMethod.append(additionalInformation).append("*");
            }

            targetMessageAdapter.setUserDefinedFields(getSubMessageName(), finalPaymentMethod.toString());

        }

    }


}
