package com.oblatro.meridian.util.properties;

/**
 * This class contains logcodes used in the props package.
 */
public class LogCodes {

    /**
     * CVS Revision
     */
    public static final String _revision = "$Id: LogCodes.java,v 1.3 2005-06-03 15:40:50 asmith Exp $";
    /**
     * This log code is used when the props file cannot be found.
     */
    public static String PROPS00001_FAILED_TO_LOAD =
        "PROPS00001 - Failed to load properties file {0}";
    /**
     * This log code is used when the props object is attemptedto be used before it is initialized
     */
    public static String PROPS00002_NOT_INITIALIZED =
    "PROPS00002 - Properties Object not initialized - no resource specified";
    
}
