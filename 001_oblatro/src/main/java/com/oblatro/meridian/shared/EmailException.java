package com.oblatro.meridian.shared;

/**
 * Raised when an email (an alert) cannot be sent. A communication failure, so the alert may be
 * sent again later.
 */
public class EmailException extends CommunicationException {

	private static final long serialVersionUID = 1L;

	public EmailException(String message) {
		super(message);
	}

	public EmailException(String message, Throwable cause) {
		super(message, cause);
	}
}
