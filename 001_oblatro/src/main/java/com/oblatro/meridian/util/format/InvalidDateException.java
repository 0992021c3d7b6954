package com.oblatro.meridian.util.format;

import com.oblatro.meridian.shared.NonTransactionalException;

/**
 * Thrown when a date can't be represented in the required date format.
 */
public class InvalidDateException extends NonTransactionalException {
	/**
	 * Thrown for dates outside the range a date format can express.
	 */
	public static final String _revision = "$Id: InvalidDateException.java,v 1.4 2005-06-03 15:40:55 devuser Exp $";

	/**
	 * Constructs an instance of this class.
	 * 
	 * @param msg
	 *            an error message
	 */
	public InvalidDateException(String msg) {
		super(msg);
	}
}
