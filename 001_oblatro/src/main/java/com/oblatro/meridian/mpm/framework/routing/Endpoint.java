package com.oblatro.meridian.mpm.framework.routing;

import com.oblatro.meridian.mpm.framework.routing.exception.EndpointException;
import com.oblatro.meridian.userapi.Message;

/**
 * Interface for all endpoint classes.
 */
public interface Endpoint
{
    /**
     * Delivers the <code>msg</code> to the defined endpoint
     * optionally with an <code>endpointAction</code>.
     *
     * @param msg            The <code>Message</code>
     * @param endpointAction The action for the endpoint
     * @throws EndpointException If unable to deliver the message
     */
    void deliverMessage(Message msg, String endpointAction) throws EndpointException;
}
