/*
 * Checked exception built from a reason, a cause or both; MeridianException's constructors log
 * each one at its default level when it is created.
 */
package com.oblatro.meridian.shared;

public class NameSpaceDuplicateException extends MeridianException {

	public NameSpaceDuplicateException(String reason) {
		super(reason);
	}

	public NameSpaceDuplicateException(Throwable cause) {
		super(cause);
	}

	public NameSpaceDuplicateException(String reason, Throwable cause) {
		super(reason, cause);
	}

}
