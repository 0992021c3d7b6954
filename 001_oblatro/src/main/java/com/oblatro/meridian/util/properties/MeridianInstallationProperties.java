package com.oblatro.meridian.util.properties;

import com.oblatro.meridian.devtools.PropertyParser;
import com.oblatro.meridian.devtools.ResourceLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class provides access to the profile-specific application.properties
 * via the ResourceLoader or directly from a file.
 */
public class MeridianInstallationProperties {

	//The profile of the application.properties file
	private String profileName = getProfileFromConfiguration();
	
	/**
	 * Read as an environment variable, not a system property, by getProfileFromConfiguration().
	 */
	private static final String CONTROL_MODULE_ENV_KEY = "controlmodule.profile";
	/**
	 * Logger
	 */
	private static final Logger logger =
		Logger.getLogger(MeridianInstallationProperties.class.getName());

	public final static String LOCAL = "local";
	public final static String WEBSPHERE = "Websphere";
	public final static String MERIDIAN_SECURITY_ENABLED = "meridian.security.enabled";
	public final static String CLUSTERENABLED = "cluster.enabled";
	public final static String MQVENDOR_OPENMQ="OpenMQ"; // MQ Vendor supported in Meridian is identified as "local.Meridian.mq.type"
	public final static String ENV_KEY_RMI_HOST = "meridian.rmihost";
	public final static String XML_REPLACEMENT_CHAR = "meridian.xml.replacementchar";
	public final static String AUTH_REALM_NAME = "auth.realm.name";
	public final static String AUTH_REALM_JAAS_CONTEXT = "auth.realm.jaas.context";
    public final static String LOCAL_MERIDAIN_MQ_TYPE ="local.Meridian.mq.type";
    public final static String ERROR_LINE_UTILITY_ENABLED="error.line.utility.enabled";
    public final static String ERROR_LINE_UTILITY_NODE="error.line.utility.node";
    public final static String AUDIT_TO_MESSAGE_NOTES="repository.auditToMessageNotes.enabled";
    public final static String AUDIT_TO_MESSAGE_NOTES_USER="repository.auditToMessageNotes.userId";
    public static final String MERIDIAN_LIBRARY_MODE = "meridian.libraryMode";
	/**
	 * The location from which these properties were obtained
	 */
	private String whereFrom;

	/**
	 * Properties keys
	 */
	public static final String RUN_SCRIPT_TEMPLATE_KEY = "runScriptTemplate";

	/**
	 * Cleared when the parser returns no entries for the chosen profile; getInstance(String,
	 * String) and getInstanceFromClasspath then refuse the instance.
	 */
	private boolean profileExists = true;
	
	/**
	 * An instance of this object
	 */
	private static MeridianInstallationProperties instance;

	/**
	 * Where the stored properties live
	 */
	private Properties properties;

	/**
	 * Construct the application properties
	 *
	 * @param propertiesResource The propertiesResource including path
	 */
	private MeridianInstallationProperties(String propertiesResource, String profile) throws PropertiesException {
		if(logger.isDebugEnabled()){
			logger.debug("MeridianInstallationProperties(propsResource, profile) in synchronized block. Thread id is " + Thread.currentThread().getName());
		}

		// A null profile keeps the value from the environment, falling back to "default".
		if(profile != null){
			profileName = profile;
		}
		if(logger.isDebugEnabled()){
			logger.debug("*MeridianInstallationProperties - " + propertiesResource + " profile name is " + profileName);
		}
		whereFrom = propertiesResource;

		try {
			if(logger.isDebugEnabled()){
				logger.debug("MeridianInstallationProperties()  about to get resource properties for " +
						propertiesResource);
			}
			// The URL is only used for logging; the context loader is tried first, then this
			// class's loader.
			URL url =	Thread.currentThread().getContextClassLoader().getResource(propertiesResource);
			if(url == null){
				url = getClass().getClassLoader().getResource(propertiesResource);
			}
			if(logger.isDebugEnabled()){
				logger.debug("**************** MeridianInstallationProperties properties resource   at url: " + url);
			}
			InputStream propertiesInputStream = ResourceLoader.getInstance().getResourceAsStream(propertiesResource, getClass().getClassLoader());
			// Repeats the identical ResourceLoader call, then falls back to this class's loader
			// directly.
			if(propertiesInputStream == null){
				propertiesInputStream = ResourceLoader.getInstance().getResourceAsStream(propertiesResource, getClass().getClassLoader());
			}
			if(propertiesInputStream == null){
				propertiesInputStream = getClass().getClassLoader().getResourceAsStream(propertiesResource);
			}

			//use the profile parser
			PropertyParser propertyParser = new PropertyParser(
					new InputStreamReader(propertiesInputStream), profileName);

			properties = new java.util.Properties();

			try {
				properties = propertyParser.parse();
				if(logger.isDebugEnabled()){
					logger.debug("MeridianInstallationProperties: " + this +"properties = " + properties);
				}

			    Set s = properties.entrySet ();
			    Iterator iter = s.iterator ();

				// An empty result means the file has no properties for this profile, not that
				// loading failed.
				if(properties.isEmpty()){
					profileExists = false;
				}
			    if(logger.isDebugEnabled()){
			    	while( iter.hasNext() ) {
			        	Map.Entry entry = (Map.Entry) iter.next();
			        	logger.debug("Reading application.properties, property " + entry.getKey() + " has a value of " + entry.getValue());
			       }
			    }
			} catch (Exception ioe) {
				// Parse errors are wrapped here and then wrapped again by the outer catch as a
				// PropertiesException.
				throw (IllegalStateException) new IllegalStateException(
					"Could not load resource '" + propertiesResource + "'")
					.initCause(ioe);
			}

			if(logger.isDebugEnabled()){
				logger.debug("MeridianInstallationProperties(1), loaded properties for profile " + profileName);
			}
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PropertiesException(
                MessageFormat.format(LogCodes.PROPS00001_FAILED_TO_LOAD,
                             new Object[]{propertiesResource}),
                e);
        }
    }

	private MeridianInstallationProperties(String fileName, boolean fromFile, String profile)
                throws PropertiesException {
		if(logger.isDebugEnabled()){
			logger.debug("MeridianInstallationProperties(propsResource,fromfile, profile) in synchronized block. Thread id is " + Thread.currentThread().getName());
		}

		if(profile != null){
			profileName = profile;
		}
        if(logger.isDebugEnabled()){
        	logger.debug("**MeridianInstallationProperties - from file " + fileName+ " and profile is " + profileName);
        }
        whereFrom = fileName;
        // When fromFile is false nothing is loaded and properties stays null, so getters on that
        // instance throw NullPointerException.
        if( fromFile) {
        	try {
                File file = new File( fileName );
                // The stream is not closed here.
                FileInputStream fstream = new FileInputStream( file );
				//use the profile parser
			    PropertyParser propertyParser = new PropertyParser(
						new InputStreamReader(fstream), profileName);

				properties = new java.util.Properties();

				try {
					properties = propertyParser.parse();

					if(properties.isEmpty()){
						profileExists = false;
					}
					if(logger.isDebugEnabled()){
						logger.debug("MeridianInstallationProperties: " + this +"properties = " + properties);
					}
				    if(logger.isDebugEnabled()){

				    Set s = properties.entrySet ();
				    Iterator iter = s.iterator ();
				    	while( iter.hasNext() ) {
				        	Map.Entry entry = (Map.Entry) iter.next();
				        	logger.debug("Reading application.properties, property " + entry.getKey() + " has a value of " + entry.getValue());
				       }
				    }
				} catch (Exception ioe) {
					throw (IllegalStateException) new IllegalStateException(
						"Could not load resource '" + fileName + "'")
						.initCause(ioe);
				}

				if(logger.isDebugEnabled()){
					logger.debug("MeridianInstallationProperties(2), loaded properties for profile " + profileName);
				}
            	}
            catch (Exception e) {
                logger.warn("MeridianInstallationProperties(), from file " + fileName + " cannot read properties" );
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
	public synchronized static MeridianInstallationProperties getInstance(String propertiesResource, String profile) throws PropertiesException {
	    if(logger.isDebugEnabled()){
	    	logger.debug("getInstance(), instance = " + instance +
	    		" propertiesResource=" + propertiesResource);
	    }

		// Only the first call loads; later calls ignore propertiesResource and profile but still
		// recheck profileExists.
		if (instance == null) {
		    instance = new MeridianInstallationProperties(propertiesResource, profile);
		}

		if(!instance.profileExists){
			// The instance stays stored even when its profile is empty, so every later call throws
			// again.
			throw new PropertiesException("The application.properties file does not have any properties for the profile " + profile);
		}

		return instance;
	}

	/**
	 * This is a singleton class
	 * so there has to be a static getInstance method...
	 * @return This object
	 * @throws PropertiesException
	 */
	public static MeridianInstallationProperties getInstance() throws PropertiesException {

		logger.log(Level.DEBUG, "getInstance(). Instance is " + instance);

		// Requires one of the loading methods to have run first, otherwise throws PROPS00002.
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
		if(logger.isDebugEnabled()){
			logger.debug("MeridianInstallationProperties.getProperty(): " + this + "properties = " + properties);
		}
		return properties.getProperty(key);
	}

	/**
	 * Get a boolean value
	 */
	public boolean getBooleanProperty(String key) {
		return Boolean.valueOf(properties.getProperty(key)).booleanValue();
	}

	/**
	 * Get an int value
	 */
	public int getIntegerProperty(String key)
	throws NumberFormatException {
		// A missing key or non-numeric value throws NumberFormatException.
		return Integer.valueOf(properties.getProperty(key)).intValue();
	}

	/**
	 * Get the properties
	 * @return The properties
	 */
	public Properties getProperties() {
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
		// Empty entries are dropped and whitespace is kept: "a,,b" gives ["a", "b"].
		StringTokenizer tokens = new StringTokenizer(property, ",");
		while (tokens.hasMoreTokens()) {
			list.add(tokens.nextToken());
		}
		return list;
	}

	/**
    * Get an instance of MeridianInstallationProperties from a file
    * @param configFile config file
    * @return
    * @throws PropertiesException
    */
	public synchronized static MeridianInstallationProperties getInstanceFromFile(String configFile, String profile)
	    throws PropertiesException {
		if(logger.isDebugEnabled()){
			logger.debug("getInstanceFromFile(): " + configFile);
		}

		MeridianInstallationProperties newInstance =  new MeridianInstallationProperties(configFile, true, profile);
		// Replaces the singleton even when the profile has no properties; profileExists is not
		// checked here.
		instance = newInstance;

	    return newInstance;
	}

	/**
	 * Get an instance of MeridianInstallationProperties from the classpath
	 * @param configFile config file
	 * @return
	 * @throws PropertiesException
	 */
	public synchronized static MeridianInstallationProperties getInstanceFromClasspath(String configFile, String profile)
		throws PropertiesException {
	    if(logger.isDebugEnabled()){
	    	logger.debug("getInstanceFromClasspath(): " + configFile);
	    }
	 	MeridianInstallationProperties newInstance =new MeridianInstallationProperties(configFile, profile);

	 	// Checked before assignment, so an empty profile leaves the previous singleton in place.
	 	if(!newInstance.profileExists){
			throw new PropertiesException("The application.properties file does not have any properties for the profile " + profile);
		}

		instance = newInstance;

		return newInstance;
	}

	public static void setInstanceFromFileForMeridianLibrary(String configFile, String profile)
	   throws PropertiesException{
	    if(logger.isDebugEnabled()){
	    	logger.debug("setInstanceFromFile()");
	    }
	  	// Not synchronized and does not check profileExists.
	  	instance = new MeridianInstallationProperties(configFile, true, profile);
	}

	/**
	 * Check if OpenMQ is the vendor for Meridian
	 * @return true  if OpenMQis the configured Meridian vendor
	 */
	public boolean isOpenMQUsed(){
		return isMQVendor(MQVENDOR_OPENMQ);
	}

	/**
	 * Check if the meridian vendor is as that identified in the mqVendor
	 * param
	 *
	 * @param mqVendor the vendor to check if is the Meridian vendor
	 * @return true  if mqVendor based on "local.Meridian.mq.type"
	 */
	public boolean isMQVendor(String mqVendor){
		// Null or blank vendors never match, even when the configured value is also missing.
		if ( mqVendor ==null || mqVendor.trim().length()<1 )//guard against null params passed
			return false;
		String configuredVendor = getProperty(LOCAL_MERIDAIN_MQ_TYPE);
		// Case-insensitive; a missing configured vendor returns false.
		if(mqVendor.equalsIgnoreCase(configuredVendor))
		return true;
		else
		return false;
	}

	/**
	 * Get the configured Meridian MQ vendor set by configuration as part of config
	 * by the local.Meridian.mq.type property key.
	 *
	 * @return Meridian MQ vendor
	 */
	public String getMQVendor(){
		return getProperty(LOCAL_MERIDAIN_MQ_TYPE);
	}

	public String getRMIHost(){
		// Always returns the four-letter text "null", not a null reference, and ignores
		// ENV_KEY_RMI_HOST.
		String rmiHost = "null";
		return rmiHost;
	}

	public static String getProfileFromConfiguration(){
		String controlModuleProfile = System.getenv(CONTROL_MODULE_ENV_KEY);

		// A value of only whitespace is treated as unset.
		if(controlModuleProfile != null && controlModuleProfile.trim().length() >= 1){
			if(logger.isDebugEnabled()){
				logger.debug(" Control module profile is configured to be " +controlModuleProfile + "as part of JVM environment property");
			}
			return controlModuleProfile;
		}else{
			//by defualt use the default profile
			if(logger.isDebugEnabled()){
				logger.debug(" Control module profile not configured as part of JVM environment property, hence using 'default' profile ");
			}
			return "default";
		}
	}

	public boolean isMeridianSecurityEnabled(){
		String configuredValue = getProperty(MERIDIAN_SECURITY_ENABLED);
		if( configuredValue==null ) {
			return false;
		}
		// Only "true" in any case gives true; anything else gives false.
		return (new Boolean(configuredValue)).booleanValue();
	}

	public String getMeridianDatabaseVendor(){
		return getProperty("meridian.databaseVendor");
	}

	public boolean isErrorLineUtilityEnabled(){
		String configuredValue = getProperty(ERROR_LINE_UTILITY_ENABLED);
		if( configuredValue==null ) {
			return false;
		}
		// Only "true" in any case gives true.
		return (new Boolean(configuredValue)).booleanValue();
	}

	public String getErrorLineUtilityNode(){
		return getProperty(ERROR_LINE_UTILITY_NODE);
	}
}
