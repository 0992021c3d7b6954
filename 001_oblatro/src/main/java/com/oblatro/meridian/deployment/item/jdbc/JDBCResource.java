/*
 * Describes one JDBC connection pool as a deployable item and works out where its driver jar lives
 * on the target server. createItemForConnector passes the connector's name, app-server connector
 * name and properties to the protected constructor. The constructor fills fullJarPath and
 * jdbcPathName either from a jdbc_classpath deployment property or by building the path from
 * meridian.home, the configured operating system and the repository's cluster flag. The getters
 * then return bare or JNDI-qualified names and the computed values.
 */
package com.oblatro.meridian.deployment.item.jdbc;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.JNDINames;
import com.oblatro.meridian.deployment.configuration.ApplicationServerConfiguration;
import com.oblatro.meridian.deployment.configuration.ApplicationServerConfigurationBuilder;
import com.oblatro.meridian.deployment.item.ConnectorRelatedItem;
import com.oblatro.meridian.deployment.item.DeploymentItem;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class JDBCResource extends ConnectorRelatedItem
{
	public static final String _revision = "$Id: JDBCResource.java,v 1.19 2009-04-09 11:09:54 devuser3 Exp $";
	private String poolName;
	private Map poolProperties;
	private Map dbProperties;
	private String fullJarPath;
	private String jdbcPathName;
	private Logger logger = Logger.getLogger(JDBCResource.class.getName());
	/**
	 * Names of driver-location variables. A path built for a clustered repository refers to one of
	 * them as ${NAME}, and jdbcPathName records which one.
	 */
	private static final String ORACLE_DRIVER_PATH = "M4_ORACLE_JDBC_DRIVER_PATH";
	private static final String DB2_DRIVER_PATH = "M4_DB2_JDBC_DRIVER_PATH";
	private static final String MSSQLSERVER_DRIVER_PATH = "MSSQLSERVER_JDBC_DRIVER_PATH";
	public JDBCResource()
	{
	}

	protected JDBCResource(	String poolName,
								String appServerConnectorName,
						        Map poolProperties,
								String location, String velocityTemplate,
								Map properties,
								DeployableRepository repository)
	{
		super(location, velocityTemplate, properties, repository);
		
		String meridianHome = System.getProperty("meridian.home");

		// First, there may be the path info in the deployment config, which is passed to us in the properties.
		if(properties.containsKey("jdbc_classpath"))
		{
			fullJarPath = (String)properties.get("jdbc_classpath");
			// Checks the Oracle, DB2 and SQL Server names in that order and keeps the first one
			// found in the path. If none matches, jdbcPathName stays null and only a warning is
			// logged.
			if(fullJarPath != null && fullJarPath.indexOf(ORACLE_DRIVER_PATH) != -1)
			{
				jdbcPathName = ORACLE_DRIVER_PATH;
			}
			else if(fullJarPath != null && fullJarPath.indexOf(DB2_DRIVER_PATH) != -1)
			{
				jdbcPathName = DB2_DRIVER_PATH;
			}
			else if(fullJarPath != null && fullJarPath.indexOf(MSSQLSERVER_DRIVER_PATH) != -1)
			{
				jdbcPathName = MSSQLSERVER_DRIVER_PATH;
			}
			else
			{
				logger.warn("Unable to determine the type the JDBC connector with full driver jar path " +
						fullJarPath);
			}
			
			logger.debug("JDBCResource(): Got jdbc_classpath from file appserverconfig.xml!");
		}
		else
		{
			// The classpath isn't there from the deployconfig stuff, so we'll have to make it by hand.
			String jarName = (String)poolProperties.get("DriverJarFile");
			// DriverJarFile takes precedence over Classpath. If neither is set, jarName stays null
			// and string concatenation appends the text "null" to any path built below.
			if (jarName == null)
			{
				jarName = (String) poolProperties.get("Classpath");
			}
			logger.debug("JDBCResource():  meridian.home = " + meridianHome + " jarName = " + jarName);
			// Without meridian.home no path is built, so fullJarPath and jdbcPathName stay null.
			if (meridianHome != null)
			{
				String separator = null;
		
				// Get the appserver config and find out what operating system it's on.  That tells us how to build the jar's path.
				// We build it like this instead of using a File object so that we can build the path for remote machines as well.
				ApplicationServerConfiguration appServerConfig = ApplicationServerConfigurationBuilder.getConfigInstance();
				String newMeridianHome = "";
				if (appServerConfig == null)
				{
					logger.error ("JDBCResource(): Attempted to get the application server config before it was loaded");
				}
				else if (appServerConfig.getOperatingSystem().equals("Windows"))
				{
					// It's running Windows, so we have to simulate File.separator
					separator = "\\\\";
					String bigSeparator = "\\\\\\\\";
					// Splits meridian.home on backslashes and rejoins the parts with two backslash
					// characters, so C:\meridian becomes C:\\meridian. StringTokenizer drops empty
					// parts, so repeated or leading backslashes collapse.
					StringTokenizer strTok = new StringTokenizer(meridianHome, "\\");
					boolean firstGo = true;
					while (strTok.hasMoreTokens())
					{
						String token = strTok.nextToken();
						if (firstGo)
						{
							firstGo = false;
						}
						else
						{
							newMeridianHome += separator;
						}
						newMeridianHome += token;
					}
				}
				else
				{
					// Not Windows, so use a forward slash
					separator = "/";
					// meridian.home is used as is only when deploymentOnUnix is "true" in any
					// case. Otherwise the meridian4.remoteHome system property supplies the home.
					String deploymentOnUnix = System.getProperty("deploymentOnUnix");
					if(deploymentOnUnix != null && deploymentOnUnix.equalsIgnoreCase("true"))
						newMeridianHome=meridianHome;
					else {
						newMeridianHome=System.getProperty("meridian4.remoteHome");
					}
				}
				
				
				if(!repository.getClusterEnabled())
				{
					// A non-clustered repository gets a path of the form home/java/lib/jar, for
					// example /opt/meridian/java/lib/ojdbc.jar on Unix.
					fullJarPath = newMeridianHome
						+ separator
						+ "java"
						+ separator
						+ "lib"
						+ separator
						+ jarName;
					
				}
				else if(appServerConnectorName != null && appServerConnectorName.startsWith("Oracle"))
				{
					// For a clustered repository, the driver directory is left as a variable
					// chosen by the app-server connector name prefix. For example, an Oracle
					// connector with jar ojdbc.jar on Unix gets
					// ${M4_ORACLE_JDBC_DRIVER_PATH}/ojdbc.jar.
					logger.debug("JDBC connector " + poolName + " is an Oracle based.");
						
					jdbcPathName = ORACLE_DRIVER_PATH;
					fullJarPath = "${" + jdbcPathName + "}"
						+ separator + jarName;
				}
				else if(appServerConnectorName != null && appServerConnectorName.startsWith("DB2"))
				{
					logger.debug("JDBC connector " + poolName + "}"
							+ " is a DB2 based.");
					
					jdbcPathName = DB2_DRIVER_PATH;
					fullJarPath = "${" + jdbcPathName + "}"
						+ separator + jarName;
				}
				else if(appServerConnectorName != null && appServerConnectorName.startsWith("MSSqlServer"))
				{
					logger.debug("JDBC connector " + poolName + " is an MSSQLServer based.");
					
					jdbcPathName = MSSQLSERVER_DRIVER_PATH;
					fullJarPath = "${" + jdbcPathName + "}"
						+ separator + jarName;
				}
				
				else
				{
					// An unrecognised prefix falls back to the same home/java/lib path used
					// without clustering, and jdbcPathName stays null.
					logger.warn("Unable to determine the type the JDBC connector " + poolName +
									" from its AppServerConnector " + appServerConnectorName);
					
					fullJarPath = newMeridianHome
						+ separator
						+ "java"
						+ separator
						+ "lib"
						+ separator
						+ jarName;
				}
				
				logger.debug("JDBCResource(), fullJarPath = " + fullJarPath);
				
				
			}
			else if (jarName != null)
			{
				// There is a jar defined in the connector part of the repository, but there is no
				// Meridian home set, so the application server will have no idea where the jar file actually is.
				logger.error("JDBCResource() - JDBC connector " + poolName + " has"
						+ " jar file defined, but no meridian.home"
						+ " path to that file. "
						+ "The application server will not be able to find the file " + jarName);
			}
		}
		
		this.poolName = poolName;
		// poolProperties has to be non-null, because the URL lookup below reads it on every path
		// through the constructor.
		this.poolProperties = poolProperties;
		this.dbProperties = new HashMap();
		// dbProperties holds at most the URL entry and is left empty when the pool has no URL.
		Object o = (Object)poolProperties.get("URL");
		if (o != null)
		{
			dbProperties.put("URL", o);
		}
	}

	public void addDeploymentItem(DeploymentItem newItem)
	{
	}

	public String getJndiName() throws RepositoryCacheException
	{
		return JNDINames.getJDBCResourceJNDI(repository.getPackageName(), poolName);
	}

	/**
	 * Returns the JNDI pool name, qualified by the package name; getShortPoolName gives the name
	 * as stored.
	 */
	public String getPoolName()
	{
		return JNDINames.getJDBCPoolJNDI(repository.getPackageName(), poolName);
	}

	public String getFullJarPath()
	{
		return fullJarPath;
	}

	public String getJdbcPathName()
	{
		return jdbcPathName;
	}
	
	public String getShortPoolName()
	{
		return poolName;
	}
	
	public Map getPoolProperties()
	{
		// Logs each entry at debug level, masking the value of any key that contains "password" in
		// any case. It then returns the stored map itself, not a copy. Keys and values are cast to
		// String, so a non-String entry throws ClassCastException.
		Set s = poolProperties.entrySet();
		Iterator iter = s.iterator();
		while(iter.hasNext())
		{
			Map.Entry e = (Map.Entry)iter.next();
			String key = (String) e.getKey();
			String value = (String)e.getValue();
			// Never write password values to the log
			if (key != null && key.toLowerCase().indexOf("password") != -1)
			{
				value = "********";
			}
			logger.debug("getPoolProperties for "+ poolName +" key is " + key + " " + "value is " + value) ;
		}
		return poolProperties;
	}
	
	public Map getDbProperties()
	{
		return dbProperties;
	}
	public Object createItemForConnector(ConnectorInfo connectorInfo, String location, String velocityTemplate, Map properties, DeployableRepository repository)
	{
		String poolName = connectorInfo.getName();
		String appServerConnectorName = connectorInfo.getAppServerConnector();
		Map connectorProperties = connectorInfo.getProperties();

		return (new JDBCResource(poolName, appServerConnectorName, connectorProperties,
				location, velocityTemplate, properties, repository));
	}

}
