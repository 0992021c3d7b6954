/*
 * Copies the previous message identifier into the original message id and original transaction id
 * when it is present. On every call it also writes a fixed original message name id and a
 * transaction count of one, whatever the input holds.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class PreviousMessageIdentifierMapper extends AbstractIncomingSubMsgMapper
{
    /**
     * Fixed name id for the original message, written even when no previous identifier is present.
     */
    private static final String ORIGINAL_MESSAGE_NAME_ID = "pacs.008.001.01MPM";
    private static final long DEFAULT_NB_OF_TXS = 1L;

    public PreviousMessageIdentifierMapper(PacsMessageAdapter targetAdapter)
    {
        super(targetAdapter);
    }

    @Override
    protected String getSubMessageName()
    {
        return FtmSubMessages.PREVIOUS_MESSAGE_IDENTIFIER.getName();
    }

    @Override
    protected void doMapping() throws MessageException
    {
        String prevMessageId = subMessage.getString(FedFields.PREVIOUS_MESSAGE_IDENTIFIER.getName());

        // One identifier fills both the message id and the transaction id. A blank value leaves
        // both unset.
        if(!Text.isBlank(prevMessageId))
        {
            targetMessageAdapter.setOriginalMessageId(prevMessageId);
            targetMessageAdapter.setOriginalTransactionId(prevMessageId);
        }

        // These two setters run on every call, so a blank identifier still yields a name id and a
        // count of 1.
        targetMessageAdapter.setOriginalMessageNameId(ORIGINAL_MESSAGE_NAME_ID);

        targetMessageAdapter.setNoOfTransactions(DEFAULT_NB_OF_TXS);
    }

}
