package com.oblatro.meridian.repository.loader;

/**
 * A handbook containing the Log Codes for this Module
 * 
 */
public class LogCodes {
    public static final String _revision = "$Id: LogCodes.java,v 1.3 2005-06-03 15:40:54 devuser3 Exp $";

    /**
     * MessageFormat-style pattern: {0} is replaced by the resource name.
     */
    public static String REPLOADER00001_RESOURCE_NOT_PRESENT = "REPLOADER00001 - The resource {0} is not present.";
}
