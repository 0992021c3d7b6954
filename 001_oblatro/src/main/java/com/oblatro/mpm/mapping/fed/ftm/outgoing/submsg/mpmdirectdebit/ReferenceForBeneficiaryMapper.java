/*
 * Sets the beneficiary reference from the end-to-end id on outgoing flow, or copies it from the
 * original sub message on incoming flow. Both the direction and originalSubMessage are inherited
 * from the base class.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public class ReferenceForBeneficiaryMapper extends AbstractOutgoingSubMsgMapper {

    /**
     * Class constructor.
     * 
     * @param pacsMessageAdapter
     *            message adapter
     */
    public ReferenceForBeneficiaryMapper(final PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.REFERENCE_FOR_BENEFICIARY.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {

        // Stays empty for any other direction, and the blank check below then leaves the field
        // unset.
        String value = "";

        switch (direction) {
        case OUTGOING:
            final int BENEFICIARY_REFERENCE_LENGTH = 16;
            value = getFixLength(pacsMessageAdapter.getEndToEndId(), BENEFICIARY_REFERENCE_LENGTH);
            break;
        case INCOMING:
            // The incoming value is copied as it is, without going through getFixLength.
            value = originalSubMessage.getString(FedFields.BENEFICIARY_REFERENCE.getName());
            break;

        default:
            break;
        }

        // Unlike the user-defined-field mappers, a blank value still returns the sub message, just
        // without this field.
        if (!Text.isBlank(value)) {
            subMessage.setField(FedFields.BENEFICIARY_REFERENCE.getName(), value);
        }

        return subMessage;
    }

}
