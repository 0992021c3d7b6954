/*
 * Declares the operations of a repository cache bound to one namespace: namespace and data-source
 * access, repository properties, lookups of message, schema, database, mapping, routing, node,
 * connector, add-on, format and filter definitions, and close. Most lookups take a repository
 * path, sometimes with a name, and report failure through RepositoryCacheException,
 * RepositoryLoaderException, NoMessageDefinitionException or PropertiesException. Methods with no
 * throws clause can fail only with unchecked exceptions.
 */
package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.repository.loader.RepositoryDocLoader;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.repository.loader.SystemInterfaceCollection;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.common.ConnectorFactory;
import com.oblatro.meridian.runtime.common.DatabaseInfo;
import com.oblatro.meridian.runtime.common.MetaDataMapImpl;
import com.oblatro.meridian.runtime.format.Format;
import com.oblatro.meridian.runtime.mapping.MappingEngine;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.node.ExplorerNodeConfig;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.routing.RoutingEngine;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableConfiguration;
import com.oblatro.meridian.runtime.webservice.WebServiceLookup;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.userapi.Lookup;
import com.oblatro.meridian.userapi.MappingScript;
import com.oblatro.meridian.userapi.MappingSelectionScript;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.RoutingScript;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.receptacle.AddOnInfo;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.server.StoredProcedure;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Interface for the single repository cache.
 */
public interface ISingleRepositoryCache {
	/**
	 * Used to set the namespace when it may be needed.
	 * 
	 * @param namespaceBean the namespace bean identifying this namespace.
	 */
	public void setLocalNamespace(NamespaceBean namespaceBean);

	/**
	 * Get the data source this cache is associated with.
	 * 
	 * @return DataSource the data source for this cache.
     * @throws RepositoryCacheException 
	 */
	public DataSource getDataSource() throws RepositoryCacheException;
	
	/**
	 * Get the database vendor
	 * @return String the database vendor
	 * @throws RepositoryCacheException 
	 */
	public String getDatabaseVendor() throws RepositoryCacheException;
	
	/**
	 * Both entry-set methods return a raw Iterator, so callers must cast each element to whatever
	 * type the implementation puts there.
	 */
	public Iterator getNodeEntrySet();

	public Iterator getPromptableEntrySet();

	public String getPackageName();
	
	/**
	 * getProperty reads one named value and getProperties the whole set; both can fail as a cache
	 * error or as a PropertiesException.
	 */
	public String getProperty(String name) throws RepositoryCacheException, PropertiesException;
	public Properties getProperties() throws RepositoryCacheException, PropertiesException;
	public boolean getInitStringFields();

	public RepositoryDocLoader getDocLoader();

	/**
	 * Message and schema definitions are addressed by path plus name, and each lookup declares
	 * NoMessageDefinitionException alongside RepositoryCacheException.
	 */
	public MessageImpl getMessageDefinition(String path, String name) throws NoMessageDefinitionException, RepositoryCacheException;
	public XmlMessageImpl getSchemaDefinition(String path, String name) throws NoMessageDefinitionException, RepositoryCacheException;
	
	/**
	 * Unlike the message lookups, this fails with the loader's RepositoryLoaderException, the same
	 * type DatabaseCache.getDatabaseInfo throws for a single path.
	 */
	public DatabaseInfo getDatabaseInfo(String path, String name) throws RepositoryLoaderException;

	public List getReleaseList(String name) throws RepositoryCacheException;
	
	public Map getNamespaceLists(String path) throws RepositoryCacheException;

	public MessageImpl getNewMessage(String path, String name) throws NoMessageDefinitionException, RepositoryCacheException;
	public XmlMessageImpl getNewXmlMessage(String path, String name) throws NoMessageDefinitionException, RepositoryCacheException;
	
	/**
	 * The BySystem variants address a message by release path and message definition id instead of
	 * by path and name.
	 */
	public XmlMessageImpl getNewXmlMessageBySystem(String releasePath, String messageDefinitionId) throws NoMessageDefinitionException, RepositoryCacheException;

	public MessageImpl getNewMessageBySystem(String releasePath, String messageDefinitionId) throws NoMessageDefinitionException, RepositoryCacheException;;
	public MessageImpl getNewMessageSlashDelim(String path, String name) throws NoMessageDefinitionException, RepositoryCacheException;;

	public MessageImpl getFieldList(String path, String name)	throws NoMessageDefinitionException, RepositoryCacheException;

	/**
	 * Meta-data maps are keyed by message definition id and major version, both passed as strings.
	 */
	public MetaDataMapImpl getMessageMetaDataMap(String messageDefinitionId, String majorVersion) throws RepositoryCacheException;
	public MetaDataMapImpl getFieldMetaDataMap(String messageDefinitionId, String majorVersion) throws RepositoryCacheException;
	
	/**
	 * Mapping scripts are chosen by path, name, namespace type and namespace format, selection
	 * scripts by release id, name and namespace type; each has a User variant with identical
	 * parameters.
	 */
	public MappingScript getMappingScript(String path, String name, String namespaceType, String namespaceFormat) throws RepositoryCacheException;
	public MappingScript getUserMappingScript(String path, String name, String namespaceType, String namespaceFormat) throws RepositoryCacheException;
	public MappingSelectionScript getMappingSelectionScript(String releaseId, String name, String namespaceType) throws RepositoryCacheException;
	public MappingSelectionScript getUserMappingSelectionScript(String releaseId, String name, String namespaceType) throws RepositoryCacheException;
	/**
	 * Routing scripts come by path and name, or globally by name alone, again each with a User
	 * variant.
	 */
	public RoutingScript getRoutingScript(String path, String name) throws RepositoryCacheException;
	public RoutingScript getUserRoutingScript(String path, String name) throws RepositoryCacheException;
	public RoutingScript getGlobalRoutingScript(String name) throws RepositoryCacheException;
	public RoutingScript getUserGlobalRoutingScript(String name) throws RepositoryCacheException;
	public StoredProcedure getStoredProcedure(String name) throws RepositoryCacheException;
	
	/**
	 * The mapping-engine and interface-collection lookups declare RepositoryLoaderException, while
	 * the node and routing-engine lookups declare RepositoryCacheException, and
	 * getUserPromptableConfig declares both.
	 */
	public MappingEngine getMappingEngine(String path) throws RepositoryLoaderException;
	
	public SystemInterfaceCollection getSystemInterfaceCollection(String path) throws RepositoryLoaderException;
	
	public NodeConfig loadExternalNode(String path) throws RepositoryCacheException;
	
	public NodeConfig getNodeConfig(String path) throws RepositoryCacheException;
	public ExplorerNodeConfig getExplorerNodeConfig(String path) throws RepositoryCacheException;
	
	public UserPromptableConfiguration getUserPromptableConfig(String path) throws RepositoryLoaderException, RepositoryCacheException;
	/**
	 * putRoutingEngine, declared further down, is the one method here that accepts a
	 * RoutingEngine, given together with a release id.
	 */
	public RoutingEngine getRoutingEngine(String path) throws RepositoryCacheException;
	
	/**
	 * Returns a primitive int, so an unknown node name cannot be signalled by returning null.
	 */
	public int getNodeRetryCount(String nodeName);
	
	public ConnectorFactory getConnectorFactory();
	
	public int getGeneratorThreadDelay();
	
	/**
	 * Mapping parameters are read as a raw map per path or singly by name and release path;
	 * setMappingParameter takes a value for that same pair.
	 */
	public Map getMappingParameters(String path)	throws RepositoryLoaderException;
	
	public String getMappingParameter(String parameter, String releasePath)throws RepositoryLoaderException;
	
	public void setMappingParameter(String parameter, String releasePath, String value) throws RepositoryLoaderException;

	/**
	 * getLookups returns a raw Map for a release path, and getLookup returns a single Lookup by
	 * name for the same path.
	 */
	public Map getLookups(String releasePath) throws RepositoryLoaderException;
	
	public Lookup getLookup(String lookupName, String releasePath) throws RepositoryLoaderException;
	
	/**
	 * ConnectorInfoCache passes the ignoreNull flag of the two-argument form on to its loader and
	 * caches only non-null results.
	 */
	public ConnectorInfo getConnectorInfo(String path) throws RepositoryCacheException;
	
	/**
	 * There is no ignoreNull overload for add-ons here, although AddOnInfoCache accepts that flag.
	 */
	public AddOnInfo getAddOnInfo(String path) throws RepositoryCacheException;
	
	public ConnectorInfo getConnectorInfo(String path, boolean ignoreNull) throws RepositoryCacheException;
	
	/**
	 * The name lists for connectors, add-ons, nodes, formats and user promptables can each fail
	 * with PropertiesException as well as RepositoryCacheException.
	 */
	public List getConnectorNames() throws RepositoryCacheException, PropertiesException;
	
	public List getAddOnNames() throws RepositoryCacheException, PropertiesException;
	
	/**
	 * This returns an array, while the other per-path name lookups return raw Lists or, for
	 * getSchemaNamesMap, a raw Map.
	 */
	public String[] getOutputMessageNames(String path) throws RepositoryCacheException;
	
	public List getMessageNames(String path) throws RepositoryCacheException;
	public List getSchemaNames(String path) throws RepositoryCacheException;
	public List getSchemaClassNames(String path) throws RepositoryCacheException;
	public Map getSchemaNamesMap(String path) throws RepositoryCacheException;
	
	/**
	 * This is the only list in the interface with a declared element type.
	 */
	public List<String> getNodeNames() throws RepositoryCacheException, PropertiesException;
	
	/**
	 * Both exceptions are declared, yet FormatCache.getFormat turns every failure into a
	 * MessageFormatException.
	 */
	public Format getFormat(String path) throws MessageFormatException, RepositoryCacheException;
	
	public List getFormatNames() throws RepositoryCacheException, PropertiesException;
	
	public void close() throws RepositoryLoaderException;

	public void putRoutingEngine(String releaseId, RoutingEngine re);

	public List getUserPromptableNames() throws RepositoryCacheException, PropertiesException;

	/**
	 * In FilterCache a filter added from XML under a name is stored once, and getFilter later
	 * returns a copy of that cached template.
	 */
	public void addFilter(String filterName, String filterXML) throws RepositoryCacheException;

	public Filter getFilter(String filterName) throws RepositoryCacheException;

	public SecurityContext getSecurityContext();

	public boolean securityContextIsNull();
	
	public WebServiceLookup getWebService(String busName, String path)
		throws RepositoryCacheException;	

	public String getProfile(); 
	
	public String getMessageManagerDBPackageName();
	
	/**
	 * The fully qualified type is the same NameSpaceMapper class that is imported above.
	 */
	public com.oblatro.meridian.repository.namespace.NameSpaceMapper getNamespaceMappingFileContent(String path) 
		  throws RepositoryCacheException;
}
