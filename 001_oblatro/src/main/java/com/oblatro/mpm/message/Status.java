/*
 * One-letter status codes: D deleted/rejected, S sent, U unsent.
 */
package com.oblatro.mpm.message;

public final class Status {

	public static final String DELETED_REJECTED = "D";
	public static final String SENT = "S";
	public static final String UNSENT = "U";

}
