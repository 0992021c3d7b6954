/*
 * Holds message templates for repository extraction failures, each starting with its own code,
 * where {0} marks the one value that message takes, such as a file name or an encoding.
 */
package com.oblatro.meridian.repository.extract;

/**
 * Log codes relating to extraction of a repository
 * 
 * 
 */
public class LogCodes 
{
	public static final String _revision = "$Id: LogCodes.java,v 1.3 2005-06-03 15:40:53 builduser Exp $";

	public static String REPEXT00001_READ_REPOSITORY_FAILED = "REPEXT00001 - Failed to read repository file {0}";

	public static String REPEXT00002_FILE_WRITE_FAILURE = "REPEXT00002 - Failed to write to file {0}";

	public static String REPEXT00003_ENCODING_ERROR = "REPEXT00003 - Unsupported Encoding - {0}";

}
