package com.oblatro.meridian.mpm.framework.service;

import com.oblatro.meridian.userapi.Message;

/**
 * MessageRetrievalService.
 * 
 */
public interface MessageRetrievalService {

    /**
     * Loads a {@link Message}.
     * 
     * @param messageID the Id of Message to load.
     * @param messageVersion the version of stored Message to load.
     * @param messageType type of the message to retrieve.
     * @return {@link Message}
     */
    Message retriveMessage(final long messageID,
            final int messageVersion, String messageType);
}
