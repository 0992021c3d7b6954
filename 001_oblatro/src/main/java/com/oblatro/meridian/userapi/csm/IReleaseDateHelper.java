package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.userapi.Message;

/**
 * Works out the release date of a message that is being converted to an RTP.
 */
public interface IReleaseDateHelper {

    /**
     * Apply logic to work out release date for an RTP message.
     * 
     * @param message
     *            The message being converted to an RTP in XML format
     * @return the release date result
     * @throws Exception
     *             when message fields are not present
     */
    ReleaseDateResult findReleaseDate(Message message) throws Exception;
}
