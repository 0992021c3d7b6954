package com.oblatro.meridian.mpm.framework.service;

import com.oblatro.meridian.mpm.framework.constant.FormatEnum;
import com.oblatro.meridian.mpm.framework.constant.MessageTypeEnum;
import com.oblatro.meridian.mpm.framework.service.exception.MessageTransformationException;
import com.oblatro.meridian.userapi.Message;

/**
 * Processes will not be aware of the message format as they will pass in an
 * {@link FormatEnum}. This service will then return the correct message
 * subtype. This interface contains the parsing methods as the parsing will also
 * be dependent on the format.
 * 
 *
 */
public interface MessageFactoryService {

    /**
     * Creates an empty {@link Message} for processing.
     * 
     * @param form the form for this message
     * @param format the format for this message
     * @param type the message type for this message
     * @return a new Message
     * @throws {@link MessageTransformationException} problem with creating
     *             message.
     */
    Message createEmptyMessage(String form, FormatEnum format, MessageTypeEnum type)
            throws MessageTransformationException;

    /**
     * Parses a string into a {@link Message}.
     * 
     * @param input the input string containing the raw data for the message
     * @param format the format for the parsing
     * @param type the type of message
     * @param form the form for the message
     * @return a populated message
     * @throws {@link MessageTransformationException} problem with creating
     *             message.
     */
    Message parseString(String input, FormatEnum format, MessageTypeEnum type, String form)
            throws MessageTransformationException;

    /**
     * Parsing the XML string into XML Message which is a type of
     * {@link Message}.
     * {@link MessageTransformationException} failure to load or transform xml to String.
     * @return a populated message
     */
    Message parseXMLString(String xmlPayload, FormatEnum format,
            final String path, final String parserName)
            throws MessageTransformationException;

    /**
     * Serialises a message in a particular format.
     * 
     * @param message the message to serialise
     * @param formatType the type of serialisation to apply
     * @return a serialised string
     */
    String serialiseMessage(Message message, FormatEnum formatType);
}
