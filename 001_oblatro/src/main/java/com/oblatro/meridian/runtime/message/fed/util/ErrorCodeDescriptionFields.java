package com.oblatro.meridian.runtime.message.fed.util;

/**
 * Fields of the FED error code description request (FTI0091): the message field name and the
 * value used when the request parameters leave the field blank.
 */
public enum ErrorCodeDescriptionFields {

	/** Interface code */
	INTERFACE_CD("INTERFACE-CD", "X"),

	/** Unique reference code */
	URC("URC", "000000"),

	/** The error code whose description is requested */
	ERROR_CD("ERROR-CD", "");

	private final String name;

	private final String defaultValue;

	private ErrorCodeDescriptionFields(String name, String defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
}
