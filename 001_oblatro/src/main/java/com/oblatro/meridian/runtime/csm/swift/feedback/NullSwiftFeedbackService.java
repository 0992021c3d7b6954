/*
 * No-op feedback handler that the factory picks when a message has no adapter headers or no
 * JMSProperties header, or has another name without report type 4; it only logs the message name
 * and id and returns the same message.
 */
package com.oblatro.meridian.runtime.csm.swift.feedback;

import com.oblatro.meridian.userapi.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Processing is not required as no feedback messages are required for this Swift Message. 
 */
@Component
@Scope("prototype")
class NullSwiftFeedbackService implements SwiftFeedbackService{
    private static final Logger LOGGER = LoggerFactory.getLogger(NullSwiftFeedbackService.class);

    @Override
    public Message process(final Message message) {
        LOGGER.info("SWIFT Feedback processing is not applicable for this message: " + message.getMessageName() + "; messageID: " + message.getMessageId());
        return message;
    }
}
