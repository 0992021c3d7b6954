/*
 * Serves repository artefacts to running integration flows from per-kind caches and loaders held
 * in fields: message and schema definitions, node configurations, routing engines, scripts and
 * plug-in classes, connector and add-on info, filters, formats and per-flow properties. Most
 * getters turn names into a repository path or class name through RepositoryNaming and pass it to
 * the matching cache; message, schema and format results are cloned before they are returned. Node
 * configurations drive the best-fit message search, which builds candidate names from a node's
 * release and variant text lists, and they also feed routing engine creation. Flow properties are
 * loaded once per flow path on top of the application properties, and the name-list getters read
 * them afterwards. The static bfiApp and the cache fields must be non-null before the methods that
 * use them run.
 */
package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.management.bfi.BfiApplication;
import com.oblatro.meridian.management.bfi.BfiProject;
import com.oblatro.meridian.management.bfi.ManagedService;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.config.MeridianRepositoryConfigProperties;
import com.oblatro.meridian.repository.loader.BankFusionBinaryDefinitionLoader;
import com.oblatro.meridian.repository.loader.BinaryDefinitionLoader;
import com.oblatro.meridian.repository.loader.FilterLoader;
import com.oblatro.meridian.repository.loader.NodeLoader;
import com.oblatro.meridian.repository.loader.PropertiesLoader;
import com.oblatro.meridian.repository.loader.RepositoryDocLoader;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.repository.loader.RoutingEngineLoader;
import com.oblatro.meridian.repository.loader.SystemInterfaceCollection;
import com.oblatro.meridian.repository.loader.UserPromptableLoader;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.repository.naming.RepositoryNaming;
import com.oblatro.meridian.runtime.common.ConnectorFactory;
import com.oblatro.meridian.runtime.common.DatabaseInfo;
import com.oblatro.meridian.runtime.common.MetaDataMapImpl;
import com.oblatro.meridian.runtime.format.Format;
import com.oblatro.meridian.runtime.mapping.MappingEngine;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.node.ExplorerNodeConfig;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.receptacle.camel.EndpointMessageHeaders;
import com.oblatro.meridian.runtime.receptacle.camel.RegistryOptions;
import com.oblatro.meridian.runtime.routing.RoutingEngine;
import com.oblatro.meridian.runtime.routing.RoutingException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableConfiguration;
import com.oblatro.meridian.runtime.webservice.WebServiceLookup;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.SecurityLoader;
import com.oblatro.meridian.security.impl.SpringSecurityLoaderImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Lookup;
import com.oblatro.meridian.userapi.MappingScript;
import com.oblatro.meridian.userapi.MappingSelectionScript;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.RoutingScript;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.receptacle.AddOnInfo;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.FileGetter;
import com.oblatro.meridian.userapi.receptacle.FileProcessor;
import com.oblatro.meridian.userapi.receptacle.FilePutter;
import com.oblatro.meridian.userapi.receptacle.PropertySet;
import com.oblatro.meridian.userapi.receptacle.WSLookUpInfo;
import com.oblatro.meridian.userapi.server.StoredProcedure;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;
import com.oblatro.meridian.util.sql.DatabaseProductUtil;
import com.oblatro.meridian.util.xml.XMLException;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.sql.DataSource;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Each instance holds its own caches and loaders. The BFI application, the customisation hook, the
 * lock, the logger and the application context are static, so every instance shares them.
 */
public class NamespaceRepositoryCache {
    public final static String _revision =
        "$Id: RepositoryCache.java,v 1.57.2.2.2.2 2011-03-30 12:06:30 devuser Exp $";

    /**
     * Key in a flow's properties whose comma-separated value getUserPromptableNames splits into
     * promptable names.
     */
    protected final static String USER_PROMPTABLES = "userPromptables";
    protected final static String DATA_SOURCE_JNDI_NAME =
        "jdbc/MessageManagerDataSourceNoXA";

    /**
     * Classpath properties file loaded through MeridianInstallationProperties with the current
     * profile; every flow's properties use it as their defaults.
     */
    protected final static String APPLICATION_PROPERTIES_FILE =
        "application.properties";

    /**
     * File read by loadRepositoryConfigProperties, without a profile; a failure to load it is only
     * logged as a warning.
     */
    protected final static String REPOSITORY_CONFIG_PROPERTIES_FILE =
        "meridianRepositoryConfig.properties";
    private final static String BN_REPOSITORY_CACHE = "repositoryCache";
    /**
     * Shared by all instances. addServiceToBfiProject, getBfiProject and removeBfiProject all
     * dereference it, so it must be assigned before any of them runs.
     */
    public static BfiApplication bfiApp;
    /**
     * Optional hook. When non-null, getOptionalParams asks it for parameters, giving it a
     * JdbcTemplate over the message manager data source; otherwise an empty map is used.
     */
    protected static RepCacheBridge myCustomisedBehaviour = null;
    /**
     * Static monitor shared across all instances; getNodeConfig holds it while it reads from and
     * writes to nodeCache.
     */
    protected static Object initialisationLock = new Object();
    protected static Logger logger =
        Logger.getLogger(NamespaceRepositoryCache.class.getName());

    protected static ApplicationContext applicationContext;

    /**
     * Profile passed to MeridianInstallationProperties when the application properties are loaded;
     * it stays null unless setProfile is called.
     */
    protected String profile = null;

    /**
     * Built by setUpSecurityContext; securityContextIsNull reports whether that has happened yet.
     */
    protected SecurityContext securityContext = null;

    /**
     * Taken lazily from DatasourceContext on the first getDataSource call and reused after that.
     */
    protected DataSource dataSource = null;

    /**
     * Closed by close(); getDocLoader and setDocLoader expose and replace it.
     */
    protected RepositoryDocLoader docLoader;

    /**
     * Used by getNodeConfig to build node configurations, either from a repository path or from
     * supplied XML text.
     */
    protected NodeLoader nodeLoader;

    protected NamespaceMappingFileCache namespaceMappingFileCache;

    /**
     * Reads user promptable configurations by repository path inside getUserPromptableConfig.
     */
    protected UserPromptableLoader userPromptableLoader;

    protected FilterLoader filterLoader;

    protected FilterCache filterCache;

    /**
     * User promptable configurations filled by getUserPromptableConfig and exposed through
     * getPromptableEntrySet; being a ConcurrentHashMap, it accepts concurrent reads and puts.
     */
    protected Map<String, UserPromptableConfiguration> promptableConfigurationCache
        =
            new ConcurrentHashMap<String, UserPromptableConfiguration>();

    /**
     * Delegates keyed by service name. Each delegate is created once, configured with its user
     * promptable configuration and reused on later calls.
     */
    protected Map<String, GenericDelegate> delegateInstances = new ConcurrentHashMap<String, GenericDelegate>();

    /**
     * Source of each system's mapping engine, mapping parameters, reference lookups and web
     * service lookups, keyed through getSystemInterfaceCollection.
     */
    protected SystemInterfaceCollectionCache systemInterfaceCollectionCache;

    protected DatabaseCache databaseCache;

    protected ReleaseCache releaseCache;

    /**
     * Holds parsed message definitions by repository path. getMessageDefinition clones what it
     * returns, while getFieldList returns the cached object directly.
     */
    protected MessageCache msgCache;

    protected SchemaCache schemaCache;

    protected MetaDataCache metaDataCache;

    protected NamespaceListCache namespaceListCache;

    /**
     * Each BinaryDefinitionLoader below resolves a class name to an object of one kind. setLoaders
     * gives every one still null a CacheBin carrying its not-found message.
     */
    protected BinaryDefinitionLoader mappingScriptCache;

    protected BinaryDefinitionLoader mappingSelectionScriptCache;

    protected BinaryDefinitionLoader routingScriptCache;

    protected BinaryDefinitionLoader storedProcedureCache;

    protected BinaryDefinitionLoader registryClassCache;

    protected BinaryDefinitionLoader endpointHeaderClassCache;

    protected BinaryDefinitionLoader filterClassCache;

    protected BinaryDefinitionLoader userPromptableClassCache;

    protected BinaryDefinitionLoader fileGetterClassCache;

    protected BinaryDefinitionLoader filePutterClassCache;

    protected BinaryDefinitionLoader postWriteFileProcessorClassCache;

    protected BinaryDefinitionLoader postReadFileProcessorClassCache;

    protected BinaryDefinitionLoader preReadFileProcessorClassCache;

    protected FormatCache formatCache;

    protected ConnectorInfoCache connectorInfoCache;

    protected AddOnInfoCache addOnInfoCache;

    /**
     * Routing engines keyed by project name, a dot and node name; getRoutingEngine fills this map
     * lazily, one engine per key.
     */
    protected Map<String, RoutingEngine> routingEngineCache =
        new HashMap<String, RoutingEngine>();

    protected FormatCache formatInfoCache;

    protected MessageNameCache messageNameCache;

    protected SchemaNameCache schemaNameCache;

    /**
     * Per node name, the releases a node may use: an empty entry first, then separator-prefixed
     * releases in system order up to the node's own release. See getValidReleaseList.
     */
    protected Map<String, List<String>> validReleasesCache =
        new HashMap<String, List<String>>();

    /**
     * Per node name, cumulative variant text suffixes that start with an empty entry. See
     * getVariantTextList and setVariantTextListForLibrary.
     */
    protected Map<String, List<String>> variantTextCache =
        new HashMap<String, List<String>>();

    protected String repositoryJarPath;

    /**
     * Created lazily by getConnectorFactory and then shared by both of its overloads.
     */
    protected ConnectorFactory connectorFactory;

    /**
     * Read by getNodeRetryCount for keys of the form node name plus ".RetryCount".
     */
    protected Properties properties;

    /**
     * Per flow path, the parsed InitStringFields property, recorded each time loadProperties runs
     * for that flow.
     */
    protected Map<String, Boolean> initStringFields =
        new HashMap<String, Boolean>();

    /**
     * When true, system names come from librarySystemName. The release and variant lists are then
     * read only from the caches filled by the library setters and are never derived from node
     * configurations.
     */
    protected boolean forMeridianLibrary;

    protected String libraryNodeName;

    /**
     * One single-entry map per loaded flow, from flow path to its Properties. getProperties
     * returns the first match and getProperty the last.
     */
    protected List<Map<String, Properties>> flowProperties = new LinkedList<Map<String, Properties>>();

    /**
     * System used for every best-fit message and schema lookup when forMeridianLibrary is true.
     */
    protected String librarySystemName;

    /**
     * Created on the first getRoutingEngine call, with this cache passed to its constructor.
     */
    private RoutingEngineLoader routingEngineLoader;

    /**
     * Node configurations keyed by project name, a dot and node name; getNodeConfig reads and
     * writes it under initialisationLock.
     */
    private ConcurrentHashMap<String, NodeConfig> nodeCache = new ConcurrentHashMap<String, NodeConfig>();

    /**
     * Constructor for the NamespaceRepositoryCache object
     */

    public NamespaceRepositoryCache() {
        logger
        .debug("Initializing RepositoryCache using default constructor.");
        // Only version information is logged here. The caches and loaders stay null until the
        // setters or setLoaders assign them.
        logJarVersions();
    }

    /**
     * Keeps the text after the last slash, so "realm/sub/user1" gives "user1", and a name with no
     * slash comes back unchanged. A null name raises NullPointerException at lastIndexOf.
     */
    public static String retrieveUsername(String username) {
        int index = username.lastIndexOf("/");
        if (index != -1) {
            return username.substring(index + 1);
        }
        return username;
    }

    /**
     * @return a String that holds the JNDI name of the datasource that
     *         points at the MessageManagerDB.
     */
    public String getMessageManagerDBConnectorName() {
        // Fixed JNDI name, not derived from configuration.
        return "jdbc/MessageManagerDB";
    }

    /**
     * Logs the Manifest-Version of Meridian.jar when the context class loader can find it, and
     * then that of the first META-INF/MANIFEST.MF visible to the same loader. I/O errors are
     * logged as warnings and not rethrown.
     */
    private void logJarVersions() {
        try {
            URL url =
                Thread.currentThread().getContextClassLoader()
                .getResource("Meridian.jar");
            InputStream manifestStream =
                Thread
                .currentThread()
                .getContextClassLoader()
                .getResourceAsStream("META-INF/MANIFEST.MF");
            if (url != null) {
                // The jar is opened through the file part of the URL, and the scan stops at the
                // first entry whose name ends in ".MF".
                ZipFile zipFile = new JarFile(url.getFile());
                Enumeration< ? extends ZipEntry> enumeration =
                    zipFile.entries();
                while (enumeration.hasMoreElements()) {
                    ZipEntry zipEntry = enumeration.nextElement();
                    String name = zipEntry.getName();
                    if (name.endsWith(".MF")) {
                        logJarVersionsFromManifest(
                            zipFile.getInputStream(zipEntry),
                            "Meridian jar version is ");
                        break;
                    }
                }
            }
            // Runs whether or not Meridian.jar was found, so the application's own manifest is
            // always attempted.
            logJarVersionsFromManifest(manifestStream,
                "Meridian War version is ");
        } catch (IOException ex) {
            logger.warn("Error while reading version: " + ex.getMessage());
        }
    }

    /**
     * Reads the main Manifest-Version attribute, not an implementation version, and logs it after
     * the given prefix.
     */
    private void logJarVersionsFromManifest(InputStream manifestStream,
        String log) throws IOException {
        Manifest manifest = new Manifest(manifestStream);
        Attributes attributes = manifest.getMainAttributes();
        String impVersion = attributes.getValue("Manifest-Version");
        logger.debug(log + impVersion);
    }

    /**
     * Fills each binary definition loader that is still null with a CacheBin, whose constructor
     * argument is the loader's not-found message prefix. Loaders already assigned through the
     * setters are left in place, so the setters take effect only if they run before this.
     */
    protected void setLoaders() {
        if (mappingScriptCache == null) {
            mappingScriptCache = new CacheBin("Mapping script not found: ");
        }
        if (mappingSelectionScriptCache == null) {
            mappingSelectionScriptCache =
                new CacheBin("Mapping selection script not found: ");
        }
        if (routingScriptCache == null) {
            routingScriptCache =
                new CacheBin("Routing script not found: ");
        }
        if (storedProcedureCache == null) {
            storedProcedureCache =
                new CacheBin("Stored procedure script not found: ");
        }
        if (registryClassCache == null) {
            registryClassCache =
                new CacheBin("Registry class not found: ");
        }
        if (fileGetterClassCache == null) {
            fileGetterClassCache =
                new CacheBin("FileGetter class not found: ");
        }
        if (filePutterClassCache == null) {
            filePutterClassCache =
                new CacheBin("FilePutter class not found: ");
        }
        if (postWriteFileProcessorClassCache == null) {
            postWriteFileProcessorClassCache =
                new CacheBin("Post-write FileProcessor class not found: ");
        }
        if (postReadFileProcessorClassCache == null) {
            postReadFileProcessorClassCache =
                new CacheBin("Post-read FileProcessor class not found: ");
        }
        if (preReadFileProcessorClassCache == null) {
            preReadFileProcessorClassCache =
                new CacheBin("Pre-read FileProcessor class not found: ");
        }
        if (endpointHeaderClassCache == null) {
            endpointHeaderClassCache =
                new CacheBin("Endpoint header class not found: ");
        }
        if (filterClassCache == null) {
            filterClassCache =
                new CacheBin("Filter class not found: ");
        }
        if (userPromptableClassCache == null) {
            userPromptableClassCache =
                new CacheBin(
                    "Service delegate class not found: ");
        }
    }

    /**
     * Adds the namespace's integration flow, as the given managed service, to the project named by
     * the namespace. When the projects map has no such key, the project is created in bfiApp
     * first.
     */
    public void addServiceToBfiProject(NamespaceBean namespace,
        ManagedService service) {
        // A key present with a null value takes this branch and only logs "Project is null"; no
        // project is created for it.
        if (bfiApp.getBfiProjectsMap().containsKey(
            namespace.getProjectName())) {
            logger.debug(Codec.structuredMapToString(
                "Bfi Projects before",
                bfiApp.getBfiProjectsMap())
                + " projectname = "
                + namespace.getProjectName());
            BfiProject proj =
                (BfiProject) bfiApp.getBfiProjectsMap().get(
                    namespace.getProjectName());
            if (proj != null) {
                logger.debug("Adding service - "
                    + namespace.getIntegrationFlowName()
                    + " service name "
                    + service.getServiceId() + " to project "
                    + proj.getProjectName());
                proj.addIntegrationFlow(namespace.getIntegrationFlowName(),
                    service);
            } else {
                logger.debug("Project is null");
            }
        } else {
            // The project is created and then fetched back by name before the flow is added to it.
            bfiApp.addBfiProject(namespace.getProjectName());
            BfiProject proj =
                bfiApp.getBfiProject(namespace.getProjectName());
            if (proj != null) {
                logger.debug("Adding service - "
                    + namespace.getIntegrationFlowName()
                    + " service name "
                    + service.getServiceId() + " to project "
                    + proj.getProjectName());
                proj.addIntegrationFlow(namespace.getIntegrationFlowName(),
                    service);
            }
        }
        logger.debug(Codec.structuredMapToString("Bfi Projects after",
            bfiApp.getBfiProjectsMap()));
    }

    /**
     * Returns the project registered under the namespace's project name, or null when that key is
     * absent; nothing is created here.
     */
    public BfiProject getBfiProject(NamespaceBean namespace,
        ManagedService service) {
        logger.debug(Codec.structuredMapToString(
            "Bfi Projects before",
            bfiApp.getBfiProjectsMap())
            + " projectname = "
            + namespace.getProjectName());
        if (bfiApp.getBfiProjectsMap().containsKey(
            namespace.getProjectName())) {
            BfiProject proj =
                (BfiProject) bfiApp.getBfiProjectsMap().get(
                    namespace.getProjectName());
            return proj;
        }
        return null;
    }

    /**
     * Removing a name that is not present leaves the map unchanged.
     */
    public void removeBfiProject(String projectName) {
        bfiApp.getBfiProjectsMap().remove(projectName);
    }

    /**
     * A new JdbcTemplate is built on every call, over the same cached data source.
     */
    protected JdbcTemplate getJdbcTemplate(NamespaceBean namespace)
        throws RepositoryCacheException, PropertiesException {
        JdbcTemplate jdbcTemplate =
            new JdbcTemplate(getDataSource(namespace));
        return jdbcTemplate;
    }

    /**
     * The namespace is ignored. The first call caches DatasourceContext's data source and later
     * calls return it. If DatasourceContext returns null, the field stays null and the next call
     * asks again.
     */
    public DataSource getDataSource(NamespaceBean namespace)
        throws RepositoryCacheException {
        if (dataSource == null) {
            dataSource = DatasourceContext.getMessageManagerDataSource();
            return dataSource;
        }
        return dataSource;
    }

    /**
     * Reads the vendor name from the data source metadata through DatabaseProductUtil. An
     * SQLException becomes an unchecked IllegalStateException, so callers see no checked database
     * error.
     */
    public String getDatabaseVendor(NamespaceBean namespace)
        throws RepositoryCacheException {
        String database = null;
        try {
            database =
                DatabaseProductUtil.getDatabaseProductInfo(
                    getDataSource(namespace)).getDatabaseVendorName();
            return database;
        } catch (SQLException e) {
            logger
            .error("Probelm in getting database vendor name ");
            throw new IllegalStateException(
                "Cannot create security context; unknown MessageManagerDB MmdaReaderWriter:Probelm in getting database vendor name");
        }
    }

    /**
     * Creates a new security context backed by the Spring security loader
     *
     * @param namespace
     *            The namespace whose integration flow properties are used
     *
     * @throws RepositoryCacheException
     */
    protected void setUpSecurityContext(NamespaceBean namespace)
        throws RepositoryCacheException, PropertiesException {
        if (logger.isDebugEnabled()) {
            logger
            .debug("In setUpSecurityContext creating a reference to the live Meridian security context");
        }
        // Determine the database vendor from the data source
        String database = getDatabaseVendor(namespace);
        // Settings handed to SecurityContext together with the Spring loader: role permissions
        // preloaded, fixed customer and application ids of 1, the _LIVE table suffix, a
        // JdbcTemplate over the message manager data source, and the detected vendor.
        Map<String, Object> properties = new HashMap<String, Object>();
        // Reading the flow properties loads them first if this flow has none yet. A missing or
        // empty securityContext.caseInsensitive value is replaced by "false".
        String caseInsensitive =
            getProperties(namespace.getIntegrationFlowName()).getProperty(
                "securityContext.caseInsensitive");

        if (null == caseInsensitive || caseInsensitive.equals("")) {
            caseInsensitive = "false";
        }
        properties.put("securityContext.preloadRolePermissions", "true");
        properties.put("customerId", new Long(1));
        properties.put("securityContext.caseInsensitive", caseInsensitive);
        properties.put("jdbcTemplate",
            getJdbcTemplate(namespace));
        properties.put("tableSuffix", "_LIVE");
        properties.put("applicationID", new Long(1));
        properties.put("databaseVendor", database);
        SecurityLoader springLoader = new SpringSecurityLoaderImpl();
        securityContext = new SecurityContext(properties, springLoader);
    }

    /**
     * Reads every CURRENCY row and feeds CurrencyEx a properties-style text with one indexed group
     * per row. The first row yields currencies[0].isoCode, currencies[0].description and
     * currencies[0].numDecimal lines. Does nothing when no data source is available, and any
     * failure is only logged.
     */
    @Deprecated
    private void setUpCurrencyEx() {

        if (logger.isDebugEnabled()) {
            logger.debug("setUpCurrencyEx() begin");
        }

        Connection conn = null;
        ResultSet rs = null;
        Statement stmt = null;
        if (dataSourceExists()) {
            if (logger.isDebugEnabled()) {
                logger.debug("setUpCurrencyEx(), datasource exists");
            }
            try {
                // Create the list of currency properties to pass to CurrencyEx
                conn = getDataSource(null).getConnection();
                stmt = conn.createStatement();
                rs =
                    stmt
                    .executeQuery("SELECT isoCode, description, numDecimal FROM CURRENCY");
                // count numbers the rows from 0 in result order, giving each currency its own
                // index in the generated keys.
                int count = 0;
                StringBuffer sb = new StringBuffer();
                while (rs.next()) {
                    sb.append("currencies[" + count + "].isoCode="
                        + rs.getString(1) + "\n");
                    sb.append("currencies[" + count + "].description="
                        + rs.getString(2) + "\n");
                    sb.append("currencies[" + count + "].numDecimal="
                        + rs.getLong(3) + "\n");
                    count++;
                }
                // getBytes uses the platform default charset, so the generated text is encoded
                // that way before CurrencyEx reads it.
                InputStream is =
                    new ByteArrayInputStream(sb.toString().getBytes());
                CurrencyEx.initialiseFromInputStream(is);
            } catch (RepositoryCacheException rce) {
                logger.warn("Could not initialise CurrencyEx:"
                    + rce.getMessage());
            } catch (Exception e) {
                logger.warn("Could not initialise CurrencyEx", e);
            } finally {
                // Resources close in reverse order of opening, each in its own try, so a failure
                // closing one does not skip the others.
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception ce) {
                        logger.error("Could not close resultset", ce);
                    }
                }
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (Exception ce) {
                        logger.error("Could not close statement", ce);
                    }
                }
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (Exception ce) {
                        logger.error("Could not close connection", ce);
                    }
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("setUpCurrencyEx() end");
        }
    }

    /**
     * True when a data source is already cached or DatasourceContext can supply one; the supplied
     * one is not cached here.
     */
    private boolean dataSourceExists() {
        return (dataSource != null || DatasourceContext
            .getMessageManagerDataSource() != null);
    }

    /**
     * Retrieves Iterator over Map of nodes read from the repository
     *
     * @return Iterator over Map of nodes.
     */
    public Iterator<Map.Entry<String, NodeConfig>> getNodeEntrySet() {
        // Iterates the live ConcurrentHashMap, so the iterator is weakly consistent: entries added
        // meanwhile may or may not appear, and no ConcurrentModificationException is thrown.
        Iterator<Map.Entry<String, NodeConfig>> iter =
            nodeCache.entrySet().iterator();
        return iter;
    }

    /**
     * Retrieve an Iterator over Map of user promptable configurations currently read from repository
     *
     * @return Iterator over Map of user promptable configurations
     */
    public Iterator<Map.Entry<String, UserPromptableConfiguration>> getPromptableEntrySet() {
        // Also backed by a ConcurrentHashMap, so this iterator is weakly consistent in the same
        // way.
        Iterator<Map.Entry<String, UserPromptableConfiguration>> iter =
            promptableConfigurationCache.entrySet().iterator();
        return iter;
    }

    /**
     * retrieve properties for this flow. Search the loaded flow properties first
     *
     */

    public Properties getProperties(String integrationFlowPath)
        throws RepositoryCacheException, PropertiesException {
        // Returns the first loaded map keyed by this flow path. Only when none matches are the
        // properties loaded, which also adds them to flowProperties for later calls.
        Iterator<Map<String, Properties>> i = flowProperties.iterator();
        while (i.hasNext()) {
            Map<String, Properties> prop = i.next();
            if (prop.containsKey(integrationFlowPath)) {
                return prop.get(integrationFlowPath);
            }
        }
        // Properties not loaded yet so do it now, and add to the
        // collection.
        return loadProperties(integrationFlowPath);
    }

    /**
     * Loads the properties of a flow on top of the application properties
     */
    protected Properties loadProperties(String integrationFlowPath)
        throws PropertiesException, RepositoryCacheException {

        Properties properties = null;

        if (logger.isDebugEnabled()) {
            logger.debug("loadProperties(), profile is " + profile
                + " and properties file is "
                + NamespaceRepositoryCache.APPLICATION_PROPERTIES_FILE);
        }

        // First get the default properties file
        Properties applicationProps =
            MeridianInstallationProperties.getInstanceFromClasspath(
                NamespaceRepositoryCache.APPLICATION_PROPERTIES_FILE,
                profile).getProperties();

        InputStream in = null;

        // Create the default properties list
        properties = new Properties(applicationProps);
        // integrationFlowPath.properties is the name of the properties file
        String repFilePropsName = integrationFlowPath + ".properties";

        logger
        .debug("<<<<<<----- RepositoryCache : loadProperties : repFilePropsName='"
                + repFilePropsName + "'");
        try {

            // The flow file is named after the flow path plus ".properties", so the flow path
            // "proj/flowA" reads "proj/flowA.properties" through the PropertiesLoader.
            PropertiesLoader propertiesLoader =
                PropertiesLoader.getInstance();

            in = propertiesLoader.getInputStream(repFilePropsName);

            if (properties == null || in == null) {
                logger
                .error("loadProp\terties() - Properties loader has returned null, for "
                        + repFilePropsName);
            }
            // Keys from the flow file are stored in the new Properties. Keys it lacks fall
            // through, on getProperty, to the application properties given as defaults.
            properties.load(in);

            // contains compares maps by content, so an equal single-entry map already in the list
            // is not added a second time.
            Map<String, Properties> propMap =
                new HashMap<String, Properties>();
            propMap.put(integrationFlowPath, properties);
            if (!flowProperties.contains(propMap)) {
                flowProperties.add(propMap);
            }

            logger.debug("Flow properties list : "
                + Codec.structuredListToString("propertiesList",
                    flowProperties));

        } catch (Throwable e) {
            // Any Throwable inside the block, errors included, is printed and replaced by a
            // RepositoryCacheException naming the flow path.
            e.printStackTrace();
            throw new RepositoryCacheException(
                "Failed to load the properties file from repository "
                    + integrationFlowPath
                    + " - check that it is present");
        } finally {
            // The stream is closed whether loading succeeded or not; a failure while closing is
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        } // End try

        // Parsed with Boolean semantics: only a case-insensitive "true" gives true, and a missing
        // key gives false.
        String initStringFieldsProp =
            properties.getProperty("InitStringFields");
        initStringFields.put(integrationFlowPath, new Boolean(
            initStringFieldsProp).booleanValue());

        return properties;
    }

    /**
     * Finds the flow of the calling namespace through NameSpaceMapper. loadProperties must already
     * have run for that flow, because unboxing a missing map entry throws NullPointerException.
     */
    public boolean getInitStringFields() {
        NamespaceBean namespace =
            NameSpaceMapper.getInstance().getMyCallingNamespace();
        return initStringFields.get(namespace.getIntegrationFlowName())
            .booleanValue();
    }

    /**
     * Returns the docLoader field
     *
     * @return the RepositoryDocLoader that is used by this RepositoryCache
     */
    public RepositoryDocLoader getDocLoader() {
        return docLoader;
    }

    /**
     * Sets the docLoader field
     *
     * @param docLoader
     *            the RepositoryDocLoader to be used by this RepositoryCache
     */
    public void setDocLoader(RepositoryDocLoader docLoader) {
        this.docLoader = docLoader;
    }

    /**
     * Reads a message definition from the repository.
     *
     * @param systemName
     *            system name
     * @param messageName
     *            name of the message
     *
     * @return a valid message definition
     *
     * @exception NoMessageDefinitionException
     *                if the message can't be read or parsed
     */
    public MessageImpl getMessageDefinition(String systemName,
        String messageName) throws NoMessageDefinitionException,
        RepositoryCacheException {
        // Both names are checked first, so a null name fails with NullPointerException before
        // RepositoryNaming or the cache is touched.
        if (systemName == null) {
            throw new NullPointerException("null systemName");
        }
        if (messageName == null) {
            throw new NullPointerException("null messageName");
        }
        // Builds the system-level path with no namespace; the namespaced overload below differs
        // only in also passing the namespace to RepositoryNaming.
        String path =
            RepositoryNaming.getMessagePath(systemName, messageName);

        if (logger.isDebugEnabled()) {
            logger.debug("getMessageDefinition() systemName = "
                + systemName + " messageName = " + messageName
                + " path = " + path);
        }
        // A null result from the shared message cache becomes NoMessageDefinitionException, so
        // this method never returns null.
        MessageImpl msg = msgCache.getMessage(path);
        if (msg == null) {
            throw new NoMessageDefinitionException(
                "Unable to load message " + messageName
                + " on path " + path);
        }
        // Callers receive cloneMessage() of the cached definition instead of the cached instance
        // itself.
        return (MessageImpl) msg.cloneMessage();
    }

    public MessageImpl getMessageDefinition(NamespaceBean namespace,
        String systemName, String messageName)
            throws NoMessageDefinitionException, RepositoryCacheException {
        if (systemName == null) {
            throw new NullPointerException("null systemName");
        }
        if (messageName == null) {
            throw new NullPointerException("null messageName");
        }
        // Namespace-qualified message path; the checks, exception and cloning match the
        // two-argument form.
        String path =
            RepositoryNaming.getMessagePath(namespace, systemName,
                messageName);

        if (logger.isDebugEnabled()) {
            logger.debug("getMessageDefinition() systemName = "
                + systemName + " messageName = " + messageName
                + " path = " + path);
        }
        MessageImpl msg = msgCache.getMessage(path);
        if (msg == null) {
            throw new NoMessageDefinitionException(
                "Unable to load message " + messageName
                + " on path " + path);
        }
        return (MessageImpl) msg.cloneMessage();
    }

    /**
     * Reads a Schema definition from the repository.
     *
     * @param systemName
     *            system name
     * @param schemaName
     *            name of the schema
     *
     * @return a valid schema definition
     *
     * @exception NoMessageDefinitionException
     *                if the message can't be read or parsed
     */
    public XmlMessageImpl getSchemaDefinition(String systemName,
        String schemaName) throws NoMessageDefinitionException,
        RepositoryCacheException {

        if (systemName == null) {
            throw new NullPointerException("null systemName");
        }
        if (schemaName == null) {
            throw new NullPointerException("null schemaName");
        }

        String path =
            RepositoryNaming.getSchemaPath(systemName, schemaName);

        if (logger.isDebugEnabled()) {
            logger.debug("getSchemaDefinition(), systemName = "
                + systemName + " schemaName = " + schemaName
                + " path = " + path);
        }
        // Same contract as getMessageDefinition: a null from the schema cache becomes
        // NoMessageDefinitionException, and the caller gets cloneMessage() of the cached schema
        // message.
        XmlMessageImpl msg = schemaCache.getSchema(path);
        if (msg == null) {
            throw new NoMessageDefinitionException(
                "Unable to load schema " + schemaName + " on path "
                    + path);
        }
        return (XmlMessageImpl) msg.cloneMessage();
    }

    public XmlMessageImpl getSchemaDefinition(NamespaceBean namespace,
        String systemName, String schemaName)
            throws NoMessageDefinitionException, RepositoryCacheException {

        if (systemName == null) {
            throw new NullPointerException("null systemName");
        }
        if (schemaName == null) {
            throw new NullPointerException("null schemaName");
        }

        // Namespace-qualified schema path; otherwise identical to the overload above.
        String path =
            RepositoryNaming.getSchemaPath(namespace, systemName,
                schemaName);

        if (logger.isDebugEnabled()) {
            logger.debug("getSchemaDefinition() systemName = "
                + systemName + " messageName = " + schemaName
                + " path = " + path);
        }
        XmlMessageImpl msg = schemaCache.getSchema(path);
        if (msg == null) {
            throw new NoMessageDefinitionException(
                "Unable to load schema " + schemaName + " on path "
                    + path);
        }
        return (XmlMessageImpl) msg.cloneMessage();
    }

    /**
     * Retrieves information needed to connect to a database owned by a system, under the given database name.
     *
     * @param systemName
     *            The name of the system by which all such database names are indexed
     * @param databaseName
     *            The name by which the database is known within the system (this need not be the actual database
     *            name). A system could possess one database only, of course.
     *
     * @return initialised DatabaseInfo object
     *
     * @exception RepositoryLoaderException
     *                If something goes wrong, most likely an error while parsing some sort of list
     */
    public DatabaseInfo getDatabaseInfo(String systemName,
        String databaseName) throws RepositoryLoaderException {
        String path =
            RepositoryNaming.getDatabasePath(systemName, databaseName);

        if (logger.isDebugEnabled()) {
            logger.debug("RepCache.getDatabaseInfo - path = " + path);
        }

        // Unlike the message getters, the cache result is returned as is, with no null check and
        // no copy.
        DatabaseInfo dbInfo = databaseCache.getDatabaseInfo(path);

        if (logger.isDebugEnabled()) {
            logger.debug("RepCache.getDatabaseInfo - got info");
        }

        return dbInfo;
    }

    /**
     * Reads a list of releases from the repository. A release is another grade of detail in the message compatibility
     * names
     *
     * @param sysName
     *            the name of the system
     *
     * @return A list of releases
     *
     * @exception RepositoryCacheException
     */
    public List<String> getReleaseList(String sysName)
        throws RepositoryCacheException {
        String path = RepositoryNaming.getReleasePath(sysName);
        // The system name is passed to the release cache along with its derived path.
        return releaseCache.getRelease(sysName, path);
    }

    public Map getNamespaceLists(String sysName)
        throws RepositoryCacheException {
        String path = RepositoryNaming.getNamespaceListPath(sysName);
        // Returns whatever map the namespace list cache holds for the system's namespace list
        // path.
        return namespaceListCache.getNamespaceLists(path);
    }

    /**
     * Direct version of message retrieval that takes the system name as input
     *
     * @param systemName
     *            the name of the system
     * @param messageName
     *            the name of the message
     *
     * @return the message definition
     *
     * @throws NoMessageDefinitionException
     * @throws RepositoryCacheException
     */
    private MessageImpl getBestFitMessageBySystem(String systemName,
        String messageName) throws NoMessageDefinitionException,
        RepositoryCacheException {

        if (logger.isDebugEnabled()) {
            logger.debug("getBestFitMessageBySystem for system:"
                + systemName + " message:" + messageName);
        }

        MessageImpl msg = null;

        String newName = messageName;
        int usIndex = newName.indexOf(StringUtils.FS_ESC_CHAR);
        if (usIndex > 0) {
            newName = newName.substring(0, usIndex);
        }
        // The full message name, separator suffix included, is looked up at system level; no
        // release or variant search is made on this path.
        msg = getMessageDefinition(systemName, messageName);
        return msg;
    }

    /**
     * Returns the best fit message definition given Finds first matching definition, starting from the latest release
     * and the most specific variant text down to the latest release with no variant text Search order for r1:v2 would
     * be: r1:v2, r1:, r0:v2, r0:
     *
     * @param namespace
     *            the namespace of the node
     * @param nodeName
     *            the name of the node
     * @param messageName
     *            the name of the message
     *
     * @return the best fit message definition
     *
     * @throws NoMessageDefinitionException
     * @throws RepositoryCacheException
     */
    private MessageImpl getBestFitMessage(NamespaceBean namespace,
        String nodeName, String messageName)
            throws NoMessageDefinitionException, RepositoryCacheException {

        if (logger.isDebugEnabled() && namespace != null) {
            logger.debug("getBestFitMessage for project: "
                + namespace.getProjectName() + " node:" + nodeName
                + " message:" + messageName);
        }

        // Trimming first keeps leading or trailing spaces in the requested name out of every
        // repository path built below.
        messageName = messageName.trim();
        MessageImpl msg = null;

        String newName = messageName;
        String systemName = "";

        // Library mode takes the system from librarySystemName. Otherwise the node's configuration
        // supplies it, which loads and caches the node if needed.
        if (forMeridianLibrary) {
            systemName = librarySystemName;
        } else {
            NodeConfig nodeConfig = getNodeConfig(namespace, nodeName);
            systemName = nodeConfig.getSystem();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getBestFitMessage(), systemName = "
                + systemName);
        }

        // newName drops everything from the first separator on, but only when the separator is not
        // at position 0: "Msg<sep>x" becomes "Msg", while "<sep>x" is kept whole.
        int usIndex = newName.indexOf(StringUtils.FS_ESC_CHAR);
        if (usIndex > 0) {
            newName = newName.substring(0, usIndex);
        }

        List<String> validReleaseList =
            getValidReleaseList(namespace, nodeName);
        // With no valid releases, the requested name is looked up unchanged at system level and
        // the variant list is never read.
        if (validReleaseList == null || validReleaseList.size() == 0) {
            msg = getMessageDefinition(systemName, messageName);
        } else {
            List<String> varTextList =
                getVariantTextList(namespace, nodeName);
            // Both lists are walked from their ends, so the newest release and the longest variant
            // suffix are tried first. With releases ["", <sep>R1, <sep>R2] and variants ["",
            // <sep>A, <sep>A<sep>B], the order is Msg<sep>R2<sep>A<sep>B, Msg<sep>R2<sep>A,
            // Msg<sep>R2, then the same for R1, then the names with no release.
            ListIterator<String> relIter =
                validReleaseList.listIterator(validReleaseList.size());
            while (relIter.hasPrevious() && msg == null) {
                String currRelease = relIter.previous();
                ListIterator<String> vtxtIter =
                    varTextList.listIterator(varTextList.size());
                while (vtxtIter.hasPrevious() && msg == null) {
                    String currVarText = vtxtIter.previous();
                    String newMsgName =
                        newName + currRelease + currVarText;
                    msg = getMessageDefinition(systemName, newMsgName);
                }
                // was there variant text? if not try the release
                if (varTextList.size() == 0) {
                    String newMsgName = newName + currRelease;
                    msg = getMessageDefinition(systemName, newMsgName);
                }
            }
            // Reaching the end of both lists without a definition is reported as
            // RepositoryCacheException naming the node and the requested message.
            if (msg == null) {
                throw new RepositoryCacheException(
                    "Error getting best fit message for node "
                        + nodeName + " from repository.\n"
                        + "Message definition for '" + messageName
                        + "' not found.");
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("getBestFitMessage() done (2)");
                }
                return msg;
            }
        }
        if (logger.isDebugEnabled()) {
            logger
            .debug("getBestFitMessage for node returning (1):"
                    + nodeName + " message:" + messageName);
        }

        return msg;
    }

    /**
     * Returns the customisation hook's parameters when a hook is installed, otherwise a new empty
     * HashMap; the JdbcTemplate is built only when the hook is present.
     */
    private Map getOptionalParams(NamespaceBean namespace)
        throws MeridianException {
        if (myCustomisedBehaviour != null) {
            Map optionalParams =
                myCustomisedBehaviour
                .getOptionalParams(getJdbcTemplate(namespace));
            return optionalParams;
        }
        return new HashMap();
    }

    protected XmlMessageImpl getBestFitXmlMessage(NamespaceBean namespace,
        String systemName, String nodeName, String schemaName)
            throws NoMessageDefinitionException, RepositoryCacheException {

        // Only logged; execution continues, and a null system name then fails in
        // getSchemaDefinition with NullPointerException.
        if (systemName == null && nodeName == null) {
            logger
            .error("getBestFitXmlMessage(), Either system name or node name must be provide");
        }

        // Precedence for the system: the library system name, then the system of a non-empty node,
        // then the systemName argument as given.
        if (forMeridianLibrary) {
            systemName = librarySystemName;
        } else if (nodeName != null && !nodeName.equals("")) {
            NodeConfig nodeConfig = getNodeConfig(namespace, nodeName);
            systemName = nodeConfig.getSystem();
        }

        if (logger.isDebugEnabled()) {
            logger
            .debug("getBestFitXmlMessage(), systemName = "
                    + systemName + " schemaName = "
                    + schemaName);
        }

        XmlMessageImpl schemaMsgTemplate =
            getSchemaDefinition(systemName, schemaName);

        // A template without an XML document gets one. A sample instance is generated from the
        // data binding class and then parsed back through the same class's factory, so the
        // document has the binding's type.
        if ((schemaMsgTemplate != null)
            && (schemaMsgTemplate.getXmlDocument() == null)) {

            if (logger.isDebugEnabled()) {
                logger.debug("About to create a new template message "
                    + "for schema definition " + schemaName
                    + " with data binding class name "
                    + schemaMsgTemplate.getDataBindingClassName());
            }
            try {
                String templateMessageText =
                    createXmlMsgTemplate(
                        schemaMsgTemplate.getDataBindingClassName(),
                        schemaMsgTemplate.getCurrentElementName(),
                        false);
                schemaMsgTemplate.setXmlDocument(unmarshalXml(
                    templateMessageText,
                    schemaMsgTemplate.getDataBindingClassName()));
            } catch (UnparsableMessageException e) {
                // Failures building or parsing the template are rethrown as
                // RepositoryCacheException with the binding class name and the original cause.
                throw new RepositoryCacheException(
                    "Unable to parse message "
                        + "template onto java binding class "
                        + schemaMsgTemplate
                        .getDataBindingClassName(), e);
            }
        }

        return schemaMsgTemplate;
    }

    /**
     * Obtains a new XMLBeans document through Factory.newInstance(XmlOptions): the binding class's
     * nested "$Factory" class from the registry class cache first, else the static Factory field
     * of the binding class on the context classpath (XMLBeans 5). Every reflective failure is rethrown as UnparsableMessageException
     * with an empty message text.
     */
    private XmlObject createXmlDocument(String dataBindingClassName)
        throws UnparsableMessageException {

        Class xmlDocFactory = null;
        Object xmlDoc = null;
        Method newInstanceMethod = null;
        String xmlDocClassName = dataBindingClassName;
        // For a binding class a.B, the registry class cache is asked for the nested class
        // a.B$Factory.
        String xmlDocFactoryClassName = xmlDocClassName + "$Factory";

        try {
            Object o =
                registryClassCache
                .getObjectIfAvailable(xmlDocFactoryClassName);
            if (logger.isDebugEnabled()) {
                logger
                .debug("createXmlDocument(), using class cache "
                        + registryClassCache
                        + " method getObjectIfAvailable gives "
                        + o + " for "
                        + xmlDocFactoryClassName);
            }
            // A cached object that is null or not a Class leaves xmlDocFactory null, which
            // triggers the classpath fallback.
            if (o != null && o instanceof Class) {
                xmlDocFactory = (Class) o;
            }
            // XMLBeans 5 binding classes hold their factory in the static field Factory.
            Object factory = null;
            if (xmlDocFactory == null) {
                logger.warn("Unable to load  class "
                    + xmlDocFactoryClassName + " from "
                    + registryClassCache
                    + " trying the standard classpath");
                // Here the factory object itself is fetched, and its runtime class supplies
                // newInstance; when the cached nested class was used instead, factory remains
                // null.
                factory = Class.forName(xmlDocClassName).getField("Factory").get(null);
                xmlDocFactory = factory.getClass();
            }
            if (logger.isDebugEnabled()) {
                logger.debug("createXmlDocument(), xmlDocFactory is "
                    + xmlDocFactory);
            }

            // newInstance is looked up with exactly one XmlOptions parameter; a factory without
            // that signature ends in NoSuchMethodException and then UnparsableMessageException.
            Class[] paramTypes = new Class[] {XmlOptions.class};
            newInstanceMethod =
                xmlDocFactory.getMethod("newInstance", paramTypes);

            XmlOptions xmlOptions = new XmlOptions();
            // A nested factory class's method is static, so it is invoked with a null target.
            xmlDoc =
                newInstanceMethod.invoke(factory, new Object[] {xmlOptions});

            return (XmlObject) xmlDoc;
        } catch (ClassNotFoundException e) {
            throw new UnparsableMessageException(
                "Unable to create xml template document "
                    + "for schema with data binding class name "
                    + dataBindingClassName, e, "");
        } catch (IllegalArgumentException e) {
            throw new UnparsableMessageException(
                "Unable to create xml template document "
                    + "for schema with data binding class name "
                    + dataBindingClassName, e, "");
        } catch (SecurityException e) {
            throw new UnparsableMessageException(
                "Unable to create xml template document "
                    + "for schema with data binding class name "
                    + dataBindingClassName, e, "");
        } catch (RepositoryCacheException e) {
            throw new UnparsableMessageException(
                "Unable to create xml template document "
                    + "for schema with data binding class name "
                    + dataBindingClassName, e, "");
        } catch (NoSuchMethodException | NoSuchFieldException e) {
            throw new UnparsableMessageException(
                "Unable to create xml template document "
                    + "for schema with data binding class name "
                    + dataBindingClassName, e, "");
        } catch (IllegalAccessException e) {
            throw new UnparsableMessageException(
                "Unable to create xml template document "
                    + "for schema with data binding class name "
                    + dataBindingClassName, e, "");
        } catch (InvocationTargetException e) {
            throw new UnparsableMessageException(
                "Unable to create xml template document "
                    + "for schema with data binding class name "
                    + dataBindingClassName, e, "");
        }
    }

    private String createXmlMsgTemplate(String dataBindingClassName,
        String rootElementName, boolean valid)
            throws UnparsableMessageException {
        // Builds an empty document of the binding type only to reach its schema type system, then
        // searches that system's document types for the one whose full Java name equals the
        // binding class name.
        XmlObject msgTemplateDocument =
            createXmlDocument(dataBindingClassName);
        SchemaTypeSystem schemaTypeSystem =
            msgTemplateDocument.schemaType().getTypeSystem();
        String dataBindingDocumentClassName = dataBindingClassName;
        // A null type system is reported as UnparsableMessageException naming both the binding
        // class and the root element.
        if (schemaTypeSystem == null) {
            throw new UnparsableMessageException(
                "No schemas to process. Unable to create "
                    + "template message for "
                    + "schema with data binding class name "
                    + dataBindingClassName
                    + " for the root element "
                    + rootElementName);
        }

        // Get all the global element types and pick the one whose java
        // class name matches the data binding class name
        SchemaType[] globalElems = schemaTypeSystem.documentTypes();
        SchemaType elem = null;

        for (int i = 0; i < globalElems.length; i++) {
            if (dataBindingDocumentClassName.equals(globalElems[i]
                .getFullJavaName())) {
                elem = globalElems[i];
                break;
            }
        }

        // The root element name appears only in the error text; matching is done by Java class
        // name alone.
        if (elem == null) {
            throw new UnparsableMessageException(
                "Could not find a global element with name "
                    + rootElementName);
        }

        // valid is passed through to XmlSchemaUtil unchanged; getBestFitXmlMessage asks for false.
        String template = XmlSchemaUtil.createSampleForType(elem, valid);
        if (logger.isDebugEnabled()) {
            logger.debug("Xml message with data binding class "
                + dataBindingClassName
                + " has template message: \n" + template);
        }
        return template;
    }

    /**
     * Parses message text into an XMLBeans object of the given binding class. The factory is found
     * as in createXmlDocument: the cached nested $Factory class first, else the static Factory
     * field via the classpath, and then parse(String, XmlOptions) is called. Each reflective
     * failure becomes UnparsableMessageException carrying the original text.
     */
    private XmlObject unmarshalXml(String msgText, String rootClassName)
        throws UnparsableMessageException {
        Class xmlDocFactory = null;
        Object xmlDoc = null;
        Method parseMethod = null;
        String xmlDocClassName = rootClassName;
        String xmlDocFactoryClassName = xmlDocClassName + "$Factory";

        if (logger.isDebugEnabled()) {
            logger.debug("Unmarshalling the input xml message on"
                + " to bindings class " + rootClassName
                + " with message text \n" + msgText);
        }

        try {
            Object o =
                registryClassCache
                .getObjectIfAvailable(xmlDocFactoryClassName);
            if (o != null && o instanceof Class) {
                xmlDocFactory = (Class) o;
            }
            Object factory = null;
            if (xmlDocFactory == null) {
                logger.warn("Unable to load registry class "
                    + xmlDocFactoryClassName + " from "
                    + registryClassCache
                    + " trying the standard classpath");
                factory = Class.forName(xmlDocClassName).getField("Factory").get(null);
                xmlDocFactory = factory.getClass();
            }

            Class[] paramTypes =
                new Class[] {String.class, XmlOptions.class};
            parseMethod =
                xmlDocFactory.getMethod("parse", paramTypes);

            XmlOptions xmlOptions = new XmlOptions();
            // With the cached class, factory is null, so parse is invoked as a static method; with
            // the classpath fallback, it is invoked on the Factory object.
            xmlDoc =
                parseMethod.invoke(factory, new Object[] {msgText,
                    xmlOptions});

            return (XmlObject) xmlDoc;
        } catch (ClassNotFoundException e) {
            throw new UnparsableMessageException(
                "Unable to parse schema based message "
                    + "with binding class name " + rootClassName,
                    e, msgText);
        } catch (IllegalArgumentException e) {
            throw new UnparsableMessageException(
                "Unable to parse schema based message "
                    + "with binding class name " + rootClassName,
                    e, msgText);
        } catch (SecurityException e) {
            throw new UnparsableMessageException(
                "Unable to parse schema based message "
                    + "with binding class name " + rootClassName,
                    e, msgText);
        } catch (RepositoryCacheException e) {
            throw new UnparsableMessageException(
                "Unable to parse schema based message "
                    + "with binding class name " + rootClassName,
                    e, msgText);
        } catch (NoSuchMethodException | NoSuchFieldException e) {
            throw new UnparsableMessageException(
                "Unable to parse schema based message "
                    + "with binding class name " + rootClassName,
                    e, msgText);
        } catch (IllegalAccessException e) {
            throw new UnparsableMessageException(
                "Unable to parse schema based message "
                    + "with binding class name " + rootClassName,
                    e, msgText);
        } catch (InvocationTargetException e) {
            throw new UnparsableMessageException(
                "Unable to parse schema based message "
                    + "with binding class name " + rootClassName,
                    e, msgText);
        }
    }

    /**
     * Precomputes the variant list for a library node instead of reading it from node
     * configuration; the tokens of variantText become cumulative suffixes. Tokens A and B give
     * ["", <sep>A, <sep>A<sep>B]. Null or empty text leaves any existing entry untouched.
     */
    protected void setVariantTextListForLibrary(String libraryNodeName,
        String variantText) {
        List<String> varTextTokenList = new ArrayList<String>();

        if (variantText != null && !variantText.equals("")) {
            // StringTokenizer treats each character of the separator string as a delimiter and
            // skips empty tokens, so doubled separators add no empty suffix.
            StringTokenizer varTextTokens =
                new StringTokenizer(variantText,
                    StringUtils.FS_ESC_CHAR);

            // The leading empty entry lets the best-fit search also try a name with no variant
            // text.
            varTextTokenList.add("");

            int index = 1;

            while (varTextTokens.hasMoreTokens()) {
                // index points one past the previous cumulative suffix, so get(index - 1) is the
                // suffix this token extends.
                if (index > 1) {
                    varTextTokenList.add(varTextTokenList
                        .get(index - 1)
                        + StringUtils.FS_ESC_CHAR
                        + varTextTokens.nextToken());
                } else {
                    varTextTokenList.add(StringUtils.FS_ESC_CHAR
                        + varTextTokens.nextToken());
                }

                index += 1;
            }

            variantTextCache.put(libraryNodeName, varTextTokenList);
        }
    }

    /**
     * Returns the list cached for the node name. Outside library mode on a miss, it builds and
     * caches the list from the node's variant text, as setVariantTextListForLibrary does. A node
     * with no variant text gets an uncached empty list; in library mode a miss returns null.
     */
    private List<String> getVariantTextList(NamespaceBean namespace,
        String nodeName) throws RepositoryCacheException {
        List<String> varTextTokenList =
            variantTextCache.get(nodeName);
        if (varTextTokenList == null && !forMeridianLibrary) {
            NodeConfig nodeconfig = getNodeConfig(namespace, nodeName);
            varTextTokenList = new ArrayList<String>();
            String varText = nodeconfig.getVariantText();
            if (varText != null && varText != "") {
                StringTokenizer varTextTokens =
                    new StringTokenizer(varText,
                        StringUtils.FS_ESC_CHAR);
                varTextTokenList.add("");
                int index = 1;
                while (varTextTokens.hasMoreTokens()) {
                    if (index > 1) {
                        varTextTokenList
                        .add(varTextTokenList
                                .get(index - 1)
                                + StringUtils.FS_ESC_CHAR
                                + varTextTokens
                                .nextToken());
                    } else {
                        varTextTokenList
                        .add(StringUtils.FS_ESC_CHAR
                                + varTextTokens.nextToken());
                    }
                    index += 1;
                }
                variantTextCache.put(nodeName, varTextTokenList);
            }
        }
        return varTextTokenList;
    }

    /**
     * Builds a library node's release list from the system's releases: an empty entry, then each
     * release prefixed by the separator, up to and including releaseText. Releases R1, R2, R3 with
     * releaseText R2 give ["", <sep>R1, <sep>R2]; a releaseText not in the list keeps every
     * release. Null or empty text stores nothing.
     */
    protected void setValidReleasesCacheForLibrary(String systemName,
        String libraryNodeName, String releaseText)
            throws RepositoryCacheException {

        List<String> validReleases = new ArrayList<String>();

        if (releaseText != null && !releaseText.equals("")) {
            // getReleaseList goes through the release cache, so the system's release document must
            // be loadable or this throws.
            List<String> sysReleases = getReleaseList(systemName);
            Iterator<String> releaseIter = sysReleases.iterator();
            validReleases.add("");
            while (releaseIter.hasNext()) {
                String curRelease = releaseIter.next();
                validReleases.add(StringUtils.FS_ESC_CHAR
                    + curRelease);

                if (curRelease.equals(releaseText)) {
                    break;
                }
            }

            validReleasesCache.put(libraryNodeName,
                validReleases);
        }
    }

    /**
     * Same derivation as setValidReleasesCacheForLibrary, but from the node configuration's system
     * and release, cached by node name. A node with no release gets an uncached empty list, and in
     * library mode a miss yields null; getBestFitMessage treats both by looking the name up
     * unchanged.
     */
    private List<String> getValidReleaseList(NamespaceBean namespace,
        String nodeName) throws RepositoryCacheException {
        List<String> validReleases =
            validReleasesCache.get(nodeName);
        if (validReleases == null && !forMeridianLibrary) {
            NodeConfig nodeConfig =
                getNodeConfig(namespace, nodeName);
            validReleases = new ArrayList<String>();
            String systemName = nodeConfig.getSystem();
            String nodeRelease = nodeConfig.getRelease();
            if (nodeRelease != null && !nodeRelease.equals("")) {
                List<String> sysReleases = getReleaseList(systemName);
                Iterator<String> releaseIter =
                    sysReleases.iterator();
                validReleases.add("");
                while (releaseIter.hasNext()) {
                    String curRelease = releaseIter.next();
                    validReleases.add(StringUtils.FS_ESC_CHAR
                        + curRelease);
                    if (curRelease.equals(nodeRelease)) {
                        break;
                    }
                }
                validReleasesCache.put(nodeName, validReleases);
            } else {
                return validReleases;
            }
        }
        return validReleases;
    }

    public MessageImpl getNewMessage(String nodeName,
        String messageName, NamespaceBean namespace)
            throws NoMessageDefinitionException, RepositoryCacheException {
        // Same as the namespace-first overload below; only the parameter order differs.
        return getNewMessage(namespace, nodeName, messageName);
    }

    /**
     * gets the new message object using the best fit method
     *
     * @param namespace
     *            the namespace of the node
     * @param nodeName
     * @param messageName
     * @return the best fit message definition
     * @throws NoMessageDefinitionException
     * @throws RepositoryCacheException
     */
    public MessageImpl getNewMessage(NamespaceBean namespace,
        String nodeName, String messageName)
            throws NoMessageDefinitionException, RepositoryCacheException {

        if (logger.isDebugEnabled()) {
            logger.debug("getNewMessage(), projectName = " + namespace
                + " nodeName = " + nodeName
                + " messageName = " + messageName);
        }

        MessageImpl msg =
            getBestFitMessage(namespace, nodeName, messageName);

        // A null result is turned into NoMessageDefinitionException naming the message, the node
        // and the namespace's package.
        if (msg == null) {
            throw new NoMessageDefinitionException(String.format(
                "Null Message returned from getBestFitMessage, for messageName %s, nodeName %s, namespace %s",
                messageName, nodeName,
                namespace.getPackageName()));
        }

        return msg;
    }

    public XmlMessageImpl getNewXmlMessage(NamespaceBean namespace,
        String nodeName, String schemaName)
            throws NoMessageDefinitionException, RepositoryCacheException {

        if (logger.isDebugEnabled()) {
            logger.debug("getNewXmlMessage(), nodeName = " + nodeName
                + " schemaName = " + schemaName);
        }

        // No system name is passed, so the system comes from the node or, in library mode, from
        // librarySystemName.
        return getBestFitXmlMessage(namespace, null, nodeName,
            schemaName);
    }

    public XmlMessageImpl getNewXmlMessage(String nodeName,
        String schemaName) throws NoMessageDefinitionException,
        RepositoryCacheException {

        // The namespace is found in NodeRegistry by node name before the same best-fit lookup
        // runs.
        NamespaceBean namespace = getNamespaceBean(nodeName);

        if (logger.isDebugEnabled()) {
            logger.debug("getNewXmlMessage(), nodeName = " + nodeName
                + " schemaName = " + schemaName);
        }

        return getBestFitXmlMessage(namespace, null, nodeName,
            schemaName);
    }

    private NamespaceBean getNamespaceBean(String nodeName) {

        NodeRegistry nodeRegistry = NodeRegistry.getInstance();
        return nodeRegistry.getNamespaceBean(nodeName);
    }

    public XmlMessageImpl getNewXmlMessageBySystem(
        NamespaceBean namespaceBean, String systemName,
        String schemaName) throws NoMessageDefinitionException,
        RepositoryCacheException {

        if (logger.isDebugEnabled()) {
            logger.debug("getNewXmlMessage(), systemName = "
                + systemName + " schemaName = " + schemaName);
        }

        // No node name is passed, so outside library mode the given system name is used directly.
        return getBestFitXmlMessage(namespaceBean, systemName, null,
            schemaName);
    }

    /**
     * Instantiates a message definition for the given system and message name
     *
     * @param systemName
     * @param messageName
     * @return the message definition
     * @throws NoMessageDefinitionException
     * @throws RepositoryCacheException
     */
    public MessageImpl getNewMessageBySystem(String systemName,
        String messageName) throws NoMessageDefinitionException,
        RepositoryCacheException {

        if (logger.isDebugEnabled()) {
            logger
            .debug("getNewMessageBySystem(), systemName = "
                    + systemName + " messageName = " + ""
                    + messageName);
        }

        return getBestFitMessageBySystem(systemName, messageName);
    }

    public MessageImpl getNewMessageSlashDelim(NamespaceBean namespace,
        String systemName, String messageName)
            throws NoMessageDefinitionException, RepositoryCacheException {

        if (systemName == null) {
            throw new NullPointerException("null systemName");
        }
        if (messageName == null) {
            throw new NullPointerException("null messageName");
        }
        MessageImpl message;

        // A dotted system name is treated as already qualified and looked up at system level; a
        // plain one is qualified by the namespace when one is given. "Sys" with a namespace uses
        // the namespaced path, while "pkg.Sys" does not.
        if (!systemName.contains(".") && namespace != null) {
            message =
                this.getMessageDefinition(namespace, systemName,
                    messageName);
        } else {
            message =
                this.getMessageDefinition(systemName, messageName);
        }
        return message;
    }

    /**
     * Gets a field list from the repository
     *
     * @param system
     *            system name
     * @param fieldListName
     *            field list name
     *
     * @return the field list message
     *
     * @throws NoMessageDefinitionException
     *             if the field list can't be read or parsed
     *
     */
    public MessageImpl getFieldList(String system, String fieldListName)
        throws NoMessageDefinitionException, RepositoryCacheException {
        String path;
        path = RepositoryNaming.getFieldListPath(system, fieldListName);

        // Returned straight from the message cache, with no clone and no null check, so a missing
        // field list comes back as whatever the cache returns.
        return msgCache.getMessage(path);
    }

    /**
     * Gets a message meta data map of a system
     *
     * @return the meta data map
     * @exception RepositoryCacheException
     */
    public MetaDataMapImpl getMessageMetaDataMap(String systemName,
        String mapName) throws RepositoryCacheException {
        String path =
            RepositoryNaming.getMessageMetaDataMapPath(systemName,
                mapName);

        // Message and field maps share one metadata cache; only the path RepositoryNaming derives
        // distinguishes them.
        return metaDataCache.getMetaDataMap(path);
    }

    /**
     * Gets a field meta data map of a system
     *
     * @return the meta data map
     * @exception RepositoryCacheException
     */
    public MetaDataMapImpl getFieldMetaDataMap(String systemName,
        String mapName) throws RepositoryCacheException {
        String path =
            RepositoryNaming.getFieldMetaDataMapPath(systemName, mapName);

        if (logger.isDebugEnabled()) {
            logger.debug("getFieldMetaDataMap(), systemName = "
                + systemName + " mapName = " + mapName);
        }

        return metaDataCache.getMetaDataMap(path);
    }

    public MappingScript getMappingScript(String projectName,
        String systemName, String srcMsgName, String destSystemName,
        String destMsgName) throws RepositoryCacheException {
        // Generated mapping scripts go through getObject; the user variant below uses
        // getObjectIfAvailable on the same loader.
        String className =
            RepositoryNaming.getMappingScriptFullName(projectName,
                systemName, destSystemName, srcMsgName,
                destMsgName);

        return (MappingScript) mappingScriptCache.getObject(className);
    }

    public MappingScript getUserMappingScript(String projectName,
        String systemName, String srcMsgName, String destSystemName,
        String destMsgName) throws RepositoryCacheException {
        String className =
            RepositoryNaming.getUserMappingScriptFullName(projectName,
                systemName, destSystemName, srcMsgName,
                destMsgName);

        return (MappingScript) mappingScriptCache
                .getObjectIfAvailable(className);
    }

    /**
     * @throws RepositoryCacheException
     */
    public MappingSelectionScript getMappingSelectionScript(
        String systemName, String srcMsgName, String destSystemName,
        NamespaceBean namespace) throws RepositoryCacheException {

        String className =
            RepositoryNaming.getMappingSelectionScriptFullName(namespace
                .getProjectName(), systemName,
                destSystemName, srcMsgName);

        return (MappingSelectionScript) mappingSelectionScriptCache
                .getObject(className);
    }

    public MappingSelectionScript getUserMappingSelectionScript(
        String systemName, String srcMsgName, String destSystemName)
            throws RepositoryCacheException {
        // The user selection script name is built with an empty project name, so it does not
        // depend on any namespace.
        String className =
            RepositoryNaming.getUserMappingSelectionScriptFullName("",
                systemName, destSystemName, srcMsgName);

        return (MappingSelectionScript) mappingSelectionScriptCache
                .getObjectIfAvailable(className);
    }

    public RoutingScript getRoutingScript(NamespaceBean namespace,
        String systemName, String nodeName, String srcMsgName)
            throws RepositoryCacheException {
        String className =
            RepositoryNaming.getRoutingScriptFullName(namespace
                .getIntegrationFlowName(), systemName,
                nodeName, srcMsgName);

        return (RoutingScript) routingScriptCache.getObject(className);
    }

    public RoutingScript getUserRoutingScript(NamespaceBean namespace,
        String nodeName, String srcMsgName)
            throws RepositoryCacheException {
        // User routing scripts are named by the package name, while generated ones are named by
        // the integration flow name.
        String className =
            RepositoryNaming.getUserRoutingScriptFullName(namespace
                .getPackageName(), nodeName, srcMsgName);

        return (RoutingScript) routingScriptCache
                .getObjectIfAvailable(className);
    }

    public RoutingScript getGlobalRoutingScript(NamespaceBean namespace,
        String nodeName) throws RepositoryCacheException {
        String className =
            RepositoryNaming.getGlobalRoutingScriptFullName(namespace
                .getIntegrationFlowName(), nodeName);
        if (logger.isDebugEnabled()) {
            logger.debug("getglobalRoutingScript() about to lookup "
                + "script "
                + className
                + " based on flowname = "
                + namespace.getIntegrationFlowName()
                + " and nodename = " + nodeName);
        }

        return (RoutingScript) routingScriptCache.getObject(className);
    }

    public RoutingScript getUserGlobalRoutingScript(
        NamespaceBean namespace, String nodeName)
            throws RepositoryCacheException {
        String className =
            RepositoryNaming
            .getUserGlobalRoutingScriptFullName(namespace
                    .getPackageName(), nodeName);

        return (RoutingScript) routingScriptCache
                .getObjectIfAvailable(className);
    }

    /**
     * Resolves registry options through the registry loader. When that yields null and the loader
     * is of the subtype named in the instanceof test, a new instance is made with Class.forName
     * and the no-argument constructor. With any other loader a null result is returned as is, and
     * any exception, a failed cast included, becomes RepositoryCacheException.
     */
    public RegistryOptions getRegistryClass(String className)
        throws RepositoryCacheException {
        try {
            RegistryOptions registryOptions =
                (RegistryOptions) registryClassCache
                .getObjectIfAvailable(className);

            if (registryOptions == null
                && registryClassCache instanceof BankFusionBinaryDefinitionLoader) {
                logger.warn("Unable to load registry class "
                    + className + " from "
                    + "the BankFusion repository, "
                    + "trying the standard classpath");
                registryOptions =
                    (RegistryOptions) Class.forName(className)
                    .newInstance();
            }

            return registryOptions;
        } catch (Exception e) {
            throw new RepositoryCacheException(
                "Unable to instantiate registry options class "
                    + className, e);
        }
    }

    /**
     * Same loader-then-classpath pattern as getRegistryClass, for file getter classes.
     */
    public FileGetter getFileGetterClass(String className)
        throws RepositoryCacheException {
        try {
            FileGetter fileGetter =
                (FileGetter) fileGetterClassCache
                .getObjectIfAvailable(className);

            if (fileGetter == null
                && fileGetterClassCache instanceof BankFusionBinaryDefinitionLoader) {
                logger.warn("Unable to load file getter class "
                    + className + " from "
                    + "the BankFusion repository, "
                    + "trying the standard classpath");
                fileGetter =
                    (FileGetter) Class.forName(className)
                    .newInstance();
            }

            return fileGetter;
        } catch (Exception e) {
            throw new RepositoryCacheException(
                "Unable to instantiate file getter class "
                    + className, e);
        }
    }

    /**
     * Same loader-then-classpath pattern as getRegistryClass, for file putter classes.
     */
    public FilePutter getFilePutterClass(String className)
        throws RepositoryCacheException {
        try {
            FilePutter filePutter =
                (FilePutter) filePutterClassCache
                .getObjectIfAvailable(className);

            if (filePutter == null
                && filePutterClassCache instanceof BankFusionBinaryDefinitionLoader) {
                logger.warn("Unable to load file putter class "
                    + className + " from "
                    + "the BankFusion repository, "
                    + "trying the standard classpath");
                filePutter =
                    (FilePutter) Class.forName(className)
                    .newInstance();
            }

            return filePutter;
        } catch (Exception e) {
            throw new RepositoryCacheException(
                "Unable to instantiate file putter class "
                    + className, e);
        }
    }

    /**
     * Same loader-then-classpath pattern as getRegistryClass, using the post-write file processor
     * loader.
     */
    public FileProcessor getPostWriteFileProcessorClass(
        String className) throws RepositoryCacheException {
        try {
            FileProcessor postWriteFileProcessor =
                (FileProcessor) postWriteFileProcessorClassCache
                .getObjectIfAvailable(className);

            if (postWriteFileProcessor == null
                && postWriteFileProcessorClassCache instanceof BankFusionBinaryDefinitionLoader) {
                logger.warn("Unable to load file post write "
                    + "processor class " + className
                    + " from the BankFusion repository, "
                    + "trying the standard classpath");
                postWriteFileProcessor =
                    (FileProcessor) Class.forName(className)
                    .newInstance();
            }

            return postWriteFileProcessor;
        } catch (Exception e) {
            throw new RepositoryCacheException(
                "Unable to instantiate file post write processor class "
                    + className, e);
        }
    }

    /**
     * Same loader-then-classpath pattern as getRegistryClass, using the post-read file processor
     * loader.
     */
    public FileProcessor getPostReadFileProcessorClass(String className)
        throws RepositoryCacheException {
        try {
            FileProcessor postReadFileProcessor =
                (FileProcessor) postReadFileProcessorClassCache
                .getObjectIfAvailable(className);

            if (postReadFileProcessor == null
                && postReadFileProcessorClassCache instanceof BankFusionBinaryDefinitionLoader) {
                logger.warn("Unable to load file post read "
                    + "processor class " + className
                    + " from the BankFusion repository, "
                    + "trying the standard classpath");
                postReadFileProcessor =
                    (FileProcessor) Class.forName(className)
                    .newInstance();
            }

            return postReadFileProcessor;
        } catch (Exception e) {
            throw new RepositoryCacheException(
                "Unable to instantiate file post read processor class "
                    + className, e);
        }
    }

    /**
     * Same loader-then-classpath pattern as getRegistryClass, using the pre-read file processor
     * loader.
     */
    public FileProcessor getPreReadFileProcessorClass(String className)
        throws RepositoryCacheException {
        try {
            FileProcessor preReadFileProcessor =
                (FileProcessor) preReadFileProcessorClassCache
                .getObjectIfAvailable(className);

            if (preReadFileProcessor == null
                && preReadFileProcessorClassCache instanceof BankFusionBinaryDefinitionLoader) {
                logger.warn("Unable to load file pre read "
                    + "processor class " + className
                    + " from the BankFusion repository, "
                    + "trying the standard classpath");
                preReadFileProcessor =
                    (FileProcessor) Class.forName(className)
                    .newInstance();
            }

            return preReadFileProcessor;
        } catch (Exception e) {
            throw new RepositoryCacheException(
                "Unable to instantiate file pre read processor class "
                    + className, e);
        }
    }

    /**
     * Same loader-then-classpath pattern as getRegistryClass, for endpoint message header classes.
     */
    public EndpointMessageHeaders getEndpointHeaderClass(String className)
        throws RepositoryCacheException {
        try {
            EndpointMessageHeaders messageHeadersClass =
                (EndpointMessageHeaders) endpointHeaderClassCache
                .getObjectIfAvailable(className);

            if (messageHeadersClass == null
                && endpointHeaderClassCache instanceof BankFusionBinaryDefinitionLoader) {
                logger.warn("Unable to load message headers class "
                    + className + " from "
                    + "the BankFusion repository, "
                    + "trying the standard classpath");
                messageHeadersClass =
                    (EndpointMessageHeaders) Class.forName(
                        className).newInstance();
            }

            return messageHeadersClass;
        } catch (Exception e) {
            throw new RepositoryCacheException(
                "Unable to instantiate endpoint headers class "
                    + className);
        }
    }

    /**
     * Returns the delegate cached for the service name or creates one. Creation reads the user
     * promptable configuration, instantiates its delegate class, gives the delegate that
     * configuration and caches it under the service name.
     */
    public GenericDelegate getDelegateClassInstance(
        NamespaceBean namespace, String serviceName)
            throws RepositoryCacheException {
        if (delegateInstances.containsKey(serviceName)) {
            return delegateInstances.get(serviceName);
        } else {
            final UserPromptableConfiguration upc =
                getUserPromptableConfig(namespace, serviceName);
            final String userDelegateClassName = upc.getDelegateClass();

            logger
            .debug("Creating UserPromptableBean instance for service '"
                    + serviceName + "' using className '"
                    + userDelegateClassName + "'");
            final GenericDelegate userDelegate =
                getUserPromptableClass(userDelegateClassName);
            userDelegate.setConfig(upc);
            delegateInstances.put(serviceName, userDelegate);
            return userDelegate;
        }
    }

    /**
     * Same loader-then-classpath pattern as getRegistryClass, used for service delegate classes.
     */
    protected GenericDelegate getUserPromptableClass(String className)
        throws RepositoryCacheException {
        try {
            GenericDelegate userPromptableClass =
                (GenericDelegate) userPromptableClassCache
                .getObjectIfAvailable(className);

            if (userPromptableClass == null
                && userPromptableClassCache instanceof BankFusionBinaryDefinitionLoader) {
                logger.warn("Unable to load user promptable "
                    + "delegate class " + className + " from "
                    + "the BankFusion repository, "
                    + "trying the standard classpath");
                userPromptableClass =
                    (GenericDelegate) Class.forName(className)
                    .newInstance();
            }

            return userPromptableClass;
        } catch (Exception e) {
            throw new RepositoryCacheException(
                "Unable to instantiate user promptable delegate class "
                    + className);
        }
    }

    public StoredProcedure getStoredProcedure(String className)
        throws RepositoryCacheException {
        // Uses getObject, as the generated script getters do.
        return (StoredProcedure) storedProcedureCache.getObject(className);
    }

    /**
     * The namespace is not used; the engine comes from the system's interface collection.
     */
    public MappingEngine getMappingEngine(NamespaceBean namespace,
        String sysName) throws RepositoryLoaderException {
        SystemInterfaceCollection systemInterfaceCollection =
            getSystemInterfaceCollection(sysName);

        return systemInterfaceCollection.mappingEngine;
    }

    /**
     * Collections are cached per system through systemInterfaceCollectionCache. The mapping
     * engine, mapping parameters, lookups and web service lookups all come from the collection
     * returned here.
     */
    public SystemInterfaceCollection getSystemInterfaceCollection(
        String sysName) throws RepositoryLoaderException {
        logger
        .debug("RepositoryCache.getSystemInterfaceCollection : sysName ='"
                + sysName + "'");

        SystemInterfaceCollection systemInterfaceCollection = null;
        String path =
            RepositoryNaming.getSystemInterfaceCollectionPath(sysName);

        ResourceLoader.getInstance().getResourceAsStream(path,
            getClass().getClassLoader());
        logger
        .debug("RepositoryCache.getSystemInterfaceCollection : path ='"
                + path + "'");
        systemInterfaceCollection =
            systemInterfaceCollectionCache
            .getSystemInterfaceCollection(sysName, path);

        return systemInterfaceCollection;
    }

    /**
     * Parses the XML only to read the root element's Name attribute, then builds and caches the
     * node from that XML under the calling namespace. A root without Name leaves nodeName null,
     * which getNodeConfig rejects with RepositoryCacheException.
     */
    public NodeConfig loadExternalNode(String nodeXML)
        throws RepositoryCacheException {
        Document doc = null;
        Node domNode = null;
        String nodeName = null;
        XmlUtils xmlUtils = new XmlUtils();

        try {
            doc = xmlUtils.createDocument(nodeXML);
            if (doc.getDocumentElement().hasAttributes()) {
                domNode =
                    doc.getDocumentElement().getAttributes()
                    .getNamedItem("Name");
                if (domNode != null) {
                    nodeName = domNode.getNodeValue();
                }
            }
        } catch (XMLException e) {
            logger
            .error("Unable to create a dom document from the node XML /n"
                    + nodeXML, e);
            // XML that cannot be parsed is logged and rethrown with its full text in the message.
            throw new RepositoryLoaderException(
                "Unable to create a dom document from the node XML /n"
                    + nodeXML, e);
        }

        return getNodeConfig(null, nodeName, nodeXML);
    }

    public NodeConfig getNodeConfig(String nodeName)
        throws RepositoryCacheException {

        // Finds the node's namespace in NodeRegistry first; a null result falls back to the
        // calling namespace inside getNodeConfig.
        NamespaceBean namespace = getNamespaceBean(nodeName);

        return getNodeConfig(namespace, nodeName);
    }

    public NodeConfig getNodeConfig(NamespaceBean namespace,
        String nodeName) throws RepositoryCacheException {
        return getNodeConfig(namespace, nodeName, null);
    }

    /**
     * The cache key is the project name, a dot and the node name, so project P and node N give
     * "P.N". A cached entry wins even when XML is supplied. On a miss the node is loaded from its
     * repository path or built from the XML, and then it gets its flow path and is cached; only
     * the repository load also sets the project name.
     */
    private NodeConfig getNodeConfig(NamespaceBean namespace,
        String nodeName, String nodeXML)
            throws RepositoryCacheException {

        if (logger.isDebugEnabled()) {
            logger.debug("getNodeConfig() projectName : "
                + (namespace != null ? namespace.getProjectName() : null)
                + ", nodeName : "
                + nodeName + ", nodeXml: " + nodeXML
                + "");
        }
        if (nodeName == null) {
            throw new RepositoryCacheException(
                "IntegrationFacadeImpl name cannot be null");
        }
        // A null namespace falls back to the one NameSpaceMapper reports for the calling code.
        if (namespace == null) {
            namespace =
                NameSpaceMapper.getInstance()
                .getMyCallingNamespace();
        }
        NodeConfig target = null;
        // The lock is held only around the map read and, below, around each write; the load itself
        // runs outside it.
        synchronized (initialisationLock) {
            target =
                nodeCache
                .get(namespace.getProjectName() + "."
                        + nodeName);
        }

        if (target == null && nodeXML == null) {

            // A fresh map is handed to the node loader on each load and dropped afterwards.
            HashMap downstreamNodes = new HashMap();

            String path =
                RepositoryNaming
                .getNodePath(namespace.getProjectName()
                        + "." + nodeName);
            try {

                target =
                    nodeLoader.getNode(path, downstreamNodes,
                        namespace);

                if (logger.isDebugEnabled()) {
                    logger.debug("getNodeConfig() NodeConfing id target null - "
                            + target.getName()
                            + " , system - "
                            + target.getSystem());
                }

                // getNodeConfig MUST not return null otherwise NullPointer
                // will be
                // thrown.
            } catch (RoutingException e) {
                throw new RepositoryCacheException(
                    "Unable to get node config", e);
            } catch (PropertiesException e) {
                throw new RepositoryCacheException(
                    "Unable to get node config", e);
            }
            target.setIntegrationFlowPath(namespace
                .getIntegrationFlowName());
            target.setProjectName(namespace.getProjectName());
            synchronized (initialisationLock) {
                nodeCache.put(namespace.getProjectName()
                    + "." + nodeName, target);
            }

        }
        // Build the node config from the supplied node XML
        else if (target == null && nodeXML != null) {
            try {
                // Here the node loader receives the project name and the XML text instead of a
                // repository path.
                target =
                    nodeLoader.getNode(namespace.getProjectName(),
                        nodeXML, namespace);
            } catch (RoutingException e) {
                throw new RepositoryCacheException(
                    "Unable to create node config from node XML "
                        + nodeXML, e);
            } catch (PropertiesException e) {
                throw new RepositoryCacheException(
                    "Unable to create node config from node XML "
                        + nodeXML, e);
            }
            target.setIntegrationFlowPath(namespace
                .getIntegrationFlowName());
            synchronized (initialisationLock) {
                nodeCache.put(namespace.getProjectName()
                    + "." + nodeName, target);
            }
        }

        return target;
    }

    /**
     * Copies the node's settings field by field into a new ExplorerNodeConfig; the node is
     * resolved with the calling namespace.
     */
    public ExplorerNodeConfig getExplorerNodeConfig(String nodeName)
        throws RepositoryCacheException {

        NodeConfig nodeConfig = getNodeConfig(null, nodeName);
        ExplorerNodeConfig explorerNodeConfig = new ExplorerNodeConfig();

        explorerNodeConfig.setName(nodeConfig.getName());
        explorerNodeConfig.setRepositoryName(nodeConfig
            .getRepositoryName());

        explorerNodeConfig.setIsGenerator(nodeConfig.isGenerator());
        explorerNodeConfig.setSystem(nodeConfig.getSystem());

        explorerNodeConfig.setIsPutAndTransmit(nodeConfig
            .isPutAndTransmit());
        explorerNodeConfig.setGenerateMessageKey(nodeConfig
            .generateMessageKey());
        explorerNodeConfig.setRelease(nodeConfig.getRelease());
        explorerNodeConfig.setVariantText(nodeConfig.getVariantText());
        explorerNodeConfig.setNumberFormat(nodeConfig.getNumberFormat());
        explorerNodeConfig.setDateFormat(nodeConfig.getDateFormat());
        explorerNodeConfig.setInputFilterNames(nodeConfig
            .getInputFilterNames());
        explorerNodeConfig.setOutputFilterNames(nodeConfig
            .getOutputFilterNames());
        explorerNodeConfig.setTransactionRetryDelay(nodeConfig
            .getTransactionRetryDelay());
        explorerNodeConfig.setGeneratorThreadDelay(nodeConfig
            .getGeneratorThreadDelay());
        explorerNodeConfig.setRetryAfter(nodeConfig.getRetryAfter());
        explorerNodeConfig.setRetryCount(nodeConfig.getRetryCount());
        explorerNodeConfig.setThreadCount(nodeConfig.getThreadCount());
        explorerNodeConfig.setPollingInterval(nodeConfig
            .getPollingInterval());

        // Add Message Names & DestinationNodes
        explorerNodeConfig.setMessageNames(nodeConfig.getMessageNames());
        explorerNodeConfig
        .setIsReturnNode((nodeConfig.isReturnNode() ? true
                : false));
        // Destination nodes are filled from the same getMessageNames array that was used for the
        // message names.
        String[] destNodes = nodeConfig.getMessageNames();
        for (int i = 0; i < destNodes.length; i++) {
            explorerNodeConfig.addDestNode(destNodes[i]);
        }

        return explorerNodeConfig;
    }

    /**
     * Gets the configuration of a user promptable
     *
     * @param namespace
     *            the namespace of the user promptable
     * @param userPromptableName
     *            the name of the user promptable
     *
     * @return The userPromptableConfig value
     *
     * @exception RepositoryLoaderException
     *                if the user promptable could not be loaded
     * @exception RepositoryCacheException
     *                if there is no such user promptable
     */
    public UserPromptableConfiguration getUserPromptableConfig(
        NamespaceBean namespace, String userPromptableName)
            throws RepositoryLoaderException, RepositoryCacheException {
        UserPromptableConfiguration up = null;

        // On a cache miss the configuration is read from the namespace's user promptable path, and
        // a null from the loader is reported as RepositoryCacheException.
        up = promptableConfigurationCache.get(userPromptableName);
        if (up == null) {
            String path =
                RepositoryNaming.getUserPromptablePath(namespace,
                    userPromptableName);
            logger.debug("getUserPromptableConfig(), namespace is "
                + namespace + " userPromptableName = "
                + userPromptableName + " obtained path = "
                + path);
            up =
                userPromptableLoader.getUserPromptable(path);
            if (up == null) {
                throw new RepositoryCacheException(
                    "There is no User Promptable called "
                        + userPromptableName);
            }
            // The configuration is tagged with the package name and stored under the key formed by
            // the package name, a dot and the promptable name.
            up.setRepositoryName(namespace.getPackageName());

            promptableConfigurationCache.put(namespace.getPackageName()
                + "." + userPromptableName, up);
        }
        return up;
    }

    /**
     * Lazily creates the RoutingEngineLoader on first use, passing this cache, then builds and
     * caches one engine per "project.node" key from the node configuration. A RoutingException is
     * rethrown as RepositoryCacheException naming the node and the project.
     */
    public RoutingEngine getRoutingEngine(NamespaceBean namespace,
        String nodeName) throws RepositoryCacheException {

        if (logger.isDebugEnabled()) {
            // namespace must be non-null: it is dereferenced here when debug logging is on and
            // again below for the cache key.
            logger.debug("getRoutingEngine() projectName : "
                + namespace.getProjectName() + ", nodeName : "
                + nodeName);
        }

        if (nodeName == null) {
            throw new RepositoryCacheException(
                "IntegrationFacadeImpl name cannot be null");
        }

        RoutingEngine target = null;

        String cacheKey = namespace.getProjectName() + "." + nodeName;
        target =
            routingEngineCache.get(namespace.getProjectName() + "."
                + nodeName);

        if (target == null) {

            if (routingEngineLoader == null) {
                routingEngineLoader = new RoutingEngineLoader(this);
            }

            NodeConfig nodeConfig =
                getNodeConfig(namespace, nodeName);

            try {
                target =
                    routingEngineLoader.getRoutingEngine(nodeConfig,
                        namespace);
            } catch (RoutingException e) {
                throw new RepositoryCacheException(
                    "Unable to load routing engine for node "
                        + nodeName + ", in project "
                        + namespace.getProjectName(), e);
            }

            routingEngineCache.put(cacheKey, target);
        }

        return target;
    }

    /**
     * Retrieves the retry count configured for a particular node.
     */
    public int getNodeRetryCount(String nodeName) {
        // Reads the node name plus ".RetryCount", so node N reads N.RetryCount. A missing key or a
        // non-numeric value makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(properties.getProperty(nodeName
            + ".RetryCount"));
    }

    /**
     * Retrieves the ConnectorFactory that is to be used when executing flows
     */
    public ConnectorFactory getConnectorFactory() {
        // One ConnectorFactory is created on the first request and returned by both overloads
        // after that.
        if (connectorFactory == null) {
            connectorFactory = new ConnectorFactory();
        }

        return connectorFactory;
    }

    /**
     * The flow path is not used; the same shared factory is returned.
     */
    public ConnectorFactory getConnectorFactory(String integrationFlowPath) {
        if (connectorFactory == null) {
            connectorFactory = new ConnectorFactory();
        }

        return connectorFactory;
    }

    /**
     * gets the configured delay between lookups in each generator cycle
     */
    public int getGeneratorThreadDelay() {
        // Fixed value, not read from any properties.
        return 5000;

    }

    public Map getMappingParameters(String systemName)
        throws RepositoryLoaderException {
        SystemInterfaceCollection systemInterfaceCollection =
            getSystemInterfaceCollection(systemName);

        return systemInterfaceCollection.mappingParams;
    }

    /**
     * Gets a mapping parameter object
     *
     * @param systemName
     *            the name of the system
     * @param paramName
     *            the name of the mapping parameter
     *
     * @return the mapping parameter
     *
     * @exception RepositoryLoaderException
     */
    public String getMappingParameter(String systemName,
        String paramName) throws RepositoryLoaderException {
        String value = null;
        Map params =
            getSystemInterfaceCollection(systemName).mappingParams;

        // A parameter name absent from the system's map gives null.
        value = (String) params.get(paramName);

        return value;
    }

    /**
     * Sets a default mapping parameter stored for given system in the repository.
     *
     * @param systemName
     *            the name of the system
     * @param paramName
     *            the name of the mapping parameter
     * @param paramValue
     *            the value of the mapping parameter
     *
     * @exception RepositoryLoaderException
     */
    public void setMappingParameter(String systemName, String paramName,
        String paramValue) throws RepositoryLoaderException {
        // Changes the map held by the returned collection, so later reads through that same
        // collection see the new value.
        Map params =
            getSystemInterfaceCollection(systemName).mappingParams;

        params.remove(paramName);
        params.put(paramName, paramValue);
    }

    public Map getLookups(String systemName)
        throws RepositoryLoaderException {
        SystemInterfaceCollection systemInterfaceCollection =
            getSystemInterfaceCollection(systemName);

        return systemInterfaceCollection.lookups;
    }

    /**
     * Gets a reference lookup object
     *
     * @param systemName
     *            the name of the system
     * @param lookupName
     *            the name of the reference lookup
     *
     * @return the value of the reference lookup
     *
     * @exception RepositoryLoaderException
     */
    public Lookup getLookup(String systemName, String lookupName)
        throws RepositoryLoaderException {
        Lookup myLookup = null;
        Map lookups = getSystemInterfaceCollection(systemName).lookups;

        // A lookup name absent from the system's map gives null.
        myLookup = (Lookup) lookups.get(lookupName);

        return myLookup;
    }

    /**
     * Gets a Connector info object
     *
     * @param connectorName
     *            the name of the Connector
     *
     * @return the value of the ConnectorInfo
     *
     * @exception RepositoryCacheException
     */
    public ConnectorInfo getConnectorInfo(String connectorName)
        throws RepositoryCacheException {

        if (logger.isDebugEnabled()) {
            logger
            .debug("getConnectorInfo(): connectorName is = "
                    + connectorName);
        }
        String path = RepositoryNaming.getConnectorPath(connectorName);

        // Passes ignoreNull as false, the same as calling the two-argument overload with false.
        return connectorInfoCache.getConnectorInfo(path, false);
    }

    /**
     * Gets an AddOn info object
     *
     * @param addOnName
     *            the name of the AddOn
     *
     * @return the value of the AddOnInfo
     *
     * @exception RepositoryCacheException
     */
    public AddOnInfo getAddOnInfo(String addOnName)
        throws RepositoryCacheException {
        if (logger.isDebugEnabled()) {
            logger
            .debug("getConnectorInfo(): connectorName is = "
                    + addOnName);
        }
        String path = RepositoryNaming.getAddOnPath(addOnName);

        // Uses the same strict ignoreNull setting as getConnectorInfo(String), with a path derived
        // from the add-on name.
        return addOnInfoCache.getAddOnInfo(path, false);
    }

    /**
     * Gets a Connector info object
     *
     * @param packageName
     *            the package of the Connector
     * @param connectorName
     *            the name of the Connector
     * @param ignoreNull
     *            whether a missing connector is tolerated
     *
     * @return the value of the ConnectorInfo
     *
     * @exception RepositoryCacheException
     */
    public ConnectorInfo getConnectorInfo(String packageName,
        String connectorName, boolean ignoreNull)
            throws RepositoryCacheException {
        if (logger.isDebugEnabled()) {
            logger
            .debug("getConnectorInfo(): connectorName is = "
                    + connectorName);
            logger.debug("getConnectorInfo(): packageName is = "
                + packageName);
        }
        // The path is qualified by the package name, and ignoreNull is handed to the connector
        // cache unchanged.
        String path =
            RepositoryNaming.getConnectorPath(packageName,
                connectorName);

        return connectorInfoCache.getConnectorInfo(path, ignoreNull);
    }

    /**
     * Gets a Connector info object
     *
     * @param connectorName
     *            the name of the Connector
     * @param ignoreNull
     *            whether a missing connector is tolerated
     *
     * @return the value of the ConnectorInfo
     *
     * @exception RepositoryCacheException
     */
    public ConnectorInfo getConnectorInfo(String connectorName,
        boolean ignoreNull) throws RepositoryCacheException {

        if (logger.isDebugEnabled()) {
            logger
            .debug("getConnectorInfo(): connectorName is = "
                    + connectorName);
        }
        String path = RepositoryNaming.getConnectorPath(connectorName);

        return connectorInfoCache.getConnectorInfo(path, ignoreNull);
    }

    /**
     * Returns the message names configured for a node
     *
     * @param nodeName
     *            the node in question
     * @return the message names of the node
     * @throws RepositoryCacheException
     */
    public String[] getOutputMessageNames(NamespaceBean namespace,
        String nodeName) throws RepositoryCacheException {
        // Loads and caches the node if needed; the array is returned exactly as the node
        // configuration holds it.
        NodeConfig nodeConfig = getNodeConfig(namespace, nodeName);

        return nodeConfig.getMessageNames();
    }

    public List<String> getMessageNames(String packageName,
        String systemName) throws RepositoryCacheException {
        final String docPath =
            RepositoryNaming.getMessageNameListPath(packageName,
                systemName);

        return messageNameCache.getMessageNames(docPath);
    }

    public List<String> getSchemaNames(String systemName)
        throws RepositoryCacheException {
        final String docPath = RepositoryNaming.getSchemaListPath(systemName);

        // The three schema list getters read the same list document path and differ only in which
        // view of it the schema name cache returns.
        return schemaNameCache.getSchemaNames(docPath);
    }

    public List getSchemaClassNames(String systemName)
        throws RepositoryCacheException {
        final String docPath = RepositoryNaming.getSchemaListPath(systemName);

        return schemaNameCache.getDataBindingNames(docPath);
    }

    public Map getSchemaNamesMap(String systemName)
        throws RepositoryCacheException {
        final String docPath = RepositoryNaming.getSchemaListPath(systemName);

        return schemaNameCache.getSchemaNamesMap(docPath);
    }

    /**
     * Searches loaded flow properties without loading any. Unlike getProperties, an unloaded flow
     * gives null and a warning, and when several maps hold the flow, the last one found wins.
     */
    public String getProperty(String flowName, String key)
        throws RepositoryCacheException, PropertiesException {
        Properties props = null;

        if (flowProperties != null) {
            Iterator i = flowProperties.iterator();
            while (i.hasNext()) {
                Map prop = (Map) i.next();
                if (prop.containsKey(flowName)) {
                    props = (Properties) prop.get(flowName);
                }
            }
        }
        if (props != null) {
            return props.getProperty(key);
        } else {
            logger
            .warn("An attempt was made to get the property "
                    + key
                    + " before the properties collection is initialised");
            return null;
        }

    }

    public List<String> getNodeNames(String integrationFlowName)
        throws RepositoryCacheException, PropertiesException {

        // Node names come from the comma-separated "nodes" property, so the flow's properties must
        // already be loaded.
        String nodesProperty = getProperty(integrationFlowName, "nodes");
        return StringUtils.parseToList(nodesProperty, ",");
    }

    public Format getFormat(String formatName)
        throws MessageFormatException, RepositoryCacheException {
        String path = RepositoryNaming.getFormatPath(formatName);

        Format format = formatCache.getFormat(path);

        if (format == null) {
            return null;
        }

        // Callers get a clone of the cached format; an unknown format gives null rather than an
        // exception.
        return (Format) format.clone();
    }

    public List<String> getFormatNames(String integrationFlowName)
        throws RepositoryCacheException, PropertiesException {
        String formatsProperty =
            getProperty(integrationFlowName, "formats");
        // Without a "formats" property the result is a one-entry list holding a placeholder text,
        // never an empty list.
        List<String> formats = new ArrayList<String>();
        formats.add("(No Message Formats found)");
        if (formatsProperty != null) {
            formats = StringUtils.parseToList(formatsProperty, ",");
        }
        return formats;
    }

    public void close() throws RepositoryLoaderException {
        // Only the document loader is closed; the other caches are left as they are.
        docLoader.close();
    }

    public void putRoutingEngine(String nodeName,
        RoutingEngine routingEngine) {
        // Unused for NamespaceRepositoryCache
    }

    public List getUserPromptableNames(String integrationFlowPath)
        throws RepositoryCacheException, PropertiesException {
        String nodesProperty =
            getProperty(integrationFlowPath, USER_PROMPTABLES);
        if (logger.isDebugEnabled()) {
            logger.debug("getUserPromptableNames(), names="
                + nodesProperty);
        }
        // Returns null, not an empty list, when the userPromptables property is missing or empty.
        if (nodesProperty != null && nodesProperty.length() > 0) {
            return StringUtils.parseToList(nodesProperty, ",");
        } else {
            return null;
        }
    }

    public NameSpaceMapper getNamespaceMappingFileContent(
        String projectName) throws RepositoryCacheException {
        if (logger.isDebugEnabled()) {
            logger.debug("getNamespaceMappingFile(), name="
                + projectName);
        }
        NameSpaceMapper namespaceMapper = null;
        String path = RepositoryNaming.getNamespaceMappingPath(projectName);
        try {
            // The true flag is passed through to the mapping file cache. Transform, I/O and
            // MeridianException failures are each wrapped in RepositoryCacheException.
            namespaceMapper =
                namespaceMappingFileCache.getNameSpaceMappingFile(
                    projectName, path, true);
        } catch (TransformerException e) {
            throw new RepositoryCacheException(
                "Unable to parse namespace mapping file", e);
        } catch (IOException e) {
            throw new RepositoryCacheException(
                "Unable to get namespace mapping file", e);
        } catch (MeridianException e) {
            throw new RepositoryCacheException(
                "Unable to get namespace mapping file", e);
        }
        return namespaceMapper;
    }

    public void addFilter(String filterName, String filterXML)
        throws RepositoryCacheException {
        // addFilter and getFilter derive the same path from a filter name through
        // RepositoryNaming.
        String path = RepositoryNaming.getFilterPath(filterName);
        filterCache.addFilter(path, filterXML);
    }

    public Filter getFilter(String filterName)
        throws RepositoryCacheException {
        String path = RepositoryNaming.getFilterPath(filterName);
        return filterCache.getFilter(path);
    }

    /**
     * @return the security context
     */
    public SecurityContext getSecurityContext() {

        return securityContext;
    }

    public boolean securityContextIsNull() {
        // Equivalent to testing getSecurityContext() against null.
        if (securityContext == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a web service lookup from the lookup definition of a system
     *
     * @param webServiceLookupName
     *            the name of the web service lookup
     * @param systemName
     *            the name of the system
     * @return the web service lookup
     */
    public WebServiceLookup getWebService(String webServiceLookupName,
        String systemName) throws RepositoryCacheException {
        if (logger.isDebugEnabled()) {
            logger
            .debug("getWebService() start - webservice lookup name is: "
                    + webServiceLookupName);
        }
        // The lookup definition comes from the system's interface collection; an unknown name
        // yields null here.
        WSLookUpInfo addon =
            getWSLookUpInfo(webServiceLookupName, systemName);
        String connector = addon.getConnectorName();
        String endpoint = addon.getEndpoint();

        logger
        .debug("getWebService() WebServiceInfo is " + addon
                + " about to get connector info");
        ConnectorInfo wsconnector = getConnectorInfo(connector);
        // Only the first property set matching the endpoint name is used; an empty collection is
        // reported as RepositoryCacheException naming the endpoint and the connector.
        Collection psets = wsconnector.getPropertySetsByName(endpoint);
        Iterator iter = psets.iterator();
        PropertySet pset = null;

        try {
            pset = (PropertySet) iter.next();
        } catch (NoSuchElementException e) {
            throw new RepositoryCacheException(
                "Unable to lookup endpoint " + endpoint
                + " for connector " + connector, e);
        }
        String propsetname = pset.getName();
        Properties properties = null;

        String webServiceAddress = null;
        String soapAction = null;
        // SOAP version, credentials and the secure flag are fixed here, not read from the property
        // set.
        String soapVersion = "1.1";
        String user = null;
        String password = null;
        boolean secure = false;

        try {
            properties = new Properties();
            // Address and SOAP action come from the chosen property set's parameters.
            webServiceAddress =
                pset.getParam("WebServiceAddress");
            soapAction =
                pset.getParam("SOAPAction");

            // From here on, the endpoint passed to WebServiceLookup is the property set's own
            // name.
            endpoint = propsetname;

            String inputScriptName = addon.getInputScript();
            String outputScriptName = addon.getOutputScript();
            String systemMsgsIn = addon.getSystemMsgsIn();
            String targetMessage = addon.getTargetMessage();
            String targetSchema = addon.getTargetSchema();

            MappingScript inputScript = null;
            MappingScript outputScript = null;

            logger
            .debug("RepositoryCache.getWebServiceLookup(), about to try to load scripts:  "
                    + inputScriptName
                    + " and "
                    + outputScriptName);
            // Scripts are loaded only for non-empty names; an absent script stays null in the
            // lookup.
            if ((inputScriptName != null)
                && !(inputScriptName.equals(""))) {
                inputScript =
                    (MappingScript) mappingScriptCache
                    .getObject(inputScriptName);
            }
            if ((outputScriptName != null)
                && !(outputScriptName.equals(""))) {
                outputScript =
                    (MappingScript) mappingScriptCache
                    .getObject(outputScriptName);
            }

            WebServiceLookup wsLookup = null;

            // A target message takes precedence over a target schema; with neither set, null is
            // returned.
            if (null != targetMessage && !"".equals(targetMessage)) {
                wsLookup =
                    new WebServiceLookup(webServiceAddress,
                        soapAction, soapVersion, endpoint,
                        user, password, secure,
                        inputScript, outputScript,
                        systemMsgsIn, targetMessage);
            } else if (null != targetSchema
                && !"".equals(targetSchema)) {
                wsLookup =
                    new WebServiceLookup(webServiceAddress,
                        soapAction, soapVersion, endpoint,
                        user, password, secure,
                        inputScript, outputScript,
                        systemMsgsIn, targetSchema);
            }

            logger.debug("getWebServiceLookup(), lookup is "
                + wsLookup);

            return wsLookup;
        } catch (Exception e) {
            throw new RepositoryCacheException(
                "Unable to read Web Services configuration for the endpoint "
                    + propsetname, e);
        }
    }

    /**
     * Gets a web service lookup definition
     *
     * @param webServiceLookupName
     *            the name of the web service lookup
     * @param systemName
     *            the name of the system
     *
     * @return the web service lookup definition, or null if not found
     *
     * @exception RepositoryLoaderException
     */
    private WSLookUpInfo getWSLookUpInfo(String webServiceLookupName,
        String systemName) throws RepositoryLoaderException {
        if (logger.isDebugEnabled()) {
            logger
            .debug("getConnectorInfo(): webServiceLookupName is = "
                    + webServiceLookupName);
        }

        WSLookUpInfo wsLookUpInfo = null;
        // A missing or empty web service lookup map, or an unknown name, gives null.
        Map wslookups =
            getSystemInterfaceCollection(systemName).webServicelookups;

        if (null != wslookups && !wslookups.isEmpty()) {
            wsLookUpInfo =
                (WSLookUpInfo) wslookups.get(webServiceLookupName);
        }

        return wsLookUpInfo;
    }

    /**
     * @return the profile
     */
    public String getProfile() {
        return profile;
    }

    /**
     * @param profile
     *            the profile to set
     */
    public void setProfile(String profile) {
        this.profile = profile;
    }

    public BinaryDefinitionLoader getMappingScriptCache() {
        return mappingScriptCache;
    }

    /**
     * setLoaders replaces only null fields, so a loader set here before it runs is kept.
     */
    public void setMappingScriptCache(
        BinaryDefinitionLoader mappingScriptCache) {
        this.mappingScriptCache = mappingScriptCache;
    }

    public BinaryDefinitionLoader getMappingSelectionScriptCache() {
        return mappingSelectionScriptCache;
    }

    public void setMappingSelectionScriptCache(
        BinaryDefinitionLoader mappingSelectionScriptCache) {
        this.mappingSelectionScriptCache = mappingSelectionScriptCache;
    }

    public BinaryDefinitionLoader getRoutingScriptCache() {
        return routingScriptCache;
    }

    public void setRoutingScriptCache(
        BinaryDefinitionLoader routingScriptCache) {
        this.routingScriptCache = routingScriptCache;
    }

    public BinaryDefinitionLoader getStoredProcedureCache() {
        return storedProcedureCache;
    }

    public void setStoredProcedureCache(
        BinaryDefinitionLoader storedProcedureCache) {
        this.storedProcedureCache = storedProcedureCache;
    }

    public BinaryDefinitionLoader getRegistryClassCache() {
        return registryClassCache;
    }

    public void setRegistryClassCache(
        BinaryDefinitionLoader registryClassCache) {
        this.registryClassCache = registryClassCache;
    }

    public BinaryDefinitionLoader getEndpointHeaderClassCache() {
        return endpointHeaderClassCache;
    }

    public void setEndpointHeaderClassCache(
        BinaryDefinitionLoader endpointHeaderClassCache) {
        this.endpointHeaderClassCache = endpointHeaderClassCache;
    }

    public BinaryDefinitionLoader getFilterClassCache() {
        return filterClassCache;
    }

    public void setFilterClassCache(
        BinaryDefinitionLoader filterClassCache) {
        this.filterClassCache = filterClassCache;
    }

    public BinaryDefinitionLoader getUserPromptableClassCache() {
        return userPromptableClassCache;
    }

    public void setUserPromptableClassCache(
        BinaryDefinitionLoader userPromptableClassCache) {
        this.userPromptableClassCache = userPromptableClassCache;
    }

    public BinaryDefinitionLoader getFileGetterClassCache() {
        return fileGetterClassCache;
    }

    public void setFileGetterClassCache(
        BinaryDefinitionLoader fileGetterClassCache) {
        this.fileGetterClassCache = fileGetterClassCache;
    }

    public BinaryDefinitionLoader getFilePutterClassCache() {
        return filePutterClassCache;
    }

    public void setFilePutterClassCache(
        BinaryDefinitionLoader filePutterClassCache) {
        this.filePutterClassCache = filePutterClassCache;
    }

    public BinaryDefinitionLoader getPostWriteFileProcessorClassCache() {
        return postWriteFileProcessorClassCache;
    }

    public void setPostWriteFileProcessorClassCache(
        BinaryDefinitionLoader postWriteFileProcessorClassCache) {
        this.postWriteFileProcessorClassCache =
            postWriteFileProcessorClassCache;
    }

    public BinaryDefinitionLoader getPostReadFileProcessorClassCache() {
        return postReadFileProcessorClassCache;
    }

    public void setPostReadFileProcessorClassCache(
        BinaryDefinitionLoader postReadFileProcessorClassCache) {
        this.postReadFileProcessorClassCache =
            postReadFileProcessorClassCache;
    }

    public BinaryDefinitionLoader getPreReadFileProcessorClassCache() {
        return preReadFileProcessorClassCache;
    }

    public void setPreReadFileProcessorClassCache(
        BinaryDefinitionLoader preReadFileProcessorClassCache) {
        this.preReadFileProcessorClassCache =
            preReadFileProcessorClassCache;
    }

    public RoutingScript getRoutingScript(NamespaceBean namespace,
        String nodeName, String srcMsgName) {
        return null;
    }

    /**
     * Like getFormatNames, this returns a single placeholder entry when the flow has no
     * "connectors" property.
     */
    public List<String> getConnectorNames(String integrationFlowName)
        throws RepositoryCacheException, PropertiesException {

        String connectorsProperty =
            getProperty(integrationFlowName, "connectors");
        List<String> connectors = new ArrayList<String>();
        connectors.add("(No Connectors found)");
        if (connectorsProperty != null) {
            connectors = StringUtils.parseToList(connectorsProperty, ",");
        }
        return connectors;
    }

    /**
     * Reads the repository config file without a profile; a PropertiesException is only logged as
     * a warning, never rethrown.
     */
    protected void loadRepositoryConfigProperties() {
        Properties repositoryConfigProps = null;
        try {
            repositoryConfigProps =
                MeridianRepositoryConfigProperties
                .getInstance(
                    REPOSITORY_CONFIG_PROPERTIES_FILE,
                    null).getProperties();
        } catch (PropertiesException pe) {
            logger.warn(
                "Unable to load Repository Config Properties file : "
                    + REPOSITORY_CONFIG_PROPERTIES_FILE,
                    pe);
        }
        if (repositoryConfigProps != null
            && !repositoryConfigProps.isEmpty()
            && logger.isInfoEnabled()) {
            logger
            .debug("Loaded Repository Config Proerties File Successfully");
        }
    }
}
