/*
 * Sets the original instructor id from the sender reference. When that reference is blank, it
 * falls back to the previous message identifier read from a related sub-message. A non-blank
 * sender reference is also kept as a user-defined field.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class SenderReferenceMapper extends AbstractIncomingSubMsgMapper
{
    public SenderReferenceMapper(PacsMessageAdapter targetAdapter)
    {
        super(targetAdapter);
    }

    @Override
    protected String getSubMessageName()
    {
        return FtmSubMessages.SENDER_REFERENCE.getName();
    }

    /**
     * Names the sub-message whose data doMapping reads through relatedSubMessage.
     */
    @Override
    protected String getRelatedSubMessageName()
    {
        return FtmSubMessages.PREVIOUS_MESSAGE_IDENTIFIER.getName();
    }

    @Override
    protected void doMapping() throws MessageException
    {
        String senderReference = subMessage.getString(FedFields.SENDER_REFERENCE.getName());
        String prevMessageIdentifier = relatedSubMessage.getString(FedFields.PREVIOUS_MESSAGE_IDENTIFIER.getName());

        // The sender reference wins over the previous identifier. If both are blank, nothing is
        // written.
        if(!Text.isBlank(senderReference))
        {
            targetMessageAdapter.setUserDefinedFields(FtmSubMessages.SENDER_REFERENCE.getName(), senderReference);
            targetMessageAdapter.setOriginalInstructorId(subMessage.getString(FedFields.SENDER_REFERENCE.getName()));
        }
        else if(!Text.isBlank(prevMessageIdentifier))
        {
            // In the fallback case no user-defined field is written, only the instructor id.
            targetMessageAdapter.setOriginalInstructorId(prevMessageIdentifier);
        }

    }

}
