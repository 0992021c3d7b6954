/*
 * Carries the outcome of a mandate validation run: a pass flag that defaults to false, and the
 * name of the check that failed.
 */
package com.oblatro.meridian.runtime.userapi.chain.mandate;

public class MandateValidationResult {

	private boolean valid;
	
	private String failedValidatorName;

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getFailedValidatorName() {
		return failedValidatorName;
	}

	public void setFailedValidatorName(String failedValidatorName) {
		this.failedValidatorName = failedValidatorName;
	}
}
