package com.oblatro.meridian.util.properties;

import com.oblatro.meridian.devtools.ResourceLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class provides access to the application.properties via the 
 * ResourceLoader or directly from a file.
 */
public class ApplicationProperties {

    /**
     * CVS revision
     */
    public static final String _revision = "$Id: ApplicationProperties.java,v 1.23 2011/04/13 14:21:37 jdoe Exp $";

    /**
     * Logger
     */
    private static final Logger logger = 
        Logger.getLogger(ApplicationProperties.class.getName());

    public final static String LOCAL = "local";
    public final static String MERIDIAN = "Meridian";
    public final static String WEBSPHERE = "Websphere";
    
    /**
     * Global application properties lock
     */
    private static Object lock = new Object();

    /**
     * The location from which these properties were obtained
     */
    private String whereFrom;
    
    /**
     * Properties keys
     */
    public static final String RUN_SCRIPT_TEMPLATE_KEY = "runScriptTemplate";
    
    /**
     * An instance of this object
     */
    private static ApplicationProperties instance;

    /**
     * Where the stored properties live 
     */    
    private Properties properties;

    /**
     * Construct the application properties
     * 
     * @param propertiesResource The propertiesResource including path
     */
    protected ApplicationProperties(String propertiesResource) throws PropertiesException {
        logger.debug("*ApplicationProperties - " + propertiesResource);
        whereFrom = propertiesResource;

        try {
            logger.debug("ApplicationProperties()  about to get resource properties for " + 
                    propertiesResource);
            // The URL is only logged; the properties are read from the stream below, so a null URL
            // does not stop loading.
            URL url = ResourceLoader.getInstance().getResource(propertiesResource,
                    getClass().getClassLoader());
            logger.debug("**************** Application properties resource   at url: " + url);
            InputStream propertiesInputStream = ResourceLoader.getInstance().getResourceAsStream(propertiesResource, getClass().getClassLoader());
            logger.debug("ApplicationProperties(), got input stream");
            properties = new java.util.Properties();
            // If the resource cannot be found the stream may be null and load throws, which the
            // catch turns into PROPS00001 naming the resource.
            properties.load(propertiesInputStream);
            logger.debug("ApplicationProperties(), loaded properties");
        } 
        catch (Exception e) {
        	e.printStackTrace();
            // Every failure, including a missing resource, reaches callers as a
            // PropertiesException carrying the original cause.
            throw new PropertiesException(
                    MessageFormat.format(LogCodes.PROPS00001_FAILED_TO_LOAD,
                                         new Object[]{propertiesResource}),
                    e);
        }
    }
    
    /**
     * Construct the application properties, either from a file or from the classpath.
     * @param fileName The name of the properties file
     * @param fromFile true to read from the file system, false to read from the classpath
     */
    protected ApplicationProperties(String fileName, boolean fromFile) throws PropertiesException {
        logger.debug("*ApplicationProperties - from file " + fileName);
        whereFrom = fileName;
        // When fromFile is false the properties are read through the classpath branch below
        // instead of the file system.
        if( fromFile) {
        try {
                File file = new File( fileName );
                // The stream is not closed here, so each load keeps a file handle open until it is
                // garbage collected.
                FileInputStream fstream = new FileInputStream( file );
            logger.debug("ApplicationProperties(), got input stream");
            properties = new java.util.Properties();
                properties.load( fstream );
            logger.debug("ApplicationProperties(), loaded properties");
            }
            catch (Exception e) {
                logger.warn("ApplicationProperties(), from file " + fileName + " cannot read properties" );     	
                throw new PropertiesException(
                        MessageFormat.format(LogCodes.PROPS00001_FAILED_TO_LOAD,
                                             new Object[]{fileName}),
                        e);
            }
        }
    	else {
	        logger.debug("*ApplicationProperties - " + fileName);
	
	        try {
	            logger.debug("ApplicationProperties()  about to get resource properties for " + 
	                    fileName);
	            // The context class loader URL is only looked up, never used; the stream comes
	            // from the ResourceLoader with this class's loader.
	            URL url = Thread.currentThread().getContextClassLoader().getResource(fileName);
	            InputStream propertiesInputStream = ResourceLoader.getInstance().getResourceAsStream(fileName,
	            		getClass().getClassLoader());
	            logger.debug("ApplicationProperties(), got input stream");
	            properties = new java.util.Properties();
	            properties.load(propertiesInputStream);
	            logger.debug("ApplicationProperties(), loaded properties");
	        } 
	        catch (Exception e) {
	        	e.printStackTrace();
	            throw new PropertiesException(
	                    MessageFormat.format(LogCodes.PROPS00001_FAILED_TO_LOAD,
	                                         new Object[]{fileName}),
	                    e);
	        }
    	}
    }

    
    /**
     * This is a singleton class
     * so there has to be a static getInstance method...
     * @return This object
     * @throws PropertiesException
     */
    public static ApplicationProperties getInstance(String propertiesResource) throws PropertiesException {
        logger.debug("getInstance(), instance = " + instance + 
        		" propertiesResource=" + propertiesResource);
        
        // Double-checked creation: only the first call's resource is loaded, and later calls
        // return that instance whatever resource they pass.
        if (instance == null) {
            synchronized (lock) {
                // Rechecked under the lock so two threads racing past the first test build only
                // one instance.
                if (instance == null) {
                    instance = new ApplicationProperties(propertiesResource);
                }
            }
        }
        return instance;
    }
    
    /**
     * Test if the props file is initialised.
     */
    public static boolean isPropsFileInitialised() {
        if (instance == null) {
            return false;
        }
        else {
            return true;
        }
    }
    
    
    

    /**
     * This is a singleton class
     * so there has to be a static getInstance method...
     * @return This object
     * @throws PropertiesException
     */
    public static ApplicationProperties getInstance() throws PropertiesException {
        
        logger.log(Level.DEBUG, "getInstance(). Instance is " + instance);
        
        // Callers must first call getInstance(String) or setInstanceFromFileForMeridianLibrary,
        // otherwise this fails with PROPS00002.
        if (instance == null) {    
            throw new PropertiesException(LogCodes.PROPS00002_NOT_INITIALIZED);
        }
        return instance;	
    }
    /**
     * Get the value of a property.
     * @param key The key of the property
     * @return The value of the property
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }
    
    /**
     * Get a boolean value
     */
    public boolean getBooleanProperty(String key)
    {
    	// A missing key or any text other than "true" in any case gives false.
    	return Boolean.valueOf(properties.getProperty(key)).booleanValue();
    }
    
    /**
     * Get an int value
     */
    public int getIntegerProperty(String key)
      throws NumberFormatException
    {
        // A missing key or non-numeric value throws NumberFormatException; for example "42" gives
        // 42 and " 42" fails.
        return Integer.valueOf(properties.getProperty(key)).intValue();
    }
    
    /**
     * Get the properties
     * @return The properties
     */
    public Properties getProperties() {
        // Returns the live Properties object, so changes made by callers are seen by every user of
        // this instance.
        return properties;
    }
    
    /**
     * Gets the property, interpreting it as a comma separated list.
     * @param key The key which returns the list
     * @return The List for that key
     */
    public List getPropertyList(String key) {
        List list = new ArrayList();
        String property = getProperty(key);
        if (property == null) {
            return list;
        }
        // Empty tokens are dropped and whitespace is kept: "a,,b " gives ["a", "b "].
        StringTokenizer tokens = new StringTokenizer(property, ",");
        while (tokens.hasMoreTokens()) {
            list.add(tokens.nextToken());
        }
        return list;
    }
    
    /**
     * Get an instance of ApplicationProperties from a file
     * @param configFile config file
     * @return
     * @throws PropertiesException
     */
    public static ApplicationProperties getInstanceFromFile(String configFile) 
    throws PropertiesException {
        logger.debug("getInstanceFromFile(): " + configFile);
        // Builds a separate object each call and leaves the shared singleton unchanged.
        ApplicationProperties newInstance =  new ApplicationProperties(configFile, true);
        return newInstance;
    }
    
  /**
   * Get an instance of ApplicationProperties from the classpath
   * @param configFile config file
   * @return
   * @throws PropertiesException
   */
  public static ApplicationProperties getInstanceFromClasspath(String configFile) 
  throws PropertiesException {
      logger.debug("getInstanceFromClasspath(): " + configFile);
      ApplicationProperties newInstance = new ApplicationProperties(configFile, false);
      return newInstance;
  }
  
  public static void setInstanceFromFileForMeridianLibrary(String configFile, boolean fromFile)
          throws PropertiesException{
      logger.debug("setInstanceFromFile()");
      // Replaces the singleton outright with no lock, unlike getInstance(String).
      instance = new ApplicationProperties(configFile, fromFile);
  }
}
