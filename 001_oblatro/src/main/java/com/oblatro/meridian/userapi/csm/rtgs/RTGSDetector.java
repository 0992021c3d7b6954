package com.oblatro.meridian.userapi.csm.rtgs;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

/**
 * The Interface RTGSDetector is used to detect whether RTGS formatting is to be applied to the message.
 */
public interface RTGSDetector {
    /**
     * Checks if it is RTGS message.
     * 
     * @param message
     *            the message
     * @return true, if is RTGS message
     * @throws DataTypeException
     *             the data type exception
     * @throws MessageException
     *             the message exception
     */
    boolean isRTGSMessage(final Message message) throws DataTypeException, MessageException;
}
