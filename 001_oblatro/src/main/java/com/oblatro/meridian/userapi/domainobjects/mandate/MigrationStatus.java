/*
 * Maps "Live" or "Pending", compared without regard to letter case, to one of two constants; the
 * constant's description is returned by getDescripton, getValue and toString.
 */
package com.oblatro.meridian.userapi.domainobjects.mandate;

public enum MigrationStatus {

	LIVE("Live"),

	PENDING("Pending");

	private MigrationStatus(String description) {
		this.description = description;
	}

	private String description;

	public String getDescripton() {
		return description;
	}

	public static MigrationStatus getMigrationStatus(String migrationStatus) {
		// A null, blank or unrecognised string gives null.
		if (migrationStatus != null && migrationStatus.trim().length() > 0) {
			if (migrationStatus.equalsIgnoreCase("Live")) {
				return MigrationStatus.LIVE;
			} else if (migrationStatus.equalsIgnoreCase("Pending")) {
				return MigrationStatus.PENDING;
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

	public String getValue() {
		return description;
	}
}
