package com.oblatro.meridian.deployment;

/**
 * This class contains the property keys used by the deployment components.
 *
 */
public class DeploymentApplicationProperties {
    
    public static final String _revision = 
            "$Id: DeploymentApplicationProperties.java,v 1.3 2005-06-03 15:40:59 asmith Exp $";
    
    /**
     * Property key names; they must match the keys used in the properties files.
     */
    public static final String KEEP_TEMP_FILES_ON_EXIT_KEY = 
            "keepTempFilesOnExit";
    public static final String ADDITIONAL_JAR_FILES = 
            "additionalJarFiles";
    
}
