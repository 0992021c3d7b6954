/*
 * Enum of collection outcomes, each with a human-readable description. toString is not overridden,
 * so printing a constant gives its name, such as "FAILED_AC_CHECK", not the description.
 */
package com.oblatro.meridian.userapi.domainobjects.mandate;

public enum MandateCollectionStatus {

	SUCCESS("Success"),
	FAILED("Failed Mandate Validation"),
	RETURNED("Request for Collection Returned"),
	CANCELLED("Request for Collection Cancelled"),
	REVERSED("Request for Collection Reversed"),
	ACCEPTED("Request for Collection Accepted by CSM"),
	PENDING("Pending"),
	FAILED_AC_CHECK("Failed Account Check"),
	UNKNOWN("Unknown");
	
	private String description;
	private MandateCollectionStatus(String descriptionText ) {
		this.description = descriptionText ;
	}
	public String getDescription() {
		return description;
	}
	/**
	 * Changes the text on the shared constant for every user in the JVM.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
}
