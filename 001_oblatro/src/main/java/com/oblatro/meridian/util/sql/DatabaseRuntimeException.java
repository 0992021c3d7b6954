/*
 * An unchecked database failure with a message and an optional cause, so callers need not declare
 * it.
 */
package com.oblatro.meridian.util.sql;

/**
 * An unchecked database failure.
 */
public class DatabaseRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DatabaseRuntimeException(String message) {
		super(message);
	}

	public DatabaseRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
