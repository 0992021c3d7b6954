package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

@Deprecated
public interface TransmitRealTimeIdentifier
{

    /**
     * Checks to see whether payment is valid for immediate transmission to a network
     * 
     * @param message
     *            message
     * @return true/false
     */
    public boolean isValidToTransmit(Message message) throws TransactionalException;
}
