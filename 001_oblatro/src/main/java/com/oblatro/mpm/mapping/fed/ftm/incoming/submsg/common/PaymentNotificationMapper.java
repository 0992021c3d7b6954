/*
 * Builds one user-defined field from the payment notification sub message. The indicator starts
 * the text, then six contact and reference values are passed in turn to FedMessageUtil.buildUDF,
 * which works on the shared buffer and carries a counter from call to call. The result is stored
 * on the target adapter under the sub message name unless it is blank, and an empty sub message
 * maps nothing.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.fed.FedSubMessage;
import com.oblatro.meridian.runtime.message.fed.impl.FedSubMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class PaymentNotificationMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Instantiates a new relevant sub message mapper.
     *
     * @param adapter
     *            the message adapter
     */
    public PaymentNotificationMapper(final PacsMessageAdapter adapter) {
        super(adapter);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper#getSubMessageName()
     */
    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.PAYMENT_NOTIFICATION.getName();
    }

    /**
     * Maps the fields in this sub message into ITM.
     *
     * @throws MessageException
     *             the message exception
     */
    @Override
    protected void doMapping() throws MessageException {

        final FedSubMessage fedSubMessage = new FedSubMessageImpl(this.subMessage);

        // Stops before reading any field when the wrapped sub message reports itself empty, so no
        // field is written for it.
        if (fedSubMessage.isEmpty()) {
            return;
        }

        final String indicator = this.subMessage.getString(FedFields.INDICATOR
                .getName());

        final String electronicAddress = this.subMessage
                                    .getString(FedFields.ELECTRONIC_ADDRESS.getName());

        final String name = this.subMessage
                .getString(FedFields.NAME.getName());

        final String phone = this.subMessage
                .getString(FedFields.PHONE.getName());

        final String mobile = this.subMessage
                                    .getString(FedFields.MOBILE.getName());

        final String fax = this.subMessage
                                    .getString(FedFields.FAX.getName());

        final String endToEndId = this.subMessage
                                    .getString(FedFields.END_TO_END_ID.getName());

        // This array order is the order the values reach buildUDF: electronic address, name,
        // phone, mobile, fax, end-to-end id.
        final String[] fieldValues = { electronicAddress, name, phone, mobile,
                fax, endToEndId };

        final StringBuffer paymentNotification = new StringBuffer(indicator);

        // Starts at zero. Each buildUDF call takes the current value and returns the one used by
        // the next call, so the calls must run in array order.
        int counter = 0;

        for (final String fieldValue : fieldValues) {
            counter = FedMessageUtil.buildUDF(paymentNotification, fieldValue,
                    counter);

        }

        // The field is written only if the built text is not blank.
        if (!Text.isBlank(paymentNotification.toString())) {
            this.targetMessageAdapter.setUserDefinedFields(getSubMessageName(), paymentNotification.toString());
        }

    }

}
