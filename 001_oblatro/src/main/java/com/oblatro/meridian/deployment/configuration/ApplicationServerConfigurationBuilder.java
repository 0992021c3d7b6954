/*
 * Reads the appserverconfig.xml resource and builds an ApplicationServerConfiguration for a
 * requested server name and operating system. One lazily created instance holds the common item
 * groups. They are parsed from the first common-configurations element on the first load and then
 * reused by later loads and by ApplicationServerConfiguration.getGroupConfiguration.
 * loadConfiguration scans the application-server-configuration elements. For a match it builds the
 * install and uninstall scripts, the element's own item groups and its default server groups, then
 * stores the result in a static field that getConfigInstance returns. Every failure reaches the
 * caller as InvalidConfigurationException.
 */
package com.oblatro.meridian.deployment.configuration;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ApplicationServerConfigurationBuilder
{
	
	public static final String _revision = "$Id: ApplicationServerConfigurationBuilder.java,v 1.8.32.1 2010-09-22 14:04:52 devuser1 Exp $";
							
	private static Logger logger =
		Logger.getLogger(ApplicationServerConfigurationBuilder.class.getName());
	
	/**
	 * Null until a loadConfiguration call succeeds; after that it holds the result of the latest
	 * successful call.
	 */
	private static ApplicationServerConfiguration myAppServerConfig = null;
	
	private static final String APP_SERVER_CONFIG_RESOURCE = "/appserverconfig.xml";
	
	private static final String DEPLOYMENT_ITEM_DEFINITIONS = "deployment-item-definitions";
	private static final String COMMON_CONFIGURATIONS = "common-configurations";
	private static final String ITEM_GROUP = "item-group";
	private static final String GROUP_NAME = "group-name";
	private static final String COMPONENT = "component";
	private static final String CLASSNAME = "classname";
	private static final String LOCATION = "location";
	private static final String TEMPLATE = "template";
	private static final String COMPONENT_PROPERTY = "component-property";
	private static final String JDBC_DRIVER_JAR = "jdbc-driver-jar";
	/**
	 * This is a property key written into component properties, not an XML tag.
	 */
	private static final String JDBC_JAR_CLASSPATH_PROPERTY = "jdbc_classpath";
	private static final String PROPERTY_NAME = "property-name";
	private static final String PROPERTY_VALUE = "property-value";
	
	private static final String APPLICATION_SERVER_CONFIGURATION = "application-server-configuration";
	private static final String SERVER_NAME = "server-name";
	private static final String OPERATING_SYSTEM = "operating-system";
	private static final String RAR_LOCATION = "rar-location";	
	private static final String SERVER_GROUPS = "server-groups";
	private static final String SERVER_GROUP = "server-group";
	private static final String COMMON_GROUP_IMPORT = "common-group-import";
	private static final String INSTALLATION_SCRIPTS = "installation-scripts";
	private static final String UNINSTALLATION_SCRIPTS = "uninstallation-scripts";
	private static final String SCRIPT = "script";
	private static final String SCRIPT_NAME = "script-name";
	private static final String SCRIPT_PATH = "script-path";
	private static final String SCRIPT_PARAM = "script-param";
	
	/**
	 * Created on the first getInstance call; synchronized there so concurrent first calls still
	 * produce only one instance.
	 */
	private static ApplicationServerConfigurationBuilder instance;
	
	/**
	 * Null until the first loadConfiguration call gets past parsing; from then on it is shared by
	 * every configuration built.
	 */
	private Map commonConfigurationGroups;
	
	private ApplicationServerConfigurationBuilder()
	{
		// Override the default constructor to make it private.
	}
	
	public static synchronized ApplicationServerConfigurationBuilder getInstance()
	{
		if (instance == null)
		{
			instance = new ApplicationServerConfigurationBuilder();
		}
		return instance;
	}
	
	public ApplicationServerConfiguration loadConfiguration(
		String appServerName, String operatingSystem) 
		throws InvalidConfigurationException
	{
		try
		{
			// The resource is opened and parsed again on every call, while the common groups are
			// taken from the first call only.
			InputStream is = ResourceLoader.getInstance().
				getResourceAsStream(APP_SERVER_CONFIG_RESOURCE, this.getClass().getClassLoader());
			
			DocumentBuilder builder;
			Document configurationDocument;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try
			{
				// Don't resolve external entities while reading the configuration.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException pce)
			{
				// The parser doesn't support these features; carry on with its defaults.
			}
			builder = factory.newDocumentBuilder();
			configurationDocument = builder.parse(is);
			
			if (commonConfigurationGroups == null)
			{
				// This needs setting up, as all configurations will require it.
				commonConfigurationGroups = new HashMap();
				// If the document has no common-configurations element, item(0) gives null and
				// getItemGroups throws NullPointerException, which the catch below turns into
				// DEPCONF00005.
				Element commonConfigurations = (Element)configurationDocument.
					getElementsByTagName(COMMON_CONFIGURATIONS).item(0);
				getItemGroups(commonConfigurations, commonConfigurationGroups);
			}
			
			// Find the server configuration to look for.
			NodeList serverConfigurations = configurationDocument.
				getElementsByTagName(APPLICATION_SERVER_CONFIGURATION);
			ApplicationServerConfiguration appServerConfig = null;
			int i;
			// The loop does not stop at a match, so if several elements match, each one is built
			// and the last one is kept.
			for (i = 0; i < serverConfigurations.getLength(); i++)
			{
				Element thisConfiguration = (Element)serverConfigurations.item(i);
				String currentAppServer = getUniqueTagValue(thisConfiguration, SERVER_NAME);
				String currentOperatingSystem =
					getUniqueTagValue(thisConfiguration, OPERATING_SYSTEM);
				String rarLocation = getUniqueTagValue(thisConfiguration, RAR_LOCATION);
				// A missing server-name element yields null and throws here, ending as
				// DEPCONF00005. A missing operating-system element only makes equalsIgnoreCase
				// return false, so that element never matches. Both comparisons ignore case.
				if (currentAppServer.equalsIgnoreCase(appServerName) &&
					operatingSystem.equalsIgnoreCase(currentOperatingSystem))
				{
					logger.info("DEPCONF00001 - Found server configuration for server " + currentAppServer
						+ " running on " + currentOperatingSystem);
					// Built with the caller's spelling of the names, not the spelling found in the
					// XML.
					appServerConfig = new ApplicationServerConfiguration(appServerName, operatingSystem);
					appServerConfig.setRarLocation(rarLocation);
					
					NodeList installationScriptsContainer = thisConfiguration.getElementsByTagName(
						INSTALLATION_SCRIPTS);
					// Only the first installation-scripts element is read. If there is none,
					// loading fails with DEPCONF00002 naming that tag.
					if (installationScriptsContainer == null ||
						installationScriptsContainer.getLength() == 0)
					{
						throw new InvalidConfigurationException(MessageFormat.format(
							LogCodes.DEPCONF00002_ELEMENT_NOT_DEFINED,
							new Object[] { INSTALLATION_SCRIPTS }));
					}
					// getElementsByTagName searches all descendants, so every script below the
					// container counts, in document order.
					NodeList installationScriptList = ((Element)installationScriptsContainer.item(0)).
						getElementsByTagName(SCRIPT);
					for (int scriptNo = 0; scriptNo < installationScriptList.getLength(); scriptNo++)
					{
						Element scriptElement = (Element)installationScriptList.item(scriptNo);
						String scriptName = getUniqueTagValue(scriptElement, SCRIPT_NAME);
						String scriptPath = getUniqueTagValue(scriptElement, SCRIPT_PATH);
						NodeList params = scriptElement.getElementsByTagName(SCRIPT_PARAM);
						ArrayList paramList = new ArrayList();
						for (int paramNo = 0; paramNo < params.getLength(); paramNo++)
						{
							Element paramElement = (Element)params.item(paramNo);
							// Takes the text of the first child node, so an empty script-param
							// element has no child and throws NullPointerException, reported as
							// DEPCONF00005.
							String nextParam = paramElement.getChildNodes().item(0).getNodeValue();
							paramList.add(nextParam);
						}
						logger.debug("DEPCONF00003 - Element of type '" + INSTALLATION_SCRIPTS
								+ "' added: " + scriptName);
						appServerConfig.addInstallationScript(
							new InstallationScript(scriptName, scriptPath, paramList));
					}
					
					NodeList unInstallationScriptsContainer = thisConfiguration.getElementsByTagName(
						UNINSTALLATION_SCRIPTS);
					// The uninstall scripts follow the same rules as the install scripts: the
					// container is required and only its first occurrence is read.
					if (unInstallationScriptsContainer == null ||
						unInstallationScriptsContainer.getLength() == 0)
					{
						throw new InvalidConfigurationException(MessageFormat.format(
							LogCodes.DEPCONF00002_ELEMENT_NOT_DEFINED,
							new Object[] { UNINSTALLATION_SCRIPTS }));
					}
					NodeList unInstallationScriptList =
						((Element)unInstallationScriptsContainer.item(0)).
						getElementsByTagName(SCRIPT);
					for (int scriptNo = 0; scriptNo < unInstallationScriptList.getLength(); scriptNo++)
					{
						Element scriptElement = (Element)unInstallationScriptList.item(scriptNo);
						String scriptName = getUniqueTagValue(scriptElement, SCRIPT_NAME);
						String scriptPath = getUniqueTagValue(scriptElement, SCRIPT_PATH);
						NodeList params = scriptElement.getElementsByTagName(SCRIPT_PARAM);
						ArrayList paramList = new ArrayList();
						for (int paramNo = 0; paramNo < params.getLength(); paramNo++)
						{
							Element paramElement = (Element)params.item(paramNo);
							String nextParam = paramElement.getChildNodes().item(0).getNodeValue();
							paramList.add(nextParam);
						}
						logger.debug("DEPCONF00003 - Element of type '" + UNINSTALLATION_SCRIPTS
								+ "' added: " + scriptName);
						appServerConfig.addUninstallationScript(
							new InstallationScript(scriptName, scriptPath, paramList));
					}
					
					// Take this configuration's default server groups.
					NodeList defaultGroupNodeListContainer =
						thisConfiguration.getElementsByTagName(SERVER_GROUPS);
					// A configuration without a server-groups element is rejected with
					// DEPCONF00002.
					if (defaultGroupNodeListContainer == null ||
						defaultGroupNodeListContainer.getLength() == 0)
					{
						throw new InvalidConfigurationException(MessageFormat.format(
							LogCodes.DEPCONF00002_ELEMENT_NOT_DEFINED,
							new Object[] { SERVER_GROUPS }));
					}
					NodeList defaultGroupNodeList = ((Element)defaultGroupNodeListContainer.item(0)).
						getElementsByTagName(SERVER_GROUP);
					
					// The server's own item groups must be stored before the server groups below
					// are resolved, because getGroupConfiguration looks for them there first.
					HashMap itemGroups = new HashMap();
					getItemGroups(thisConfiguration, itemGroups);
					appServerConfig.addGroupConfigurationMap(itemGroups);
					
					ArrayList defaultGroups = new ArrayList();
					for (int defaultGroupNo = 0; 
						defaultGroupNo < defaultGroupNodeList.getLength(); 
						defaultGroupNo++)
					{
						Element groupElement = (Element)defaultGroupNodeList.item(defaultGroupNo);
						String nextGroup =
							groupElement.getChildNodes().item(0).getNodeValue();
						DeploymentItemGroupConfiguration nextDefaultGroup =
							appServerConfig.getGroupConfiguration(nextGroup);
						// The name matched neither a local nor a common item group. For example, a
						// server-group "jms" with no such group gives "DEPCONF00004 - 'jms' was
						// referenced as a 'server-group', but there is no element of type
						// 'item-group'."
						if (nextDefaultGroup == null)
						{
							throw new InvalidConfigurationException(MessageFormat.format(
								LogCodes.DEPCONF00004_ELEMENT_NOT_DEFINED,
								new Object[] { nextGroup, SERVER_GROUP, ITEM_GROUP }));
						}
						defaultGroups.add(nextDefaultGroup);
						logger.debug("DEPCONF00003 - Element of type '" + SERVER_GROUP
							+ "' added: " + nextGroup);

					}
					appServerConfig.setServerGroups(defaultGroups);
				}
			}
			
			// No element matched both the name and the operating system, so the error reports the
			// two values that were requested.
			if (appServerConfig == null)
			{
				throw new InvalidConfigurationException(MessageFormat.format(
					LogCodes.DEPCONF00006_UNKNOWN_APPSERVER,
					new Object[] { appServerName, operatingSystem }));
			}
			
			// Remember the most recently loaded configuration.
			myAppServerConfig = appServerConfig;
			return appServerConfig;
		}
		catch (Exception e)
		{
			// Rethrown as is so the specific DEPCONF message is not hidden under the generic read
			// error.
			if (e instanceof InvalidConfigurationException)
			{
				throw (InvalidConfigurationException)e;
			}
			// if we've got an exception of any other type, 
			// then we've not been able to read the configuration.
			// So throw a specific exception making this clear.
			throw new InvalidConfigurationException(
				LogCodes.DEPCONF00005_CONFIGURATION_READ_ERROR, e);
		}
	}
	
	/**
	 * Adds one DeploymentItemGroupConfiguration to groupParent for each item-group found anywhere
	 * below parent, keyed by its group-name; a repeated name replaces the earlier group. Tags a
	 * group or component leaves out come through as null values, and commonImport is null when
	 * there is no common-group-import.
	 */
	private void getItemGroups(Element parent, Map groupParent)
	{
		NodeList groupDefinitionsNodeList = parent.getElementsByTagName(ITEM_GROUP);
		for (int groupNo = 0; groupNo < groupDefinitionsNodeList.getLength(); groupNo++)
		{
			Element thisGroup = (Element)groupDefinitionsNodeList.item(groupNo);
			String groupName = getUniqueTagValue(thisGroup, GROUP_NAME);
			String commonImport = getUniqueTagValue(thisGroup, COMMON_GROUP_IMPORT);
			NodeList componentsNodeList = thisGroup.getElementsByTagName(COMPONENT);
			ArrayList components = new ArrayList();
			for (int componentNo = 0; componentNo < componentsNodeList.getLength(); componentNo++)
			{
				Element thisComponent = (Element)componentsNodeList.item(componentNo);
				String classname = getUniqueTagValue(thisComponent, CLASSNAME);
				String location = getUniqueTagValue(thisComponent, LOCATION);
				String template = getUniqueTagValue(thisComponent, TEMPLATE);
				NodeList propertiesNodeList = thisComponent.getElementsByTagName(
					COMPONENT_PROPERTY);
				HashMap componentProperties = new HashMap();
				for (int propertyNo = 0; propertyNo < propertiesNodeList.getLength(); propertyNo++)
				{
					Element thisProperty = (Element)propertiesNodeList.item(propertyNo);
					String propertyName = getUniqueTagValue(thisProperty, PROPERTY_NAME);
					String propertyValue = getUniqueTagValue(thisProperty, PROPERTY_VALUE);
					// A repeated property name keeps the last value given.
					componentProperties.put(propertyName, propertyValue);
				}
				NodeList jdbcDriversList = thisComponent.getElementsByTagName(
					JDBC_DRIVER_JAR);
				if (jdbcDriversList.getLength() > 0)
				{
					logger.debug("getItemGroups(): jdbcDrivers' list found.");
					StringBuffer jdbcDriverJars = new StringBuffer();
					for (int index = 0; index < jdbcDriversList.getLength(); index++)
					{
					    jdbcDriverJars.append(XmlUtils.getElementValue(jdbcDriversList.item(index)) + "\n");
					}
					logger.debug("getItemGroups(): About to set jdbc_classpath property to: " + jdbcDriverJars);
					// Each jar is followed by a newline, so a.jar and b.jar give "a.jar\nb.jar\n".
					// This value replaces any component-property already named jdbc_classpath.
					componentProperties.put(JDBC_JAR_CLASSPATH_PROPERTY, jdbcDriverJars.toString());
				}
				components.add(new DeploymentItemConfiguration(
					classname, location, template, componentProperties));
			}
			logger.debug("DEPCONF00003 - Element of type '" + ITEM_GROUP + "' added: " + groupName);
			groupParent.put(
				groupName, 
				new DeploymentItemGroupConfiguration(groupName, commonImport, components));
		}
	}
	
	/**
	 * Returns the text of the first descendant with this tag in document order, or null if there
	 * is none. An empty element has no child node, so item(0) is null and this throws
	 * NullPointerException.
	 */
	private String getUniqueTagValue(Element element, String tagName)
	{
		NodeList elements = element.getElementsByTagName(tagName);
		if (elements != null && elements.getLength() > 0)
		{
			return ((Element)elements.item(0)).getChildNodes().item(0).getNodeValue();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Returns null for an unknown name. Before the first loadConfiguration call the map is still
	 * null and this throws NullPointerException.
	 */
	public DeploymentItemGroupConfiguration getCommonConfigurationGroup(String name)
	{
		return (DeploymentItemGroupConfiguration)commonConfigurationGroups.get(name);
	}
	
	/**
	 * Gives the result of the latest successful load, or null if none has succeeded yet.
	 */
	public static ApplicationServerConfiguration getConfigInstance()
	{
		return myAppServerConfig;
	}
}
