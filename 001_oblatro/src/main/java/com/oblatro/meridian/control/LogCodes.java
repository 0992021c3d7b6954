/*
 * Holds the control module's log message texts as public static strings. Callers pass one,
 * together with its arguments, to MessageFormat.format, which puts the first argument where {0}
 * appears. NodePrompter does this with CONTROL00004 and the node name when it cannot look up the
 * remote node.
 */
package com.oblatro.meridian.control;

/**
 * Container for log codes for the Meridian Control module.
 */
public class LogCodes {
	public static final String _revision = "$Id: LogCodes.java,v 1.5 2005-06-03 15:40:55 devtwo Exp $";

	public static String CONTROL00001_REPOSITORY_ALREADY_STARTED = "CONTROL00001 - Repository {0} is already started.";
	public static String CONTROL00002_REPOSITORY_NOT_RUNNING = "CONTROL00002 - Repository {0} cannot be stopped as it is not running.";
	/**
	 * Has no {0} placeholder, so it can be logged as it stands, without being formatted.
	 */
	public static String CONTROL00003_REPOSITORY_LIST_NOT_RETRIEVED = "CONTROL00003 - Could not get list of repositories from Application server.";
	public static String CONTROL00004_REMOTE_NODE_REFERENCE_NOT_RETRIEVED = "CONTROL00004 - Could not get a reference to the remote node {0} doing a JNDI lookup";
	public static String CONTROL00005_NODE_LIST_NOT_RETRIEVED = "CONTROL00004 - Could not get list of nodes for repository {0}";
	public static String CONTROL00006_USER_PROMPTABLE_REFERENCE_NOT_RETRIEVED = "CONTROL0006 - Could not get user promptable {0} for a JNDI lookup";
}
