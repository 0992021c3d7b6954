package com.oblatro.meridian.userapi.rule;

/**
 * The Interface ConfigurationAction. Customised Action Classes must implement
 * this interface and be placed on the classpath
 */
public interface ConfigurationAction {

	/**
	 * Execute. must be implemented. and handle any exception causes within the
	 * method.
	 */
	void execute();

}
