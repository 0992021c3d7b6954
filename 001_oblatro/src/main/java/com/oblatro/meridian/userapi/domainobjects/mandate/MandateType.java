/*
 * Maps the text "Credit" or "Debit", in any letter case, to one of two constants whose description
 * is returned by getDescripton, getValue and toString alike.
 */
package com.oblatro.meridian.userapi.domainobjects.mandate;

public enum MandateType {

	CREDIT("Credit"),

	DEBIT("Debit");

	private MandateType(String description) {
		this.description = description;
	}

	private String description;

	public String getDescripton() {
		return description;
	}

	public static MandateType getMandateType(String mendateType) {
		// Null, blank or any other text yields null rather than a default constant.
		if (mendateType != null && mendateType.trim().length() > 0) {
			if (mendateType.equalsIgnoreCase("Credit")) {
				return MandateType.CREDIT;
			} else if (mendateType.equalsIgnoreCase("Debit")) {
				return MandateType.DEBIT;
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
