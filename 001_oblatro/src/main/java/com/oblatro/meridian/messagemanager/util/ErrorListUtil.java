package com.oblatro.meridian.messagemanager.util;

import com.oblatro.meridian.devtools.ErrorList;

/**
 * Questions asked of an error list while a form is validated, so that a rule comparing two
 * fields is only checked once neither field has failed its own checks.
 */
public class ErrorListUtil {

	private final ErrorList errors;

	public ErrorListUtil(ErrorList errors) {
		this.errors = errors;
	}

	/**
	 * @return true when the list holds an error (of any severity) raised for the named field
	 */
	public boolean hasErrorOnField(String fieldName) {
		return errors.hasErrorOn(fieldName);
	}
}
