/*
 * Holds the message templates for configuration loading. Each starts with its code and uses
 * MessageFormat syntax, where {n} marks an argument and two single quotes print one quote.
 */
package com.oblatro.meridian.deployment.configuration;

public class LogCodes
{
	
	public static final String _revision = "$Id: LogCodes.java,v 1.4 2009-04-09 11:09:54 devuser3 Exp $";
		
	public static final String DEPCONF00001_FOUND_CONFIG = 
		"DEPCONF00001 - Found server configuration for server {0} running on {1}";
	/**
	 * Formatting with "server-groups" gives "DEPCONF00002 - No element of type 'server-groups'
	 * defined."
	 */
	public static final String DEPCONF00002_ELEMENT_NOT_DEFINED = 
		"DEPCONF00002 - No element of type \'\'{0}\'\' defined.";
	public static final String DEPCONF00003_ELEMENT_ADDED =
		"DEPCONF00003 - Element of type \'\'{0}\'\' added: {1}";
	public static final String DEPCONF00004_ELEMENT_NOT_DEFINED = 
		"DEPCONF00004 - \'\'{0}\'\' was referenced as a \'\'{1}\'\', but there is no element of type \'\'{2}\'\'.";
	public static final String DEPCONF00005_CONFIGURATION_READ_ERROR =
		"DEPCONF00005 - Failed to read deployment configuration file.";
	public static final String DEPCONF00006_UNKNOWN_APPSERVER =
		"DEPCONF00006 - Unknown configuration for application server \'\'{0}\'\' on operating systm \'\'{1}\'\'";
	
}
