/*
 * Fills the previous-message-identifier field from the adapter's original message id. The id is
 * passed through getFixLength with width 22 and stored as a string, with no blank check, so the
 * field is set on every call.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.OutgoingFtmSubMessageMapper;

public class PreviousMessageIdentifierMapper extends AbstractOutgoingSubMsgMapper implements OutgoingFtmSubMessageMapper {

    public PreviousMessageIdentifierMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    /**
     * Width handed to getFixLength for the original message id.
     */
    private static int PREVIOUS_MESSAGE_IDENTIFIER_LENGTH = 22;

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.PREVIOUS_MESSAGE_IDENTIFIER.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {

        // No null or blank check is made here, so a missing id is passed straight into
        // getFixLength.
        String originalMessageId = pacsMessageAdapter.getOriginalMessageId();
        subMessage.setField(FedFields.PREVIOUS_MESSAGE_IDENTIFIER.getName(),
                getFixLength(originalMessageId, PREVIOUS_MESSAGE_IDENTIFIER_LENGTH));

        return subMessage;
    }

}
