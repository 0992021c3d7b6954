package com.oblatro.meridian.runtime.message.proxy;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

/**
 * Helper methods added to a Meridian message through a proxy, see
 * {@link ManagedMessage#getProxy(Message)}.
 *
 */
public interface MessageExtensions {

	/**
	 * Helper method to safely append the parameter error string to the ErrorDetails field of the
	 * associated message.
	 * 
	 * 
	 * @param newError
	 *            The error to append.
	 * @throws MessageException
	 * @throws DataTypeException
	 */
	void appendErrorDetails(String newError) throws DataTypeException, MessageException;

	/**
	 * Overloaded implementation of {@link #appendErrorDetails(String)}
	 * 
	 * @param details
	 *            An enum containing details. One or more of these can be added to the error details
	 *            Note that if the same enum is added twice it is only added once!
	 * 
	 */
	void appendErrorDetails(ErrorDetails details) throws DataTypeException, MessageException;

	/**
	 * Returns the Meridian message.
	 * 
	 * @return The Message.
	 */
	Message getMeridianMessage();

	/**
	 * @return The message's customer ID.
	 */
	long getCustomerId();

	/**
	 * Returns the string value of the given field.
	 * 
	 * @throws MessageException
	 * @throws DataTypeException
	 */
	String getString(Fields field) throws DataTypeException, MessageException;

	/**
	 * Returns the message's direction.
	 * 
	 * @throws MessageException
	 */
	Direction getDirection() throws MessageException;

	/**
	 * Returns the message's host ID.
	 * 
	 * @throws MessageException
	 */
	String getHostId() throws MessageException;

	/**
	 * Returns the message's queue.
	 * 
	 * @throws MessageException
	 */
	String getQueue() throws MessageException;

}
