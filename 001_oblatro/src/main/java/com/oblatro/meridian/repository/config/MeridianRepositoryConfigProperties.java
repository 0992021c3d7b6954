package com.oblatro.meridian.repository.config;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Singleton instance of an object that wraps the Properties of the meridianRepositoryConfig.properties file
 * 
 * 
 */
public class MeridianRepositoryConfigProperties
{
  private static final Logger logger = Logger.getLogger(MeridianRepositoryConfigProperties.class.getName());
  
  // Static Variables
  protected static final String REPOSITORY_CONFIG_PROPERTIES_FILE = "meridianRepositoryConfig.properties";
  protected static final String REPOSITORY_CONFIG_PROPERTIES_FOLDER = "repositoryconfig";

  // Internal Variables
  private static MeridianRepositoryConfigProperties instance;

  // Internal Objects
  private Properties configProps;

  private String profileName = null;
  
  /**
   * getInstance
   * 
   * @return instance of MeridianRepositoryConfig
   */
  public synchronized static MeridianRepositoryConfigProperties getInstance()
  {
    logger.log(Level.DEBUG,"getInstance(). Instance is "+instance);
    // No instance is created here; until getInstance(configFile, profile) has run, this method
    // returns null.
    if (instance == null)
    {
      //The instance is expected to have been created already via getInstance(configFile, profile).
    }
    return instance;
  }
  
  /**
   * getInstance
   *
   * @param configFile name of the config file
   * @param profile name of the deployment profile to use (or null)
   * 
   * @return instance of MeridianRepositoryConfigProperties
   * 
   * @throws PropertiesException on error
   */
  public synchronized static MeridianRepositoryConfigProperties getInstance(String configFile, String profile) 
  throws PropertiesException 
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("getInstanceFromClasspath(): " + configFile);
    }
    // Each call builds a new instance and replaces the shared one, so callers that keep a
    // reference to an earlier instance still see the old properties.
    MeridianRepositoryConfigProperties newInstance = new MeridianRepositoryConfigProperties(configFile, true, profile);
    instance = newInstance; 
    return newInstance;
  }

  
  /**
   * Constructor; does not load any properties.
   *
   * @param propertiesResource full path to obtain properties from
   * @param profile name of the deployment profile to use (or null)
   * 
   * @throws PropertiesException on error
   */
  private MeridianRepositoryConfigProperties(String propertiesResource, String profile)
  throws PropertiesException
  {
  }


  /**
   * Constructor
   * 
   * @param fileName name of the file to obtain properties from
   * @param fromFile true if using File, false if from Classpath
   * @param profile name of the deployment profile to use (or null)
   * 
   * @throws PropertiesException on error
   */
  private MeridianRepositoryConfigProperties(String fileName, boolean fromFile, String profile)
  throws PropertiesException
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("MeridianRepositoryConfigProperties(propsResource,fromfile, profile) in synchronized block. Thread id is " + Thread.currentThread().getName());
    }

    //only override the profile if one is provided
    if (profile != null)
    {
      this.profileName = profile;
    }

    if (logger.isDebugEnabled())
    {
      logger.debug("MeridianRepositoryConfigProperties - loading from file " + fileName + " and profile is " + this.profileName);
    }
    // configProps is always created here, even if nothing is loaded later, so getProperty returns
    // null instead of throwing.
    this.configProps = new Properties();

    if (fromFile)
    {
      // Read the externalization flag from the installation properties.
      boolean isRepoConfigExternalized = false;
      isRepoConfigExternalized = MeridianInstallationProperties.getInstance().getBooleanProperty("repository.config.externalized");
      String meridianHomeDir = MeridianInstallationProperties.getInstance().getProperty("meridian.home");
      
      // With externalisation enabled but no meridian.home, this error is logged and loading is
      // skipped below rather than failing construction.
      if (isRepoConfigExternalized)
      {
        if (meridianHomeDir == null || meridianHomeDir.equals(""))
        {
          logger.error("Meridian home is not specified.Repository Configuration Externalization will not be supported.");
        }
      }

      
      if (isRepoConfigExternalized)
      {
        logger.info("Meridian externalisation has been turned on");
      }
      else
      {
        logger.info("Meridian externalisation has been turned off");
      }
      // If the externalization is selected.
      if (isRepoConfigExternalized)
      {
        if (meridianHomeDir != null && !meridianHomeDir.equals(""))
        {
          // The resource name is the bare file name; meridianHomeDir is checked but not used to
          // build the path, and ResourceLoader resolves the name.
          String filePath = REPOSITORY_CONFIG_PROPERTIES_FILE;
    
          try
          {
            //Load the repository config properties through the resource loader
            InputStream fstream = ResourceLoader.getInstance().getResourceAsStream(filePath, this.getClass().getClassLoader());
            // A missing resource leaves the properties empty without logging an error.
            if (fstream != null) {
              configProps.load(fstream);
            }

            if (logger.isDebugEnabled())
            {
              logger.debug("MeridianRepositoryConfigProperties - loaded from file for externalization : " + filePath);
            }  
          }
          catch (FileNotFoundException foEx)
          {
              // Log and proceed without the externalised properties.
              logger.error("MeridianRepositoryConfigProperties(), from file " + filePath + " file not found. Repository Configuration Externalization will not be supported.", foEx);
          }
          catch (Exception ex)
          {
              // Log and proceed without the externalised properties.
              logger.error("MeridianRepositoryConfigProperties(), from file " + filePath + " exception while reading properties.Repository Configuration Externalization will not be supported.", ex);
          }
        } 
      }
    }
  }

  /**
   * Returns the Config properties.
   * @return the object containing the config properties.
   */
  public Properties getProperties()
  {
    return this.configProps;
  }
  
  /**
   * @param key the key to use to search the Properties object for a value
   * @return the Property as a String, or null if the property does not exist
   */
  public String getProperty(String key)
  {
    return this.configProps.getProperty(key);
  }
  
  /**
   * @param key the key to use to search the Properties object for a value
   * @return the Property as an Integer, or null if the property does not exist
   * @throws NumberFormatException if property is not numeric
   */
  public Integer getIntegerProperty(String key)
  throws NumberFormatException
  {
    Integer value = null;
      
    if (this.configProps.getProperty(key) != null)
    {
      // A value that is not a valid integer throws NumberFormatException to the caller and is not
      // returned as null.
      value = Integer.valueOf(this.configProps.getProperty(key));
    }
    
    return value;
  }

}
