package com.oblatro.meridian.userapi.csm.rtgs;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

/**
 * The Interface RTGSMapperFactory is used to select the appropriate RTGSMapper based on the criteria from the
 * message.
 */
public interface RTGSMapperFactory {
    /**
     * Gets the mapper.
     * 
     * @param message
     *            the message
     * @return the mapper
     * @throws DataTypeException
     *             the data type exception
     * @throws MessageException
     *             the message exception
     */
    RTGSMapper getMapper(Message message) throws DataTypeException, MessageException;
}
