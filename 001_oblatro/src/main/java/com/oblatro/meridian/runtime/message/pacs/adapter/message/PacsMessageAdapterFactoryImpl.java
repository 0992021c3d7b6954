package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

import org.springframework.stereotype.Component;

/**
 * Implements the MessageAdapterFactory for PACS messages by delegating to the
 * PacsMessageAdapterFactory.
 */
@Component
public class PacsMessageAdapterFactoryImpl implements MessageAdapterFactory{

    /**
     * Does the adapter exist for a particular pacs message type?
     * @param externalMessageType The PACS external message type
     * @return true if the adapter exists
     */
    @Override
    public boolean adapterExists(String externalMessageType) {
        // Answers only from the external type string, so a message that has no type but whose
        // document could still be resolved by getPacsMessageAdapter is reported here as having no
        // adapter.
        return PacsMessageAdapterFactory.pacsAdapterExists(externalMessageType);
    }

    /**
     *
     * @param xmlMessage The PACS message as an instance of xmlMessage
     * @return an instance of the adapter
     * @throws MessageException if the message cannot be read
     */
    @Override
    public PacsMessageAdapter getPacsMessageAdapter(XmlMessage xmlMessage) throws MessageException {
        // Throws IllegalArgumentException when the resolved type has no adapter.
        return PacsMessageAdapterFactory.getPacsMessageAdapter(xmlMessage);
    }
}
