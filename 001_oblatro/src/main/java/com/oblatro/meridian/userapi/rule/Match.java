package com.oblatro.meridian.userapi.rule;

/**
 * The Class Match. If the Rule matches the engine will return true with no error description.
 * Otherwise see the error description.
 */
public class Match {
	
	/**
	 * Set only on a successful match, taken from the matching configuration.
	 */
	private String actionClass;
	
	private boolean match;
	private String errorDescription;
	
	/**
	 * The description is filled only by failed matches; successful ones leave it null.
	 */
	public Match(final boolean match, final String errorDescription) {
		this.match = match;
		this.errorDescription = errorDescription;	
	}
	
	public Match(final boolean match) {
		this.match = match;
	}
	
	public boolean isMatch() {
		return match;
	}
	
	public String getErrorDescription() {
		return errorDescription;
	}
	
	public void setActionClass(final String actionClass) {
		this.actionClass = actionClass;
	}
	
	public String getActionClass() {
		return actionClass;
	}

}
