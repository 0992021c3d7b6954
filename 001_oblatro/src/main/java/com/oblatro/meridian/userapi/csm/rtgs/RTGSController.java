package com.oblatro.meridian.userapi.csm.rtgs;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

/**
 * The Interface RTGSController is to invoke the Target2 RTGS formatting logic.
 * 
 */
public interface RTGSController {
    /**
     * Execute.
     * 
     * @param rtgsDetector
     *            the detector
     * @param rtgsDirectoryLookup
     *            the directory look up
     * @param rtgsMapperFactory
     *            the rtgs mapper factory
     * @param message
     *            the message
     * @param args
     *            indicative args
     * @return the message
     * @throws DataTypeException
     *             the data type exception
     * @throws MessageException
     *             the message exception
     */
    Message execute(RTGSDetector rtgsDetector, RTGSDirectoryLookup rtgsDirectoryLookup,
            RTGSMapperFactory rtgsMapperFactory, Message message, Object... args) throws DataTypeException,
            MessageException;
}
