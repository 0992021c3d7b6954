package com.oblatro.meridian.repository.config;

import com.oblatro.meridian.repository.naming.RepositoryNaming;
import com.oblatro.meridian.util.format.StringUtils;

/**
 * Class <code>RepositoryConfigPropertyUtil</code> is a utility class. The primary
 * purpose of this class is to provide the relevant methods for forming the keys
 * for the config properties in the meridianRepositoryConfig.properties file.
 * 
 * 
 */
public class RepositoryConfigPropertyUtil
{
  /**
   * Gets the Key name of the Connector config property for the connector located
   * at the specified path passed in. The key is formed by name-spacing the
   * connector name with the folders to which the connector belongs, to the base
   * folder. i.e. the base folder is excluded and rest of the portions of the
   * path replace the '/' with "." are used to create the key.
   * 
   * @param path
   *          path from the root to connector xml file.
   * @return connector name for use as the property in the meridianRepositoryConfig.
   *         properties
   */
  public static String getConnectorConfigPropKey(String path)
  {
    String connectorNameAsProp = "";
    
    String directoryPath = RepositoryNaming.getConnectorDir();
    
    connectorNameAsProp = getConfigNames(path, connectorNameAsProp, directoryPath);
    
    return connectorNameAsProp;
  }

  
  /**
   * Gets the config property key for an xml file below the given directory
   * @param path path from the root to the xml file
   * @param connectorNameAsProp value returned if the path does not match
   * @param directoryPath base directory that is excluded from the key
   * @return connectorNameAsProp
   */
  private static String getConfigNames(String path, String connectorNameAsProp, String directoryPath)
  {
    if (path != null)
    {
      // If any check fails, the caller's default is returned unchanged, which for every public
      // method here is "".
      if (path.startsWith(directoryPath))      
      {
        if(path.endsWith(".xml"))
        {
          int startIndex = directoryPath.length();
          // The key runs from the end of the base directory to the last ".xml". For example, with
          // base "Connectors/" the path "Connectors/a/b.xml" gives "a/b", and then "a.b".
          int endIndex = path.lastIndexOf(".xml");
          String connectorPath = path.substring(startIndex, endIndex);
          // The key keeps whatever separator follows the base directory, so a base without a
          // trailing '/' yields a key that starts with '.'.
          connectorNameAsProp = StringUtils.replaceString(connectorPath,"/",".");
        }
      }
    }
    return connectorNameAsProp;
  }  

  /**
   * Gets the Key name of the Format config property for the format located
   * at the specified path passed in. The key is formed by name-spacing the
   * format name with the folders to which the format belongs, to the base
   * folder. i.e. the base folder is excluded and rest of the portions of the
   * path replace the '/' with "." are used to create the key.
   * 
   * @param path
   *          path from the root to format xml file.
   * @return format name for use in the meridianRepositoryConfig.
   */
  public static String getFormatConfigPropKey(String path)
  {
    String foramatNameAsProp = "";

    String directoryPath = RepositoryNaming.getFormatDir();

    foramatNameAsProp = getConfigNames(path, foramatNameAsProp, directoryPath);

    return foramatNameAsProp;
  }
  
  /**
   * Gets the Key name of the Filter config property for the filter located
   * at the specified path passed in. The key is formed by name-spacing the
   * filter name with the folders to which the filter belongs, to the base
   * folder. i.e. the base folder is excluded and rest of the portions of the
   * path replace the '/' with "." are used to create the key.
   * 
   * @param path
   *          path from the root to filter xml file.
   * @return filter name for use in the meridianRepositoryConfig.
   */
  public static String getFilterConfigPropKey(String path)
  {
    String filterNameAsProp = "";

    String directoryPath = RepositoryNaming.getFilterDir();

    filterNameAsProp = getConfigNames(path, filterNameAsProp, directoryPath);

    return filterNameAsProp;
  }
  

  /**
   * Gets the Key name of the service config property for the service located
   * at the specified path passed in. The key is formed by name-spacing the
   * service name with the folders to which the service belongs, to the base
   * folder. i.e. the base folder is excluded and rest of the portions of the
   * path replace the '/' with "." are used to create the key.
   * 
   * @param path
   *          path from the root to service xml file.
   * @return service name for use in the meridianRepositoryConfig.
   */
  public static String getServiceConfigPropKey(String path)
  {
    String serviceNameAsProp = "";

    String directoryPath = RepositoryNaming.getUserPromptableDir();

    serviceNameAsProp = getConfigNames(path, serviceNameAsProp, directoryPath);

    return serviceNameAsProp;
  }
  

}
