package com.oblatro.meridian.userapi.splitter;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.util.List;

/**
 * Base splitter whose extraction and population methods return null; subclasses override the ones
 * they use and keep getString.
 */
public abstract class AbstractMultipleSplitter implements MultipleSplitter
{

	/**
	 * Method extractMessagesFromMultiple.
	 * @param multipleMsg
	 * @param systemName
	 * @param messageType
	 * @return List
	 */
	@Override
	public List extractMessagesFromMultiple(Message multipleMsg, String systemName, String messageType)
		throws MeridianException
	{
		return null;
	}

	@Override
	public Message populateExtractedMessage(Message sourceMessage, Message multipleMessage, String systemName, String messageType)
		throws TransactionalException
	{
		return null;
	}


	@Override
	public Message populateSwiftHeader(Message destinationMessage, Message sourceMessage)
		throws TransactionalException
	{
		return null;
	}

	/**
	 * Method getString. Returns value of the specified field 
	 * within a message. Checks for MessageException and handles the exception.
	 * @param  message
	 * @param  name
	 * @return String 
	 * 
	 */
	@Override
	public String getString(Message message, String name)
	{
		// A MessageException is turned into a null return, so callers cannot tell an absent field
		// from a failed read.
		try
		{
			return message.getString(name);
		}
		catch (MessageException me)
		{
			return null;
		}
	}
}
