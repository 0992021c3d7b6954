/*
 * Carries the managed service into a JMS action; subclasses such as PutActionContext add the data
 * an action needs.
 */
package com.oblatro.meridian.util.jms;

import com.oblatro.meridian.management.bfi.ManagedService;

public class JMSActionContext {
	
	private ManagedService managedService;
	
	public void setManagedService(ManagedService ms) {
		managedService = ms;
	}

	public ManagedService getManagedService() {
		return managedService;
	}

}
