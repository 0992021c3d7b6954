package com.oblatro.meridian.mpm.framework.service.impl;

import com.oblatro.meridian.mpm.framework.constant.FormatEnum;
import com.oblatro.meridian.mpm.framework.constant.MessageTypeEnum;
import com.oblatro.meridian.mpm.framework.service.MessageFactoryService;
import com.oblatro.meridian.mpm.framework.service.exception.MessageTransformationException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;

import org.apache.log4j.Logger;

/**
 * Wrapper round the process of creating a Message object.
 * 
 */
public class MessageFactoryServiceImpl implements MessageFactoryService {

	private static final Logger LOGGER = Logger.getLogger(MessageFactoryServiceImpl.class);

	/**
	 * Returns an unpopulated (empty) <code>Message</code> of the specified type.
	 * 
	 * @param system
	 *            The system name under which to create this message.
	 * @param format
	 *            The format in which to create the message.
	 * @param msgType
	 *            The type of message to create.
	 * @return An unpopulated (empty) <code>com.oblatro.meridian.userapi.Message</code> of the specified type.
	 * @throws MessageTransformationException
	 */
	@Override
	public Message createEmptyMessage(String system, FormatEnum format, MessageTypeEnum msgType)
			throws MessageTransformationException {

		// A new transformer is built per call from these properties, so no transformer state is
		// shared between calls.
		MessageTransformerProperties props = new MessageTransformerProperties();
		props.setSystemName(system);
		props.setMessageFormatName(format.getFormatName());
		try {
			MessageTransformer transformer = new MessageTransformerImpl(props);
			return transformer.getUnpopulatedMessage(msgType.getMeridianMessageType());
		} catch (Exception e1) {
			// The cause is dropped here, so callers get a MessageTransformationException without
			// the underlying error.
			throw new MessageTransformationException();
		}
	}

	/**
	 * Returns the payload of the supplied message by serialising it in the requested format.
	 * 
	 * @param msg
	 *            A reference to the message to serialise.
	 * @param format
	 *            The requested format in which to return the message.
	 * @return A <code>String</code> containing a representation of the payload of the message, or null if it could not be
	 *         serialised.
	 */
	@Override
	public String serialiseMessage(Message msg, FormatEnum format) {
		// The system and message names come from the message itself, so only the output format is
		// chosen by the caller.
		MessageTransformerProperties props = new MessageTransformerProperties();
		props.setSystemName(msg.getSystemName());
		props.setMessageFormatName(format.getFormatName());
		props.setMessageName(msg.getMessageName());
		try {
			MessageTransformer transformer = new MessageTransformerImpl(props);
			return transformer.serialise(msg);
		} catch (Exception e1) {
			LOGGER.error("Unable to serialise message: ", e1);
			// Unlike the parse and create methods, failure here returns null rather than throwing,
			// so callers must check for null.
			return null;
		}
	}

	/**
	 * Parses the supplied XML data and create a Message object of the specified type.
	 * 
	 * @param system
	 *            The system name under which to create this message.
	 * @param format
	 *            The format in which to create the message.
	 * @param msgType
	 *            The type of message to create.
	 * @param xmlString
	 *            The XML data.
	 * @return A <code>com.oblatro.meridian.userapi.Message</code> of the Message Type specified.
	 * @throws MessageTransformationException
	 */
	@Override
	public Message parseXMLString(String system, FormatEnum format, String msgType, String xmlString)
			throws MessageTransformationException {
		try {
			// The msgType string is used directly as the message name, whereas parseString takes
			// it from the enum's Meridian message type.
			MessageTransformerProperties props = new MessageTransformerProperties();
			props.setSystemName(system);
			props.setMessageName(msgType);
			props.setMessageFormatName(format.getFormatName());
			return new MessageTransformerImpl(props).deserialise(xmlString);
		} catch (Exception e1) {
			// As in createEmptyMessage, the original exception is not attached.
			throw new MessageTransformationException();
		}
	}

	/**
	 * Uses the message transformer to parse the supplied message data into the specified format.
	 * 
	 * @param system
	 *            The system name under which to create this message.
	 * @param format
	 *            The format in which to create the message.
	 * @param msgType
	 *            The type of message to create.
	 * @param msgData
	 *            The message data to parse.
	 * @return A <code>com.oblatro.meridian.userapi.Message</code> of the Message Type specified.
	 * @throws MessageTransformationException
	 */
	@Override
	public Message parseString(String system, FormatEnum format, MessageTypeEnum msgType, String msgData)
			throws MessageTransformationException {
		try {
			MessageTransformerProperties props = new MessageTransformerProperties();
			props.setSystemName(system);
			props.setMessageFormatName(format.getFormatName());
			props.setMessageName(msgType.getMeridianMessageType());
			return new MessageTransformerImpl(props).deserialise(msgData);
		} catch (Exception e1) {
			// Any failure, including a null format or msgType, ends up as the same cause-less
			// exception.
			throw new MessageTransformationException();
		}
	}
}
