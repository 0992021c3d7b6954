/*
 * Fetches the MessageDA bean from the application context on every call and returns whatever
 * message it finds for the given transaction ID.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;

import org.springframework.stereotype.Component;

@Component
public class DefaultMessageExtractor implements MessageExtractor
{
    @Override
    public Message getMessageByTransactionId(String originalTxId)
    {
        MessageDA messageDA =AppContextManager.getBean(MessageDA.class);
        Message original = messageDA.getByTransactionID(originalTxId);
        return original;
    }
    
   
}
