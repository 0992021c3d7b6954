/*
 * Checked exception for RMA validation; the validators throw it with a message or wrap a
 * MessageException as its cause.
 */
package com.oblatro.meridian.userapi.rma;

public class RMAValidationException extends Exception {

	public RMAValidationException() {
	}

	public RMAValidationException(String message) {
		super(message);
	}

	public RMAValidationException(String message, Throwable cause) {
		super(message, cause);
	}

	public RMAValidationException(Throwable cause) {
		super(cause);
	}

}
