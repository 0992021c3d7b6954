package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

/**
 * SenderReference <code>SubMessage</code> mapping. Extends abstract mapper to provide generic mapper from
 * <code>PACS</code> message adapter to the specific sub-message type.
 */
public class SenderReferenceMapper extends AbstractOutgoingSubMsgMapper {

    /**
     * Class constructor.
     * 
     * @param pacsMessageAdapter
     *            message adapter
     */
    public SenderReferenceMapper(final PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    /**
     * Fixed output width of the sender reference field.
     */
    private static int SENDER_REFERENCE_LENGTH = 16;

    /**
     * Returns the name of this sub message.
     * 
     * @return The name of this sub message.
     */
    @Override
    public String getSubMessageName() {
        return FtmSubMessages.SENDER_REFERENCE.getName();
    }

    /**
     * Returns FTMSubMessage Message.
     * 
     * @throws MessageException
     *             MessageException
     * @return FTM Sub Message
     */
    @Override
    protected Message doMapping() throws MessageException {

        // The sender reference comes from the instructor id; a blank value leaves the field unset.
        final String value = pacsMessageAdapter.getInstructorId();

        if (!Text.isBlank(value)) {
            subMessage.setField(FedFields.SENDER_REFERENCE.getName(), getFixLength(value, SENDER_REFERENCE_LENGTH));
        }

        return subMessage;
    }

}
