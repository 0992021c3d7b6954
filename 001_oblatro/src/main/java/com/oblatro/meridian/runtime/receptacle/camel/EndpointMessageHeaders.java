package com.oblatro.meridian.runtime.receptacle.camel;

import org.apache.camel.Message;

/**
 * Invocable by an endpoint to update the headers of a Camel message.
 */
public interface EndpointMessageHeaders {
    /**
     * Updates the message headers as required.
     * @param inMessage the message whose headers are updated
     */
    public void setMessageHeaders(Message inMessage);
    
}
