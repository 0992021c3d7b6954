/*
 * Holds the receptacle log and exception message templates. Each one starts with its own code, and
 * most contain MessageFormat placeholders such as {0} and {1}, which callers fill in with
 * MessageFormat.format, as ReceptacleFactory does with RECEPT00001.
 */
package com.oblatro.meridian.runtime.receptacle;

public class LogCodes
{
	/** RCS Revision info */
	public static final String _revision = "$Id: LogCodes.java,v 1.3 2005-06-03 15:40:54 devuser2 Exp $";

	/**
	 * In MessageFormat the doubled single quote is an escape, so it prints as one apostrophe; a
	 * single quote on its own would start a quoted section and stop {0} from being replaced.
	 */
	public static String RECEPT00001_COULD_NOT_CREATE_RECEPTACLE = "RECEPT00001 - Receptacle for node {0} couldn''t be created.";
	public static String RECEPT00002_ERROR_GETTING_MESSAGE_TRANSFORMER = "RECEPT00002 - Failed to create the MessageTransformer";
	/**
	 * These fields are public static and not final, so any class can reassign a template at
	 * runtime.
	 */
	public static String RECEPT00004_NO_QUEUE_DEFINED = "RECEPT00004 - No queue defined for JMS Receptacle for node {0}";
	public static String RECEPT00005_QUEUE_NOT_FOUND = "RECEPT00005 - Queue {0} not found.";
	public static String RECEPT00006_JMS_CONNECTION_FAILURE = "RECEPT00006 - Unable to make JMS connection";
	public static String RECEPT00007_NAME_NOT_FOUND = "RECEPT00007 - JNDI Naming exception";
	public static String RECEPT00008_NON_TEXT_MESSAGE_RECEIVED = "RECEPT00008 - A non-text message was received on node {0} - type is {1}";
	public static String RECEPT00009_FAILED_TO_GET_JMS_MESSAGE = "RECEPT00009 - Failed to get JMS Message on queue {0}";
	public static String RECEPT00010_ERROR_GETTING_DEPTH = "RECEPT00010 - Error getting depth of receptacle";
	public static String RECEPT00011_FAILED_TO_GET_MESSAGE = "RECEPT00011 - Failed to get message with key {0}";
	public static String RECEPT00012_FAILED_TO_GET_MESSAGE_FROM_NODE = "RECEPT00012 - Failed to get best fit message {0} from node {1}.";
	public static String RECEPT00013_NO_MESSAGE_TABLES_DEFINED = "RECEPT00013 - No message table defined in database definition for node {0}.";

}
