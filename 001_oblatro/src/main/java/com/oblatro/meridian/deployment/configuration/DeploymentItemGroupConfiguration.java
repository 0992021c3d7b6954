/*
 * Names a group of deployment item configurations and an optional common group to import, which is
 * null when there is none. ApplicationServerConfiguration.getGroupConfiguration reads that import
 * name and, when it is set, builds a new group joining both item lists.
 */
package com.oblatro.meridian.deployment.configuration;

import java.util.List;

public class DeploymentItemGroupConfiguration
{
	
	public static final String _revision = "$Id: DeploymentItemGroupConfiguration.java,v 1.5 2005-06-03 15:40:56 devuser2 Exp $";
	
	private String groupName;
	private String commonGroupImport;
	private List deploymentItemConfigurations;
	
	public DeploymentItemGroupConfiguration(String groupName, String commonGroupImport, 
		List deploymentItemConfigurations)
	{
		this.groupName = groupName;
		this.commonGroupImport = commonGroupImport;
		this.deploymentItemConfigurations = deploymentItemConfigurations;
	}
	
	public List getDeploymentItemConfigurations()
	{
		return deploymentItemConfigurations;
	}
	
	public String getGroupName()
	{
		return groupName;
	}
	
	public String getCommonGroupImport()
	{
		return commonGroupImport;
	}
}
