package com.oblatro.meridian.userapi.domainobjects.mandate;

/**
 * Whether a mandate allows recurring collections or a single one: the mandate sequence type, whose
 * value is the ISO 20022 SequenceType2Code (RCUR, OOFF).
 */
public enum CollectionFrequencyIndicator {

	RECURRING("RCUR", "RECURRING"),
	ONEOFF("OOFF", "ONEOFF");

	private final String value;
	private final String description;

	/**
	 * Constructor order is (value, description): value is the four-letter code, description the
	 * long name.
	 */
	private CollectionFrequencyIndicator(String value, String description) {
		this.value = value;
		this.description = description;
	}

	public String getValue() {
		return this.value;
	}

	public String getDescription() {
		return this.description;
	}

	/**
	 * Matches only the four-letter code, ignoring case, never the description; "rcur" returns
	 * RECURRING while "RECURRING" returns null. Null, blank or unknown input returns null.
	 */
	public static CollectionFrequencyIndicator getCollectionFrequencyIndicator(String collectionFrequencyIndicator) {
		if (collectionFrequencyIndicator != null) {
			for (CollectionFrequencyIndicator indicator : values()) {
				if (indicator.value.equalsIgnoreCase(collectionFrequencyIndicator.trim())) {
					return indicator;
				}
			}
		}
		return null;
	}
}
