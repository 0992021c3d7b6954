/*
 * Holds the text templates for log codes LOG00001 and LOG00002; each has numbered placeholders
 * such as {0} for the values to insert.
 */
package com.oblatro.meridian.util.logging;

public class LogCodes 
	{
	public static final String _revision = "$Id: LogCodes.java,v 1.3 2005-06-03 15:40:53 userB Exp $";
	public static final String LOG00001_REPORT_LOG_MECHANISM = "LOG00001 - Using {0} logging mechanism, via class {1}.";
    public static final String LOG00002_OBTAIN_LOGGER_FAILED = "LOG00002 - Failed to get logger using {0}.";
	}
