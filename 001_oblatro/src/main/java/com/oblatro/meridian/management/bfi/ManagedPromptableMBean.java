/*
 * JMX interface to suspend, resume, check running state and name an engine.
 */
package com.oblatro.meridian.management.bfi;

public interface ManagedPromptableMBean {

	boolean suspend() throws Exception;
	
	boolean resume() throws Exception;
		
	boolean isRunning() throws Exception;

	String getName();
	
}
