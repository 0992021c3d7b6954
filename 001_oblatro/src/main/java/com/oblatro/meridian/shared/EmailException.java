package com.oblatro.meridian.shared;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Raised when an email (an alert) cannot be sent.
 */
public class EmailException extends Exception {

	private static final long serialVersionUID = 1L;

	public EmailException(String message) {
		super(message);
	}

	public EmailException(String message, Throwable cause) {
		super(message, cause);
	}

	/** The stack trace as text. */
	public String getStackTraceString() {
		StringWriter sw = new StringWriter();
		printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
