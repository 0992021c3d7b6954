package com.oblatro.meridian.userapi;

import com.oblatro.meridian.shared.PromptableSendToErrorException;

import org.apache.log4j.Level;

/**
 * Abstract class for message manipulations exceptions.
 * <p>
 */
public abstract class MessageException extends PromptableSendToErrorException {
	/**
	 * CVS keyword string kept as a public constant. It has no effect on behaviour.
	 */
	public static final String _revision = "$Id: MessageException.java,v 1.11 2009-03-24 14:37:05 userB Exp $";

	/**
	 * Constructor.
	 * 
	 * @param message
	 *          exception message, can be null.
	 */
	public MessageException(final String message) {
		// No message buffer is set, so the inherited messageBuffer keeps its default.
		super(message);
	}

	/**
	 * Constructor.
	 * @param message
	 *            exception message, can be null.
	 * @param severity
	 *            severity is simply the log4j Level used to set the priority of all the logs related to this thowable
	 */
	public MessageException(final String message, final Level severity) {
		// The severity sets the log4j level for logs about this exception.
		super(message, severity);
	}

	/**
	 * Constructor.
	 * 
	 * @param reason
	 *          failure reason.
	 * @param messageBuffer
	 *          a string representation of the action to be performed by either a flow or node, including mappers. included only for logging purposes, can be null.
	 */
	public MessageException(final String reason, final String messageBuffer) {
		// Unlike the other constructors, the reason goes to super and the buffer is stored
		// afterwards in the inherited field.
		super(reason);
		// The buffer is for logging only and may be null.
		this.messageBuffer = messageBuffer;
	}

	/**
	 * Constructor .
	 * 
	 * @param cause
	 *          nested throwable.
	 */
	public MessageException(final Throwable cause) {
		// No buffer is set in this form.
		super(cause);
	}

	/**
	 * Constructor.
	 * 
	 * @param cause
	 *          nested throwable.
	 * @param messageBuffer
	 *          a string representation of the action to be performed by either a flow or node, including mappers. included only for logging purposes, can be null.
	 */
	public MessageException(final Throwable cause, final String messageBuffer) {
		// Cause only; the reason comes from the parent's handling of the cause.
		super(cause);
		// The buffer is for logging only and may be null.
		this.messageBuffer = messageBuffer;
	}

	/**
	 * Constructor.
	 * 
	 * @param reason
	 *          failure reason.
	 * @param cause
	 *          nested throwable
	 */
	public MessageException(final String reason, final Throwable cause) {
		// Reason and cause, with no buffer.
		super(reason, cause);
	}

	/**
	 * Constructor.
	 * 
	 * @param reason
	 *          failure reason.
	 * @param cause
	 *          nested throwable.
	 * @param messageBuffer
	 *          a string representation of the action to be performed by either a flow or node, including mappers. included only for logging purposes, can be null.
	 */
	public MessageException(final String reason, final Throwable cause, final String messageBuffer) {
		// The buffer cannot go through the parent constructor here, so it is assigned below.
		super(reason, cause);
		// The buffer is for logging only and may be null.
		this.messageBuffer = messageBuffer;
	}
}
