package com.oblatro.meridian.security;

/**
 * Raised when a security check fails: a user lacks a permission, a session has expired, or
 * security data cannot be read.
 */
public class MeridianSecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	public MeridianSecurityException(String reason) {
		super(reason);
	}

	public MeridianSecurityException(String reason, Exception nested) {
		super(reason, nested);
	}

	public MeridianSecurityException(Throwable cause) {
		super(cause);
	}
}
