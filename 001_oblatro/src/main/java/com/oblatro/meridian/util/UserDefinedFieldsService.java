package com.oblatro.meridian.util;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

/**
 * Copies the user defined fields of one message to another (see {@link UserDefinedFieldsUtil}).
 */
public interface UserDefinedFieldsService {

	/**
	 * Copies every user defined field of the source message into the target message.
	 *
	 * @return the target message
	 */
	Message copyUserDefinedFields(Message sourceMessage, Message targetMessage) throws MessageException;
}
