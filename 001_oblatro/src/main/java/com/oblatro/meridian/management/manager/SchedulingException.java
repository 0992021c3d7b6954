package com.oblatro.meridian.management.manager;

import com.oblatro.meridian.shared.NonTransactionalException;

/**
 * A Meridian Scheduling Exception without transactionality.
 */
public class SchedulingException extends
		NonTransactionalException {

	/**
	 * CVS Keeper
	 */
	public static final String _revision = "$Id: SchedulingException.java,v 1.5 2005-06-03 15:40:56 devuser1 Exp $";

	/**
	 * Constructor.
	 * 
	 * @param message
	 *            The string detail message.
	 */
	public SchedulingException(String message) {

		// Each constructor passes its arguments straight to NonTransactionalException.
		super(message);
	}

	/**
	 * Constructor.
	 * 
	 * @param cause
	 *            The throwable causing this failure.
	 */
	public SchedulingException(Throwable cause) {

		super(cause);
	}

	/**
	 * Constructor.
	 * 
	 * @param message
	 *            The string detail message.
	 * @param cause
	 *            The throwable causing this failure.
	 */
	public SchedulingException(String message, Throwable cause) {

		super(message, cause);
	}
}
