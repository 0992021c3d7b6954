package com.oblatro.meridian.userapi.rule;

/**
 * A configuration that rules point at by its id: the action class to run when all the rules of a
 * node match.
 */
public class Configuration {

	private long id;

	private String actionClass;

	/**
	 * @param id the configuration id, the key rules refer to
	 * @param actionClass the name of the action class
	 */
	public Configuration(final long id, final String actionClass) {
		this.id = id;
		this.actionClass = actionClass;
	}

	/**
	 * Used as the string key in ConfigurationRuleManager.
	 */
	public long getId() {
		return id;
	}

	public String getActionClass() {
		return actionClass;
	}

	public void setActionClass(final String actionClass) {
		this.actionClass = actionClass;
	}
}
