package com.oblatro.meridian.util;

/**
 * Raised by the utility classes (XML, files, constant maps ...).
 */
public class UtilException extends Exception {

	private static final long serialVersionUID = 1L;

	public UtilException(String message) {
		super(message);
	}

	public UtilException(String message, Throwable cause) {
		super(message, cause);
	}
}
