package com.oblatro.meridian.mpm.framework.constant.swift;

/**
 * This enumeration represents the SWIFT extended field names which is specific to the Meridian
 * implementation.
 */
public enum SwiftScoreFields {
	/**
	 * The names here are keys of their own for these extended fields and do not come from any
	 * standard tag set.
	 */
	MESSAGE_INDEX_AND_TOTAL("MessageIndexAndTotal"),

	SEQUENCE_OF_TOTAL("SequenceOfTotal");

	/**
	 * Constructs a field with a name
	 * 
	 * @param name
	 */
	private SwiftScoreFields(final String name) {
		// Stored unchanged and returned by getName; nothing here checks for uniqueness.
		this.name = name;
	}

	/**
	 * return field name
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	private String name;
}
