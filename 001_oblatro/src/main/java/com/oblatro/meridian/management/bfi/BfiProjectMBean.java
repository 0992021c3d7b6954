/*
 * JMX interface for a project: start/stop, name, status, nested services.
 */
package com.oblatro.meridian.management.bfi;

public interface BfiProjectMBean {

	String startProject();

	String stopProject();
	
	int getNoOfNestedServices();

	String getNestedServices();

	String getProjectName();

	String getStatus();
}
