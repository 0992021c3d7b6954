/*
 * JMX interface exposing application status, start/stop, and project count and listing.
 */
package com.oblatro.meridian.management.bfi;

public interface BfiApplicationMBean {
	
	String getStatus() ;

	String startApplication();

	String stopApplication();

	int getNoOfBfiProjects();
	
	String getBfiProjects();

}
