package com.oblatro.meridian.shared;

/**
 * Raised when a message that must exist is not found.
 */
public class MessageNotFoundRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MessageNotFoundRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
