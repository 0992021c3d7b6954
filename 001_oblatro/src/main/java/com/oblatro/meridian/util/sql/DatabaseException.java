package com.oblatro.meridian.util.sql;

import com.oblatro.meridian.shared.CommunicationException;

/**
 * Raised when a database operation of the SQL utilities fails: a failure to communicate with the
 * database.
 */
public class DatabaseException extends CommunicationException {

	private static final long serialVersionUID = 1L;

	public DatabaseException(String message) {
		super(message);
	}

	public DatabaseException(String message, Throwable cause) {
		super(message, cause);
	}

	public DatabaseException(Throwable cause) {
		super(cause);
	}
}
