package com.oblatro.meridian.webservices.SEI;

import com.oblatro.meridian.webservices.SEI.dto.MessageDto;

import java.rmi.RemoteException;

/**
 * <p>WebService's operations SEI for the Message.</p>
 */
public interface Message_SEI {

    /**
     * Returns an array that may hold several matches for a single input string.
     */
    MessageDto[] lookupMessage(String message) throws RemoteException;
}
