/*
 * Holds the one-letter codes written to a message's validation status field.
 */
package com.oblatro.mpm.validation;

public final class ValidationStatus {

	public static final String VALID   = "V";
	public static final String INVALID = "I";
}
