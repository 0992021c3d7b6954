/*
 * Holds the settings chosen for one application server and operating system pair: RAR location,
 * install and uninstall scripts, named item groups and the resolved default server groups. The
 * builder in this package creates the object and fills it through the package-private setters and
 * adders. getGroupConfiguration resolves a group name against this object's own groups and then
 * the builder's common groups.
 */
package com.oblatro.meridian.deployment.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationServerConfiguration
{
	
	public static final String _revision = "$Id: ApplicationServerConfiguration.java,v 1.4 2006-07-28 10:50:28 devuser2 Exp $";
						
	private String name;
	private String operatingSystem;
	private String rarLocation;
	private List serverGroups;
	private Map groupConfigurations;
	private List installationScripts;
	private List uninstallationScripts;
	
	public ApplicationServerConfiguration(String name, String operatingSystem)
	{
		this.name = name;
		this.operatingSystem = operatingSystem;
		this.serverGroups = new ArrayList();
		this.groupConfigurations = new HashMap();
		this.installationScripts = new ArrayList();
		this.uninstallationScripts = new ArrayList();
	}
	
	public List getServerGroups()
	{
		// Returns the list itself, not a copy, so a caller's changes alter this configuration; the
		// two script getters behave the same way.
		return serverGroups;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getOperatingSystem()
	{
		return operatingSystem;
	}
	
	public void setRarLocation(String location)
	{
		this.rarLocation = location;
	}
	
	public String getRarLocation()
	{
		return rarLocation;
	}
	
	/**
	 * Looks in this server's own groups first and falls back to the common groups, returning null
	 * if neither has the name. A local group with an import is replaced by a new group of the same
	 * name holding its own items followed by the imported ones. For example, local "web" with item
	 * A that imports "base" with B and C gives "web" with A, B, C. The merged group is built
	 * afresh on every call.
	 */
	public DeploymentItemGroupConfiguration getGroupConfiguration(String name)
	{
		DeploymentItemGroupConfiguration itemGroup =
			(DeploymentItemGroupConfiguration)groupConfigurations.get(name);
		if (itemGroup == null)
		{
			itemGroup = ApplicationServerConfigurationBuilder.getInstance().
				getCommonConfigurationGroup(name);
		}
		else if (itemGroup.getCommonGroupImport() != null)
		{
			// The imported name must exist among the common groups. Otherwise importedGroup is
			// null and the addAll below throws NullPointerException.
			DeploymentItemGroupConfiguration importedGroup = ApplicationServerConfigurationBuilder.
				getInstance().getCommonConfigurationGroup(itemGroup.getCommonGroupImport());
			List combinedItems = new ArrayList();
			combinedItems.addAll(itemGroup.getDeploymentItemConfigurations());
			combinedItems.addAll(importedGroup.getDeploymentItemConfigurations());
			itemGroup = new DeploymentItemGroupConfiguration(name,
					itemGroup.getCommonGroupImport(), combinedItems);
		}
		return itemGroup;
	}

	void setServerGroups(List list)
	{
		serverGroups = list;
	}
	
	void addGroupConfigurationMap(Map groups)
	{
		// A group with the same name as one already stored replaces it.
		groupConfigurations.putAll(groups);
	}
	
	public List getInstallationScripts() 
	{
		return installationScripts;
	}

	void addInstallationScript(InstallationScript script) 
	{
		installationScripts.add(script);
	}
	
	public List getUninstallationScripts() 
	{
		return uninstallationScripts;
	}
	
	void addUninstallationScript(InstallationScript script) 
	{
		uninstallationScripts.add(script);
	}
}
