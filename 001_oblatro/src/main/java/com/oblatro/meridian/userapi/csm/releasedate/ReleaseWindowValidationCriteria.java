package com.oblatro.meridian.userapi.csm.releasedate;

/**
 * Criteria for validating a requested value date against the release window of a payment: the
 * release window criteria plus the external message type of the payment, which selects the
 * message the window is calculated for.
 */
public class ReleaseWindowValidationCriteria extends ReleaseWindowCriteria {

	private String externalMessageType;

	public ReleaseWindowValidationCriteria() {
		super();
	}

	public String getExternalMessageType() {
		return externalMessageType;
	}

	public void setExternalMessageType(String externalMessageType) {
		this.externalMessageType = externalMessageType;
	}
}
