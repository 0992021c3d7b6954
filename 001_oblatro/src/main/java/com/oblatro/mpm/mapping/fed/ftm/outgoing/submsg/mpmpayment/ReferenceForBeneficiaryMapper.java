/*
 * Sets the beneficiary reference field and picks its source by the inherited direction. Outgoing
 * messages take the pacs EndToEndId passed through getFixLength with length 16, and incoming ones
 * copy the field from originalSubMessage. Whatever the source, the field is written only when
 * non-blank.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

/**
 * This class is responsible for mapping Reference For Beneficiary fields to the
 * specified MPM sub message field.
 *
 */
public class ReferenceForBeneficiaryMapper extends AbstractOutgoingSubMsgMapper {


    public ReferenceForBeneficiaryMapper(PacsMessageAdapter pacsMessage) {
        super(pacsMessage);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.REFERENCE_FOR_BENEFICIARY.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {
        // Starting from "" means any direction other than OUTGOING or INCOMING falls through to
        // the blank check and writes nothing.
        String value = "";
        switch (direction) {
        case OUTGOING:
            int BENEFICIARY_REFERENCE_LENGTH = 16;
            value = getFixLength(pacsMessageAdapter.getEndToEndId(), BENEFICIARY_REFERENCE_LENGTH);
            break;
        case INCOMING:
        	// An incoming message reuses the value already on originalSubMessage rather than
        	// rebuilding it from the adapter.
        	value = originalSubMessage.getString(FedFields.BENEFICIARY_REFERENCE.getName());
        	break;
        default:
            break;
        }

        if (!Text.isBlank(value)) {
        	subMessage.setField(FedFields.BENEFICIARY_REFERENCE.getName(), value);
        }
        return subMessage;
    }
}
