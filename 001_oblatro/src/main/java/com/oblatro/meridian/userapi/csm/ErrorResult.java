package com.oblatro.meridian.userapi.csm;

import java.io.Serializable;

/**
 * One error found while working out a release window or validating a payment: an error code and
 * its description.
 */
public class ErrorResult implements Serializable {

	private String errorCode;
	private String description;

	/**
	 * Instantiates an empty error result; JAXB needs this constructor.
	 */
	public ErrorResult() {
		super();
	}

	/**
	 * Instantiates an error result with the specified error code and description.
	 *
	 * @param errorCode the error code
	 * @param description the description
	 */
	public ErrorResult(final String errorCode, final String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(final String errorCode) {
		this.errorCode = errorCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "ErrorResult [errorCode=" + errorCode + ", description=" + description + "]";
	}
}
