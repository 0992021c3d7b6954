package com.oblatro.meridian.messagemanager.config;

import org.apache.camel.component.jms.MessageListenerContainerFactory;

/**
 * A sub-interface of {@link org.apache.camel.component.jms.MessageListenerContainerFactory}s that supports stopping in
 * order to perform a graceful shutdown of message listeners.
 */
public interface StoppableMessageListenerContainerFactory extends MessageListenerContainerFactory {

    /**
     * Stop all message listener containers that have been created previously by calls to
     * {@link #createMessageListenerContainer(org.apache.camel.component.jms.JmsEndpoint)}
     */
    void stop();

}
