package com.oblatro.meridian.control.configuration;

/**
 * Holds the external strings used for individual logging tokens within the
 * control module project
 */
public class LogCodes 
{
    //////////////////////////////////////////
	// Constants
    //////////////////////////////////////////

    
	public final static String _revision = "$Id: LogCodes.java,v 1.4 2005-06-03 15:40:57 asmith Exp $";
	
	
    //////////////////////////////////////////
	// Message keys
    //////////////////////////////////////////

    
    /**
     * CCONFIG00001_FAILED_TO_LOOKUP_JNDI_NAME - CCONFIG00001 - Failed to find JNDI name {0}.
     */
    
    public static String CCONFIG00001_FAILED_TO_LOOKUP_JNDI_NAME = "CCONFIG00001 - Failed to find JNDI name {0}";

}
