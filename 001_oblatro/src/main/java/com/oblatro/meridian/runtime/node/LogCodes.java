/*
 * Holds node-lookup log and exception message templates, each prefixed with its own code.
 * Templates containing {0} are filled with MessageFormat.format, as getTaskRunnerHome does with
 * NODE00008.
 */
package com.oblatro.meridian.runtime.node;

public class LogCodes {
	/** The revision of this file */
	public static final String _revision = "$Id: LogCodes.java,v 1.7.110.1 2011-02-18 15:13:00 devuser1 Exp $";

	/**
	 * The {0} slot takes the JNDI name that was looked up; formatting with "nodeA" yields
	 * "NODE00001 - Failed to lookup node (JNDI name nodeA)".
	 */
	public static String NODE00001_FAILED_TO_LOCATE_NODE = "NODE00001 - Failed to lookup node (JNDI name {0})";
	public static String NODE00002_FAILED_TO_LOCATE_STAGING_QUEUE = "NODE00002 - Failed to locate staging queue resource with JNDI name {0}";
	/**
	 * There is no placeholder here, so any argument given to MessageFormat.format is ignored and
	 * the text is emitted unchanged.
	 */
	public static String NODE00004_FAILED_TO_GET_DEPTH = "NODE00004 - Failed to get depth of node";
	public static String NODE00005_FAILED_TO_LOOKUP_REPOSITORY_FACADE = "NODE00005 - Failed to lookup repository facade with JNDI name {0}";
	public static String NODE00006_FAILED_TO_LOCATE_TXNODE = "NODE00006 - Failed to lookup TXNode (JNDI name {0})";
	public static String NODE00007_FAILED_TO_BROWSE_TXNODE = "NODE00007 - Unable to browse messages on node {0}";
	/**
	 * Filled with the integration flow path passed to getTaskRunnerHome, so "flowA" gives
	 * "NODE00008 - Failed to lookup taskRunner for repository flowA".
	 */
	public static String NODE00008_FAILED_TO_LOCATE_TASK_RUNNER = "NODE00008 - Failed to lookup taskRunner for repository {0}";
	public static String NODE00009_FAILED_TO_LOCATE_DELEGATE_CLASS_NAME = "NODE00009 - Failed to lookup delegate class name with JNDI name {0}";
	public static String NODE00010_FAILED_TO_LOCATE_DELEGATE_REPOSITORY_NAME = "NODE00010 - Failed to lookup delegate repository name with JNDI name {0}";
	public static String NODE00011_FAILED_TO_LOCATE_REPOSITORY_NAME = "NODE00011 - Failed to lookup repository name with JNDI name {0}";
	public static String NODE00012_FAILED_TO_LOCATE_ENVIRONMENTVARIABLE = "NODE00012 - Failed to lookup environment variable with JNDI name {0}";
	public static String NODE00013_FAILED_TO_GET_JNDI_CONTEXT = "NODE00013 - Failed to get JNDI context";
	public static String NODE00014_FAILED_TO_LOCATE_REPOSITORY_CONTROL_CONFIGURATION = "NODE00014 - Failed to lookup the repository control confiuration with JNDI name {0}";
	public static String NODE00015_FAILED_TO_BROWSE_CONTENTS_TXNODE = "NODE00015 - Unable to browse message contents on node {0}";
}
