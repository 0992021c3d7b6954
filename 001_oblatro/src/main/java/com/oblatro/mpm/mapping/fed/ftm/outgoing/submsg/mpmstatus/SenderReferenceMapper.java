/*
 * Sets the sender reference from a source chosen by the inherited direction. OUTGOING uses the
 * adapter's original instructor id, and INCOMING uses the same field from the original
 * sub-message. The value is written, fixed to width 16, only when it is not blank.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public class SenderReferenceMapper extends AbstractOutgoingSubMsgMapper {

    public SenderReferenceMapper(PacsMessageAdapter pacsMessageAdapter) {

        super(pacsMessageAdapter);
    }

    @Override
    protected Message doMapping() throws MessageException {
        int SENDER_REFERENCE_LENGTH = 16;

        String value = null;

        // Any direction other than OUTGOING or INCOMING leaves value null, so the field is not set
        // and subMessage is returned unchanged.
        switch (direction) {

            case OUTGOING:

                value = pacsMessageAdapter.getOriginalInstructorId();

                // The OUTGOING value goes through getFixLength here and again before it is stored
                // below.
                value = getFixLength(value, SENDER_REFERENCE_LENGTH);

                break;

            case INCOMING:

                // A missing original sub-message in the INCOMING case leaves value null, which the
                // blank check below skips.
                if (originalSubMessage != null) {
                    value = originalSubMessage.getString(FedFields.SENDER_REFERENCE.getName());
                }
                break;
            default:

        }

        // A blank value from either source leaves the sender reference unset instead of writing an
        // empty field.
        if (!Text.isBlank(value)) {

            subMessage.setField(FedFields.SENDER_REFERENCE.getName(),
                    getFixLength(value, SENDER_REFERENCE_LENGTH));
        }

        return subMessage;
    }

    @Override
    public String getSubMessageName() {

        return FtmSubMessages.SENDER_REFERENCE.getName();
    }
}
