package com.oblatro.meridian.userapi.rule;

/**
 * The Enum ConfigurationType.
 */
public enum ConfigurationType {
	/**
	 * Each constant carries its display name, e.g. ONUS gives "OnUs".
	 */
	ONUS("OnUs"), REDBUTTON("RedButton");

	/** The type value. */
	private String type;

	/**
	 * Instantiates the Enumeration.
	 * 
	 * @param type
	 *            the type
	 */
	ConfigurationType(String type) {
		this.type = type;
	}

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public String getType() {
		return type;
	}
}
