/*
 * For outgoing messages, finds the original payment by the original transaction ID from the pacs
 * adapter and copies the text block of its CSM-format rendering into the n92 original-message
 * field; incoming messages come back unchanged. doMapping first calls setOriginalMessage, which
 * fills the originalPaymentMessage field, and only then getOriginalMessageFields, which reads it,
 * so these two calls must stay in that order.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mtn92;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

import org.apache.log4j.Logger;

public class FOriginalMessageFieldsMapper extends AbstractOutgoingSwiftFieldsMapper
{
    private final Logger logger = Logger.getLogger(getClass());
    /**
     * Shared between the two private helpers, and null until setOriginalMessage has run in the
     * current mapping.
     */
    private Message originalPaymentMessage;
    
    @Override
    protected Message doMapping() throws MessageException
    {
        
        // the copy of the original message fields is only mapped for outgoing messages
        if(direction == Direction.INCOMING) {
            return targetMessage;
        }

        setOriginalMessage();

        String copyOfOriginalMessage = getOriginalMessageFields();
        targetMessage.setField(SWIFTFields.FOrgnlMsg_n92.getName(), copyOfOriginalMessage);

        return targetMessage;
    }

    private String getOriginalMessageFields() {
        String csmFormat 
            = "";

        try
        {
            csmFormat = PacsUtil.getCsmFormat(originalPaymentMessage);
        }
        catch (CommonTransactionalException e)
        {
            logger.error("Unable to get csm format of Original Payment message", e);
        }
        // Keeps the text after "{4:" and before the first "-}", e.g. "{1:X}{4:\n:20:R\n-}" gives
        // "\n:20:R\n".
        return csmFormat.substring(csmFormat.indexOf("{4:") + 3, csmFormat.indexOf("-}"));
    }

    private void setOriginalMessage()
    {
        String originalTxId = pacsMessageAdapter.getOriginalTransactionId();
        MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
        originalPaymentMessage = messageDA.getByTransactionID(originalTxId);
    }
}
