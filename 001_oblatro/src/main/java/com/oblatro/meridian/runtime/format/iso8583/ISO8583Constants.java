/*
 * String constants naming four ISO 8583 field attributes; the abstract class serves only as a
 * holder for them.
 */
package com.oblatro.meridian.runtime.format.iso8583;

public abstract class ISO8583Constants {
	
	public static final String FIELD_BIT = "Bit";
	
	public static final String FIELD_LENGTH = "AllowedLength";
	
	public static final String FIELD_TYPE = "SelfDescribingType";
	
	public static final String FIELD_VAR_NUMBER_OF_DIGITS = "VarNoOfDigits";

}
