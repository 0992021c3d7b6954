/*
 * Takes the sender reference from its sub-message as the instructed id and, when the target has no
 * end-to-end id yet, reuses it there. When the sender reference is blank, the end-to-end id
 * instead gets the IMAD from the related sub-message, passed through getFixLength with the
 * 16-character length.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Maps the sender reference sub-message onto the target pacs message
 */
public class SenderReferenceMapper extends AbstractIncomingSubMsgMapper {
    /**
     * sender reference field length
     */
    private static int SENDER_REFERENCE_LENGTH = 16;
    /**
     * Constructor for one-arg form
     *
     * @param targetMsg messageAdapter Target Message
     */
    public SenderReferenceMapper(final PacsMessageAdapter targetMsg) {
        super(targetMsg);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.SENDER_REFERENCE.getName();
    }

    /**
     * Names IMAD as the related sub-message; the fallback below reads it through
     * relatedSubMessage.
     */
    @Override
    protected String getRelatedSubMessageName() {
        return FtmSubMessages.IMAD.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        String instructedId = subMessage.getString(FedFields.SENDER_REFERENCE.getName());

        if(!Text.isBlank(instructedId))
        {
            targetMessageAdapter.setInstructedId(instructedId);
        }
        else
        {
            // In this branch setInstructedId is not called, so the IMAD value reaches only the
            // end-to-end id.
            instructedId = FedMessageUtil.getImad(relatedSubMessage);
            instructedId = getFixLength(instructedId, SENDER_REFERENCE_LENGTH);
        }
        
        // An end-to-end id already set on the target is kept; only a blank one is filled.
        if(Text.isBlank(targetMessageAdapter.getEndToEndId())) {
            targetMessageAdapter.setEndToEndId(instructedId);
        }
    }

}
