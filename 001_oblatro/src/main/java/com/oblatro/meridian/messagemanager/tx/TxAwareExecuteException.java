/*
 * Unchecked exception that wraps a cause, outside the TxAwareException hierarchy.
 */
package com.oblatro.meridian.messagemanager.tx;

public class TxAwareExecuteException extends RuntimeException {

	public TxAwareExecuteException(String message, Throwable cause) {
		super(message, cause);
	}
}
