package com.oblatro.meridian.userapi.csm.rtgs;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

/**
 * The Interface RTGSMapper is used to apply the RTGS mapping changes to the message.
 */
public interface RTGSMapper {
    /**
     * Map is used to perform mapping on the message - i.e. apply the data transformation changes to the message.
     * 
     * @param message
     *            the message
     * @return the message
     * @throws DataTypeException
     *             the data type exception
     * @throws MessageException
     *             the message exception
     */
    Message map(Message message) throws DataTypeException, MessageException;

    /**
     * Sets the rtgs directory look up.
     * 
     * @param target2DirectoryLookUp
     *            the new RTGS directory look up to be set
     */
    void setRTGSDirectoryLookup(RTGSDirectoryLookup target2DirectoryLookUp);

}
