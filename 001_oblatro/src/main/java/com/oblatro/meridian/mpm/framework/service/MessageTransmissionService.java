package com.oblatro.meridian.mpm.framework.service;

import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.userapi.Message;

/**
 * MessageTransmissionService.
 * 
 */
public interface MessageTransmissionService {

    /**
     * Transmits a {@link Message} object to the specified destination address.
     * 
     * @param message message to transmit
     * @param destination destination Address to send to
     * @throws {@link ProcessException} exception occurred when transmitting
     *             message
     */
    void transmitMessage(Message message, String destination)
            throws ProcessException;

}
