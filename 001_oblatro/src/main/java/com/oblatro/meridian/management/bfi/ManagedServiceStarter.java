package com.oblatro.meridian.management.bfi;

/**
 * Starts managed services.
 */
public interface ManagedServiceStarter {
	
	/**
	 * Implementations may throw; the callers decide how to handle failure.
	 */
	void start() throws Exception;
	
}
