package com.oblatro.meridian.util.logging;

import com.oblatro.meridian.runtime.node.LookupUtil;

import org.apache.log4j.MDC;

/** Provides static methods for designating which portion of the Meridian suite
	is currently running.
	
*/
public class ComponentDesignator
	{
	public static final String _revision = "$Id: ComponentDesignator.java,v 1.10 2008-11-18 12:56:38 userA Exp $";
	public static final String CONTROL_MODULE = "ControlModule";
	public static final String CONSOLE = "Console";
	public static final String EXPLORER = "Explorer";
	public static final String DEPLOYER = "Deployer";
	public static final String PATCHER = "Patcher";
	public static final String REPOSITORY = "Repository";
	public static final String INSTALLATION = "Installation";
	public static final String REGRESSION_TEST = "Regression Test";
	public static final String OTHER = "";

	/**
	 * Starts as "Unspecified" until setComponent is called; it is a plain static field, so every
	 * thread in the JVM shares one value.
	 */
	public static String myComponent = "Unspecified";
	
	/**
	 *	Set the current component and store it in the log4j MDC under "component".
	 */	
	public static void setComponent(String componentName)
		{
		myComponent = componentName;
		// Storing it in the log4j MDC lets layouts print it, but MDC values are per thread, so
		// other threads do not pick it up.
		MDC.put("component",componentName);	
		}
	/**
	 *	Returns the current component; for the repository the repository name is appended.
	 */
	public static String getComponent()
		{
		String component = "";
		// Compared with equals, so a null component set through setComponent throws a
		// NullPointerException here.
		if (myComponent.equals(REPOSITORY))
			{
			try
				{
				// Any exception from the repository lookup is caught and replaced by a fixed
				// message instead of being passed to the caller.
				component = REPOSITORY + ":" + LookupUtil.getInstance().getRepositoryName();
				}
			catch(Exception e)
				{
				e.printStackTrace();
				component = "Repository name cannot be found";
				}
			}
		else if (myComponent.equals(CONTROL_MODULE))
			{
			try
				{
				component = CONTROL_MODULE;
				}
			catch(Exception e)
				{
				e.printStackTrace();
				component = "Repository name cannot be found";
				}
			}
		else
			{
			component = myComponent;
			}
		return component;
		}
	}
