/*
 * Holds one component of an item group as read by the builder: class name, location, template name
 * and property map. Any of the strings is null when the XML leaves out its tag, and getProperties
 * returns the map that was passed in, not a copy.
 */
package com.oblatro.meridian.deployment.configuration;

import java.util.Map;

public class DeploymentItemConfiguration
{
	public static final String _revision = "$Id: DeploymentItemConfiguration.java,v 1.3 2005-06-03 15:40:56 devuser2 Exp $";
	
	private String deploymentItemClass;
	private String location;
	private String velocityTemplate;
	private Map properties;
	
	public DeploymentItemConfiguration(String deploymentItemClass, String location,
		String velocityTemplate, Map properties)
	{
		this.deploymentItemClass = deploymentItemClass;
		this.location = location;
		this.velocityTemplate = velocityTemplate;
		this.properties = properties;
	}
	
	public String getDeploymentItemClass()
	{
		return deploymentItemClass;
	}
	
	public String getLocation()
	{
		return location;
	}
	
	public String getVelocityTemplate()
	{
		return velocityTemplate;
	}
	
	public Map getProperties()
	{
		return properties;
	}
}
