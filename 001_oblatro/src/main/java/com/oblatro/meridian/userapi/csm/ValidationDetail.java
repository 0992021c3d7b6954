package com.oblatro.meridian.userapi.csm;

import java.io.Serializable;

/**
 * One detail of a CSM validation result: a short text (the code) and its description.
 */
public class ValidationDetail implements Serializable {

	private String shortText;
	private String description;

	/**
	 * Instantiates an empty detail; JAXB needs this constructor.
	 */
	public ValidationDetail() {
		super();
	}

	public ValidationDetail(final String shortText, final String description) {
		this.shortText = shortText;
		this.description = description;
	}

	public String getShortText() {
		return shortText;
	}

	public void setShortText(final String shortText) {
		this.shortText = shortText;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "ValidationDetail [shortText=" + shortText + ", description=" + description + "]";
	}
}
