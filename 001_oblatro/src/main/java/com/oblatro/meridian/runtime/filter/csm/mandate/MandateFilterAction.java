/*
 * Lists mandate filter actions, each paired with a display label that getName returns instead of
 * the constant name.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

public enum MandateFilterAction {
	WAIT_FOR_ACCEPTANCE("Wait for Acceptance"),
	MANDATE_ACCEPT("Mandate Accept"),
	FAILED_ACCEPT("Failed Accept"),
	ACCEPT("Accept"),
	REJECT("Reject"),
	DELETE("Delete"),
	RETURN("Return");

	private String name;
	
	MandateFilterAction(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
}
