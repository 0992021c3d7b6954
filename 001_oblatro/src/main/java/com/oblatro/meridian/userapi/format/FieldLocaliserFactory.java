package com.oblatro.meridian.userapi.format;

import com.oblatro.meridian.runtime.common.ConnectorFactory;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;

/**
 * This interface will be used to provide a factory for field localisers.
 */
public interface FieldLocaliserFactory {

    /**
     * This method is used to initialise this factory.
     * @param connectorFactory  The connector factory.
     */
    public void init(ConnectorFactory connectorFactory);

    /**
     * This method returns a field localiser for the specified
     * message transformer, field and message.
     * @param transformer  The message transformer.
     * @param message the message to localise.
     * @param field the field in the message to localise.
     */
    public FieldLocaliser getFieldLocaliser(MessageTransformer transformer, Message message, Field field);
}
