package com.oblatro.meridian.userapi;

import org.apache.log4j.Level;

/**
 * This class is used in any situations where a temporary or unrecoverable error occurs during <b>formatting</b> of messages.
 * <p>
 */
public class MessageFormatException extends MessageException {
	/**
	 * CVS keyword string kept as a public constant. It has no effect on behaviour.
	 */
	public static final String _revision = "$Id: MessageFormatException.java,v 1.7 2009-03-24 14:37:05 userB Exp $";

	/**
	 * Constructor.
	 * 
	 * @param reason
	 *          the reason for raising the exception.
	 */
	public MessageFormatException(final String reason) {
		// Reason only; no buffer and no cause.
		super(reason);
	}

	/**
	 * Constructor with severity level.
	 * 
	 * @param reason
	 *          the reason for raising the exception.
	 * @param severity
	 *          severity is simply the log4j Level used to set the priority of all the logs related to this thowable
	 */
	public MessageFormatException(final String reason, final Level severity) {
		// The severity sets the log4j level for logs about this exception.
		super(reason, severity);
	}

	/**
	 * Constructor with message buffer.
	 * 
	 * @param reason
	 *          the reason for raising the exception.
	 * @param messageBuffer
	 *          what was being processed when the failure occurred.
	 */
	public MessageFormatException(final String reason, final String messageBuffer) {

		// The buffer is passed up so it appears in the logs.
		super(reason, messageBuffer);
	}

	/**
	 * Constructor.
	 * 
	 * @param cause
	 *          The cause causing this exception.
	 */
	public MessageFormatException(final Throwable cause) {

		// Cause only; the reason comes from the parent.
		super(cause);
	}

	/**
	 * Constructor with message buffer.
	 * 
	 * @param cause
	 *          The cause causing this exception.
	 * @param messageBuffer
	 *          a formatted string copy of the message buffer which caused the problem.
	 */
	public MessageFormatException(final Throwable cause, final String messageBuffer) {

		// Cause plus buffer, both passed up.
		super(cause, messageBuffer);
	}

	/**
	 * Constructor.
	 * 
	 * @param reason
	 *          the reason for raising the exception.
	 * @param cause
	 *          The cause causing this exception.
	 */
	public MessageFormatException(final String reason, final Throwable cause) {
		// Reason plus cause, with no buffer.
		super(reason, cause);
	}

	/**
	 * Constructor with message buffer.
	 * 
	 * @param reason
	 *          the reason for raising the exception.
	 * @param cause
	 *          The cause causing this exception.
	 * @param messageBuffer
	 *          what was being processed when the failure occurred.
	 */
	public MessageFormatException(final String reason, final Throwable cause, final String messageBuffer) {
		// All three values are passed up in one call.
		super(reason, cause, messageBuffer);
	}

	/**
	 * Constructor with the message to send to error.
	 * 
	 * @param reason
	 *          the reason for raising the exception.
	 * @param cause
	 *          The cause causing this exception.
	 * @param message
	 *          the message that was being processed when the failure occurred.
	 */
	public MessageFormatException(final String reason, final Throwable cause, final Message message) {
		// The Message form stores no buffer. Instead the message itself becomes what is sent to
		// error.
		super(reason, cause);
		// Sets the inherited field, so error handling routes this message rather than the raw
		// data.
		messageToSendToError = message;
	}

}
