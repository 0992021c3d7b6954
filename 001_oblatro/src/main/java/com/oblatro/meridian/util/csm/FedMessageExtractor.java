/*
 * Finds a message by transaction id. It queries message records whose batch message id equals the
 * id, takes the first hit, and browses that message from its queue through FlowAgnosticNode using
 * its message id. It returns null when no record exists. Any failure along the way, including the
 * browse, becomes a CommonTransactionalException naming the id.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class FedMessageExtractor implements MessageExtractor
{
    @Override
    public Message getMessageByTransactionId(String originalTxId) throws CommonTransactionalException
    {

        try
        {
            MessageDomainObject messageDomainObj = getMessageDomainObject(originalTxId);
            if (messageDomainObj == null)
            {
                return null;
            }
            long messageId = messageDomainObj.getMessageId();
            String queue = messageDomainObj.getQueue();
            FlowAgnosticNode agnosticNode = new FlowAgnosticNode();
            // The browse needs both the queue the record sits on and the message id as a string.
            return agnosticNode.browseMessage(queue, String.valueOf(messageId));
        } catch (Exception e)
        {
            throw new CommonTransactionalException(
                    "Error encountered while retrieving the message with transaction id = " + originalTxId);
        }
    }

    private MessageDomainObject getMessageDomainObject(String txId)
    {

        QBEBatchMessageId qbe = new QBEBatchMessageId();
        qbe.setBatchMessageId(txId);

        MessageDA messageDA = AppContextManager.getBean(MessageDA.class);

        // When several records share the id, the first one returned by find is used.
        List<MessageDomainObject> list = (List) messageDA.find(qbe);
        if (list.size() > 0)
        {
            return list.get(0);
        }
        return null;

    }

}
