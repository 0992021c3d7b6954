package com.oblatro.meridian.userapi.rule;

/**
 * The Class ConfigurationIndex.
 */
public class ConfigurationIndex {

	/**
	 * Holds the configuration type; nothing in this class reads or sets it.
	 */
	private String configurationType;

}
