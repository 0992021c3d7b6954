/*
 * Holds a script's name, path and parameter strings in document order; the list is kept as passed
 * in, so later changes to it show through.
 */
package com.oblatro.meridian.deployment.configuration;

import java.util.List;

public class InstallationScript
{
	
	public static final String _revision = "$Id: InstallationScript.java,v 1.5 2005-06-03 15:40:56 devuser2 Exp $";
		
	private String name;
	private String path;
	private List parameterList;
	
	public InstallationScript(String name, String path, List parameterList)
	{
		this.name = name;
		this.path = path;
		this.parameterList = parameterList;
	}
	
	public String getName()
	{
		return name;
	}
	
	public List getParameterList()
	{
		return parameterList;
	}
	
	public String getPath()
	{
		return path;
	}
}
