/*
 * MessageException subtype whose only constructor takes both a reason and a cause and passes them
 * straight up.
 */
package com.oblatro.meridian.runtime.message.exception;

import com.oblatro.meridian.userapi.MessageException;

public class NoMessageForAdapterException extends MessageException {

	private static final long serialVersionUID = 7756316748887449739L;

	public NoMessageForAdapterException(String reason, Throwable cause) {
		super(reason, cause);
	}
}
