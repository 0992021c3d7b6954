/*
 * Turns report type text into a constant, falling back to UNDEFINED so that getReportType never
 * returns null.
 */
package com.oblatro.meridian.userapi.domainobjects.mandate;

import com.oblatro.meridian.devtools.Text;

public enum ReportType {

	RETURN("Return"),

	FEEDBACK("Feedback"),

	UNDEFINED("Undefined"),

	AMENDMENT("Amendment"),

	CANCELLATION("Cancellation");

	private ReportType(String type) {
		this.value = type;
	}

	private String value;

	public String getValue() {
		return this.value;
	}

	public static ReportType getReportType(String reportType) {
		// Blank input, as judged by Text.isBlank, and any unmatched text both end at UNDEFINED;
		// the text "Undefined" itself is not tested and reaches that constant through the final
		// else.
		if (Text.isBlank(reportType))
			return ReportType.UNDEFINED;

		if (reportType.equalsIgnoreCase("Return")) {
			return ReportType.RETURN;
		} else if (reportType.equalsIgnoreCase("Feedback")) {
			return ReportType.FEEDBACK;
		} else if (reportType.equalsIgnoreCase("Amendment")) {
			return ReportType.AMENDMENT;
		} else if (reportType.equalsIgnoreCase("Cancellation")) {
			return ReportType.CANCELLATION;
		} else {
			return ReportType.UNDEFINED;
		}
	}
}
