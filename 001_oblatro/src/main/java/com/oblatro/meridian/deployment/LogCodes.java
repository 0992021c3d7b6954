/*
 * Holds the fixed log texts for the deployment application's start, completion and failure; the
 * command-line failure text carries a {0} argument slot in MessageFormat style.
 */
package com.oblatro.meridian.deployment;

public class LogCodes
{

	public static final String _revision = "$Id: LogCodes.java,v 1.3 2005-06-03 15:40:59 devuser2 Exp $";
		
	public static final String DEPLOY00001_APP_STARTED = 
		"DEPLOY00001 - DeploymentApplication started.";
	public static final String DEPLOY00002_APP_COMPLETED = 
		"DEPLOY00002 - DeploymentApplication completed.";
	public static final String DEPLOY00003_APPLICATION_FAILURE = 
		"DEPLOY00003 - DeploymentApplication failed.";
	public static final String DEPLOY00004_COMMAND_LINE_ARGUMENTS_FAILURE = 
		"DEPLOY00004 - DeploymentApplication failed due to missing command line arguments: {0}";
}
