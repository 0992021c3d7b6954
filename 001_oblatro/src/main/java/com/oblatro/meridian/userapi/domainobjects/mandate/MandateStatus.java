/*
 * Maps mandate status text to a fixed set of constants, each holding a mixed-case value and an
 * upper-case description. Lookup goes through getMandateStatus, which matches the mixed-case words
 * case-insensitively and returns null when nothing matches.
 */
package com.oblatro.meridian.userapi.domainobjects.mandate;

public enum MandateStatus {

	ACTIVE("Active", "ACTIVE"),
	INACTIVE("Inactive", "INACTIVE"),
	CANCELLED("Cancelled", "CANCELLED"),
	BLOCKED("Blocked", "BLOCKED"),
	EXPIRED("Expired", "EXPIRED"),
	SUSPENDED("Suspended", "SUSPENDED"),
	RETURNED("Returned", "RETURNED");

	/**
	 * The first argument goes to value and the second to description, so ACTIVE.getValue() is
	 * "Active" while getDescription() and toString() both give "ACTIVE".
	 */
	private MandateStatus(String value, String description) {
		this.value = value;
		this.description = description;
	}

	private String description;
	private String value;

	public String getDescription() {
		return description;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public static MandateStatus getMandateStatus(String mandateStatus) {
		// Only the blank check uses the trimmed text; the matching uses the raw string, so "
		// Active" with a leading space gives null while "ACTIVE" gives ACTIVE.
		if (mandateStatus != null && mandateStatus.trim().length() > 0) {
			if (mandateStatus.equalsIgnoreCase("Active")) {
				return MandateStatus.ACTIVE;
			} else if (mandateStatus.equalsIgnoreCase("Inactive")) {
				return MandateStatus.INACTIVE;
			} else if (mandateStatus.equalsIgnoreCase("Cancelled")) {
				return MandateStatus.CANCELLED;
			} else if (mandateStatus.equalsIgnoreCase("Blocked")) {
				return MandateStatus.BLOCKED;
			} else if (mandateStatus.equalsIgnoreCase("Expired")) {
				return MandateStatus.EXPIRED;
			} else if (mandateStatus.equalsIgnoreCase("Suspended")) {
				return MandateStatus.SUSPENDED;
			} else if (mandateStatus.equalsIgnoreCase("Returned")) {
				return MandateStatus.RETURNED;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public String toString() {
		return description;
	}
}
