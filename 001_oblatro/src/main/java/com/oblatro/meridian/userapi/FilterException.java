package com.oblatro.meridian.userapi;

import com.oblatro.meridian.shared.UserDrivenSendToErrorException;

/**
 * FilterException is a UserDrivenSendToErrorException which is thrown by a FilterScript.
 * <p>
 */
public class FilterException extends UserDrivenSendToErrorException {
	/**
	 * CVS keyword string kept as a public constant. It has no effect on behaviour.
	 */
	public static final String _revision = "$Id: FilterException.java,v 1.3 2008-11-18 12:56:33 userC Exp $";

	/**
	 * Constructor. Create a FilterException with the same messageBuffer as it's containing component.
	 * 
	 * @param reason
	 *          Reason for the exception.
	 * @param messageBuffer
	 *          a formatted string copy of the message buffer which caused the problem.
	 */
	public FilterException(final String reason, final String messageBuffer) {
		// messageBuffer is passed to the parent for logging and does not affect routing here.
		super(reason, messageBuffer);
	}

	/**
	 * Constructor.
	 * 
	 * @param cause
	 *          nested throwable (can be null).
	 * @param messageBuffer
	 *          a formatted string copy of the message buffer which caused the problem.
	 */
	public FilterException(final Throwable cause, final String messageBuffer) {
		// The cause may be null, as the parent constructors allow.
		super(cause, messageBuffer);
	}

	/**
	 * Constructor.
	 * 
	 * @param reason
	 *          Reason for the exception.
	 * @param cause
	 *          The cause causing this exception.
	 * @param messageBuffer
	 *          a formatted string copy of the message buffer which caused the problem.
	 */
	public FilterException(final String reason, final Throwable cause, final String messageBuffer) {
		// Keeps the reason, the cause and the buffer together in one exception.
		super(reason, cause, messageBuffer);
	}

	/**
	 * Constructor. Create a FilterException with no messageBuffer.
	 * 
	 * @param reason
	 *          Reason for the exception.
	 */
	public FilterException(final String reason) {
		// No message buffer is recorded, so logs carry only the reason.
		super(reason);
	}

	/**
	 * Constructor.
	 * 
	 * @param nested
	 *          nested throwable (can be null).
	 */
	public FilterException(final Throwable nested) {
		// With a null nested throwable, the exception carries neither a cause nor a reason of its
		// own.
		super(nested);
	}

	/**
	 * Constructor. Create a FilterException with no messageBuffer.
	 * 
	 * @param reason
	 *          Reason for the exception.
	 * @param nested
	 *          nested throwable (can be null).
	 */
	public FilterException(final String reason, final Throwable nested) {
		// Same as the reason-only form, but with the cause chain kept.
		super(reason, nested);
	}

}
