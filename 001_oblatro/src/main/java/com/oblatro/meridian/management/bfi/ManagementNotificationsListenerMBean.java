/*
 * Management interface exposing one read-only JMX attribute, Status, for the listener.
 */
package com.oblatro.meridian.management.bfi;

public interface ManagementNotificationsListenerMBean {
	
	public String getStatus();

}
