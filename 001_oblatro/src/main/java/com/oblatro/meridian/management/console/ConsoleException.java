/*
 * Error type used by the console, e.g. when ConsoleConfig cannot read its properties file; each
 * constructor hands its reason and cause straight to NonTransactionalException.
 */
package com.oblatro.meridian.management.console;

import com.oblatro.meridian.shared.NonTransactionalException;

/**
 * Wrapper for non transactional exception thrown by a console
 * 
 */
public class ConsoleException extends NonTransactionalException {
	public static final String _revision = "$Id: ConsoleException.java,v 1.5 2005-06-03 15:40:54 asmith Exp $";

	public ConsoleException(String reason) {
		super(reason);
	}

	public ConsoleException(Throwable cause) {
		super(cause);
	}

	public ConsoleException(String reason, Throwable cause) {
		super(reason, cause);
	}
}
