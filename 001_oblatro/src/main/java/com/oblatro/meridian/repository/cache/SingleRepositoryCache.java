package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.repository.naming.RepositoryNaming;
import com.oblatro.meridian.runtime.mapping.MappingEngine;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.routing.RoutingEngine;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableConfiguration;
import com.oblatro.meridian.userapi.MappingScript;
import com.oblatro.meridian.userapi.MappingSelectionScript;
import com.oblatro.meridian.userapi.RoutingScript;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A cacheing class that extends <code>NamespaceRepositoryCache</code>. Hides the fact that some methods in
 * <code>NamespaceRepositoryCache</code> take a <code>NamespaceBean</code> as
 * an argument, since for this subclass it can always use the  local <code>NamespaceBean</code>
 * 
 */
public class SingleRepositoryCache extends NamespaceRepositoryCache implements ISingleRepositoryCache
{
  
  /**
   * Set the local namespace
   * @param namespace - The local namespace
   */  
  public void setLocalNamespace(NamespaceBean namespace)
  {
    // The namespace is held by NameSpaceMapper rather than in this object, so every other method
    // here resolves it at call time and sees whatever was set for the calling context.
    NameSpaceMapper.getInstance().setMyCallingNamespace(namespace);
  }
  
  /**
   * Exposes protected method <code>getDataSource()</code>.
   * @return the local DataSource
   * @throws RepositoryCacheException on exception
   */
  public DataSource getDataSource() throws RepositoryCacheException
  {
    // Each of these wrappers passes the current local namespace to the superclass, so results
    // follow whichever namespace is current when the call is made, not the one current when the
    // cache was built.
    return super.getDataSource(getLocalNamespace());
  }

  /**
   * Exposure of method <code>getDatabaseVendor()</code>.
   * @return  database vendor name
   * @throws RepositoryCacheException when a RepositoryLoaderException is encountered
   */
  public String getDatabaseVendor() throws RepositoryCacheException
  {
    return super.getDatabaseVendor(getLocalNamespace());
  }

  /**
   * Exposure of method <code>getFormatNames()</code>.
   * @return List of the names of the <code>Format</code>s availible in this <code>Repository</code>
   * @throws RepositoryCacheException on error
   * @throws PropertiesException if a required property value is not available
   */
  public List<String> getFormatNames() throws RepositoryCacheException , PropertiesException
  {
    // Formats, nodes, properties and connectors are keyed by integration flow name, whereas
    // message names and promptables use the package name and mapping scripts use the project name.
    return super.getFormatNames(getLocalNamespace().getIntegrationFlowName());
  }

  /**
   * Exposure of method <code>getGlobalRoutingScript()</code>.
   * @param nodeName name of the node whose routing script we need.
   * @return the user defined routing script.
   * @throws RepositoryCacheException when loader can't find script
   */
  public RoutingScript getGlobalRoutingScript(String nodeName) throws RepositoryCacheException
  {
    return super.getGlobalRoutingScript(getLocalNamespace(), nodeName);
  }

  /**
   * Get a Mapping script.
   * @param sourceSystemName name of source system
   * @param sourceMessageName name of source message
   * @param targetSystemName name of the target system
   * @param targetMessageName name of the target message
   * @return the mapping script
   * @throws RepositoryCacheException when a RepositoryLoaderException is encountered.
   */
  public MappingScript getMappingScript(String  sourceSystemName, String sourceMessageName, String  targetSystemName, String targetMessageName) throws RepositoryCacheException
  {
    return super.getMappingScript(getLocalNamespace().getProjectName(), sourceSystemName, sourceMessageName, targetSystemName, targetMessageName);
  }

  /**
   * Provide a JdbcTemplate for this namespace bean.
   * @return a JDBCTemplate
   * @exception RepositoryCacheException upon error
   * @exception PropertiesException if a required property value is not available
   */
  private JdbcTemplate getJdbcTemplate() throws RepositoryCacheException , PropertiesException
  {
    return super.getJdbcTemplate(getLocalNamespace());
  }
  /**
   * Exposure of method <code>getMappingSelectionScript()</code>.
   * @param   sourceSystemName name of the source system
   * @param   sourceMessageName name of the message
   * @param   targetSystemName name of the target system
   * @return MappingSelectionScript or null
   * @throws RepositoryCacheException when a RepositoryLoaderException is encountered.
   */
  public MappingSelectionScript getMappingSelectionScript(String sourceSystemName, String sourceMessageName, String targetSystemName)
  throws RepositoryCacheException
  {
    return super.getMappingSelectionScript(sourceSystemName, sourceMessageName, targetSystemName, getLocalNamespace());
  }

  /**
   * Exposure of method <code>getMessageNames()</code>.
   * @param   systemName the message system that we want the messageNames for
   * @return  List the names of the message formats available in the Repository
   * @throws  RepositoryCacheException  if an internal error occurs
   */
  public List<String> getMessageNames(String systemName) throws RepositoryCacheException
  {
    return super.getMessageNames(getLocalNamespace().getPackageName(), systemName);
  }

  /**
   * Exposure of method <code>getNewXmlMessage()</code>.
   * @param nodeName node name
   * @param schemaName schema name
   * @return the xml Message
   * @throws  NoMessageDefinitionException  if xml Message not defined
   * @throws  RepositoryCacheException      if an internal error occurs
   */
  public XmlMessageImpl getNewXmlMessage(String nodeName, String schemaName)
  throws NoMessageDefinitionException,
       RepositoryCacheException
  {

    // Unlike its neighbours, this call passes no namespace, so the superclass resolves it from the
    // node name alone.
    return super.getNewXmlMessage(nodeName, schemaName);
  }

  /**
   * Exposure of method <code>getNodeNames()</code>.
   * @return list containing the names of all nodes available
   * @throws RepositoryCacheException if an internal error occurs
   * @throws PropertiesException if a required property value is not available
   */
  public List<String> getNodeNames() throws RepositoryCacheException ,  PropertiesException
  {
    return super.getNodeNames(getLocalNamespace().getIntegrationFlowName());
  }

  /**
   * Exposure of method <code>getOutputMessageNames()</code>.
   * @param   nodeName  The name of the node whose output messages are required
   * @return  String[]  names of all the messages that the given node can output
   * @throws  RepositoryCacheException on internal error
   */
  public String[] getOutputMessageNames(String nodeName) throws RepositoryCacheException
  {
    return super.getOutputMessageNames(getLocalNamespace(), nodeName);
  }

  /**
   * Exposure of method <code>getRoutingEngine()</code>.
   * @param   nodeName Name of node  to use as key for loading routing engine
   * @return RoutingEngine The initialized Routing Engine
   * @throws RepositoryCacheException on caching or transactional error
   */
  public RoutingEngine getRoutingEngine(String nodeName) throws RepositoryCacheException
  {
    return super.getRoutingEngine(getLocalNamespace(), nodeName);
  }

  /**
   * Exposure of method <code>getRoutingScript()</code>.
   * @param nodeName name of the node whose routing script we need.
   * @param messageName name of the message whose routing script we want.
   * @return the user defined routing script.
   * @throws RepositoryCacheException when loader can't find script
   */
  public RoutingScript getRoutingScript(String nodeName, String messageName) throws RepositoryCacheException
  {
    return super.getRoutingScript(getLocalNamespace(), nodeName, messageName);
  }

  /**
   * Exposure of method <code>getUserGlobalRoutingScript()</code>.
   * @param nodeName name of the node whose routing script we need.
   * @return the user defined routing script.
   * @throws RepositoryCacheException when loader can't find script
   */
  public RoutingScript getUserGlobalRoutingScript(String nodeName) throws RepositoryCacheException
  {
    return super.getUserGlobalRoutingScript(getLocalNamespace(), nodeName);
  }

  /**
   * Exposure of method <code>getUserMappingScript()</code>.
   * @param sourceSystemName name of source system
   * @param sourceMessageName name of source message
   * @param targetSystemName name of the target system
   * @param targetMessageName name of the target message
   * @return the mapping script
   * @throws RepositoryCacheException when loader can't find the script.
   */
  public MappingScript getUserMappingScript(String sourceSystemName, String sourceMessageName, String targetSystemName, String targetMessageName)
  throws RepositoryCacheException
  {
      return super.getUserMappingScript(getLocalNamespace().getProjectName(), sourceSystemName, sourceMessageName, targetSystemName, targetMessageName);
  }

  /**
   * Exposure of method <code>getUserRoutingScript()</code>.
   * @param nodeName name of the node whose routing script we need.
   * @param messageName name of the message whose routing script we want.
   * @return the user defined routing script.
   * @throws RepositoryCacheException when loader can't find script
   */
  public RoutingScript getUserRoutingScript(String nodeName, String messageName) throws RepositoryCacheException
  {
    return super.getUserRoutingScript(getLocalNamespace(), nodeName, messageName);
  }

  /**
   * Get all the properties in the repository.
   * @return A list of the available properties in the Repository.
   * @throws RepositoryCacheException on error
   * @throws PropertiesException if a required property value is not available
   */
  public Properties getProperties() throws RepositoryCacheException, PropertiesException
  {
    return super.getProperties(getLocalNamespace().getIntegrationFlowName());
  }

  /**
   * Get a particular property from the repository.
   * @param key the name of the property
   * @return the property value, or null if the properties are not yet initialised
   * @throws RepositoryCacheException on error
   * @throws PropertiesException if a required property value is not available
   */
  public String getProperty(String key) throws RepositoryCacheException, PropertiesException
  {
    // Reads the properties field directly instead of loading it, so a caller that asks before the
    // superclass has filled the field gets null rather than an exception.
    if (this.properties != null)
    {
      return this.properties.getProperty(key);
    }
    this.logger.warn("An attempt was made to get the property "+key+" before the properties collection is initialised");
    return null;
  }

  /**
   * Get connector names
   * @return the list of connector names
   * @throws RepositoryCacheException on error
   * @throws PropertiesException if a required property value is not available
   */
  public List<String> getConnectorNames() throws RepositoryCacheException, PropertiesException
  {
    return super.getConnectorNames(getLocalNamespace().getIntegrationFlowName());
  }

  /**
   * Return list of AddOn names
   * @return the AddOn names parsed from the comma separated "AddOns" property
   * @throws RepositoryCacheException on error
   * @throws PropertiesException if a required property value is not available
   */
  public List<String>getAddOnNames() throws RepositoryCacheException, PropertiesException
  {
    // A missing "AddOns" property reaches parseToList as null; what that yields depends on
    // StringUtils.
    final String addOnsProperty = this.getProperty("AddOns");
    return StringUtils.parseToList(addOnsProperty, ",");
  }


  /**
   * Get the names of the user promptables, using the integration flow of the local namespace when available.
   * @return the user promptable names, or null if none are configured
   * @throws RepositoryCacheException when there is an error
   * @throws PropertiesException if a required property value is not available
   */
  public List<String> getUserPromptableNames() throws RepositoryCacheException, PropertiesException
  {
    String promptablesProperty = null;
    // Prefers the flow-specific lookup and falls back to the unqualified property only when there
    // is no namespace or no flow name.
    if (this.getLocalNamespace() != null && this.getLocalNamespace().getIntegrationFlowName() != null)
    {
      promptablesProperty = getProperty(this.getLocalNamespace().getIntegrationFlowName(), "userPromptables");
    }
    else
    {
      promptablesProperty = getProperty("userPromptables");
    }

    if (this.logger.isDebugEnabled())
    {
      this.logger.debug("getUserPromptableNames(), names="+promptablesProperty);
    }
    // An empty property value is treated like a missing one, so callers get null and never an
    // empty list.
    if (promptablesProperty != null && promptablesProperty.length() > 0)
    {
      return StringUtils.parseToList(promptablesProperty, ",");
    }
    return null;
  }

  /**
   * Called within the cache to load the UserPromptableConfiguration object. 
   * @param userPromptableName service name
   * @return The configuration for the service name passed in.
   * @throws RepositoryLoaderException on loader error
   * @throws RepositoryCacheException if there is no such user promptable
   */
  public UserPromptableConfiguration getUserPromptableConfig(String userPromptableName) 
  throws RepositoryLoaderException, RepositoryCacheException
  {
    UserPromptableConfiguration up = null;
    // The key is qualified by package name, so two packages with a promptable of the same name
    // keep separate entries, e.g. "pkgA.svc" and "pkgB.svc".
    up = (UserPromptableConfiguration) promptableConfigurationCache.get(this.getLocalNamespace().getPackageName() + "." + userPromptableName);
    if (up == null) 
    {
      String path = RepositoryNaming.getUserPromptablePath(this.getLocalNamespace(), userPromptableName);
      up = (UserPromptableConfiguration) userPromptableLoader.getUserPromptable(path);
      
      if (up == null)
      {
        throw new RepositoryCacheException("There is no User Promptable called "+ userPromptableName);
      }

      // The repository name is set before the configuration is cached, so every later cache hit
      // returns it already populated.
      up.setRepositoryName(this.getLocalNamespace().getPackageName());

      // Only configurations that loaded successfully are stored; a missing promptable throws on
      // every call and is never cached as null.
      promptableConfigurationCache.put(this.getLocalNamespace().getPackageName() + "." + userPromptableName, up);
    } 

    return up;
  }

  /**
   * Get an instance of the User Promptable
   * @param userPromptableName name of the promptable
   * @return the promptable
   * @throws RepositoryCacheException on error
   */
  public GenericDelegate getDelegateClassInstance(String userPromptableName) throws RepositoryCacheException
  {
    // Delegates are keyed by the bare promptable name without a package prefix, so a delegate
    // created under one namespace is returned for that name under any other namespace.
    if (delegateInstances.containsKey(userPromptableName))
    {
      return (GenericDelegate) delegateInstances.get(userPromptableName);
    }

    UserPromptableConfiguration upc = getUserPromptableConfig(userPromptableName);
    String userDelegateClassName = upc.getDelegateClass();

    this.logger.debug("Creating UserPromptableBean instance for service '" + userPromptableName
              + "' using className '" + userDelegateClassName + "'");

    GenericDelegate userDelegate = (GenericDelegate) getUserPromptableClass(userDelegateClassName);

    // The configuration is attached before the delegate is published in the map, so no caller gets
    // a delegate without its configuration.
    userDelegate.setConfig(upc);

    delegateInstances.put(userPromptableName, userDelegate);

    return userDelegate;
  }

  /**
   * Get the package name.
   * @return package name
   */
  public String getPackageName()
  {
    return getLocalNamespace().getPackageName();
  }
  
  /** Get the package name for use in DB calls
   * @return package name 
   */
  public String getMessageManagerDBPackageName()
  {
  	return this.getPackageName();
  }

  /**
   * Exposure of method <code>getMappingEngine()</code>.
   * @param systemName Name of the system
   * @return the MappingEngine
   * @exception RepositoryLoaderException upon error
   */
  public MappingEngine getMappingEngine(String systemName) throws RepositoryLoaderException
  {
    return super.getMappingEngine(getLocalNamespace(), systemName);
  }

  /**
   * Get a new message from the message definition of the given system.
   * @param systemName Name of the system
   * @param messageName Name of the message
   * @return the Message
   * @throws  NoMessageDefinitionException  if message not defined
   * @throws  RepositoryCacheException      if an internal error occurs
   */
   public MessageImpl getNewMessageSlashDelim(String systemName, String messageName)
    throws NoMessageDefinitionException,
         RepositoryCacheException
     {
     // The explicit checks make a null argument fail here with a message naming the parameter,
     // before any repository lookup.
     if(systemName == null)
     {
     throw new java.lang.NullPointerException("null systemName");
     }
     if(messageName == null)
     {
         throw new java.lang.NullPointerException("null messageName");
     }
     return getMessageDefinition(getLocalNamespace(),systemName, messageName);
  }


  /**
   * Exposure of method <code>getNewMessage()</code>.
   * @param nodeName name of the node
   * @param messageName name of the message
   * @return the Message
   * @throws  NoMessageDefinitionException  if message not defined
   * @throws  RepositoryCacheException      if an internal error occurs
   */
  public MessageImpl getNewMessage(String nodeName, String messageName)
      throws NoMessageDefinitionException,
           RepositoryCacheException
  {
      NodeRegistry nodeRegistry = NodeRegistry.getInstance();
      // The namespace comes from the node registry rather than the local namespace, so the message
      // is built in the namespace of the node.
      NamespaceBean namespaceBean = nodeRegistry.getNamespaceBean(nodeName);
      return getNewMessage(nodeName, messageName, namespaceBean);
  }


  /**
   * Get a new xml message for the given system and schema.
   * @param systemName system name
   * @param schemaName schema name
   * @return the xml Message
   * @throws  NoMessageDefinitionException  if xml Message not defined
   * @throws  RepositoryCacheException      if an internal error occurs
   */
  public XmlMessageImpl getNewXmlMessageBySystem(String systemName, String schemaName)
    throws NoMessageDefinitionException,
         RepositoryCacheException
{
      if(logger.isDebugEnabled())
    {
      logger.debug("getNewXmlMessage(), systemName = "+systemName+" schemaName = "+schemaName);
    }
    // The null argument is passed in the slot between the system and schema names.
    return getBestFitXmlMessage(getLocalNamespace(), systemName, null, schemaName);
  }
  
  /**
   * Exposure of method <code>getConnectorInfo()</code>.
   * @param connectorName name of the connector to be found
   * @return ConnectorInfo
   * @throws RepositoryCacheException on error
   */
  public ConnectorInfo getConnectorInfo(String connectorName)
      throws RepositoryCacheException
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("getConnectorInfo(): connectorName is = " + connectorName);
    }
    String intNamespace = getLocalNamespace().getPackageName();
    String path = RepositoryNaming.getConnectorPath(intNamespace, connectorName);
    // The false flag is passed through to connectorInfoCache unchanged.
    return connectorInfoCache.getConnectorInfo(path,false);
  }
  
  /**
   * Accessed the thread's <code>NameSpaceMapper</code> to get the local <code>NamespaceBean</code>. 
   * @return the local namespace for this thread
   */
  private NamespaceBean getLocalNamespace()
  {
    // Every delegating method depends on this value; if no namespace has been set, calls such as
    // getLocalNamespace().getPackageName() fail with a NullPointerException.
    return NameSpaceMapper.getInstance().getMyCallingNamespace();
  }
}
