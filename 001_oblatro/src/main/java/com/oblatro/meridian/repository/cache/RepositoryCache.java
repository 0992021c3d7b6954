package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.management.bfi.BfiApplication;
import com.oblatro.meridian.management.bfi.ManagementNotificationsListener;
import com.oblatro.meridian.repository.loader.AddOnLoader;
import com.oblatro.meridian.repository.loader.ArchiveProperitesReader;
import com.oblatro.meridian.repository.loader.ConnectorLoader;
import com.oblatro.meridian.repository.loader.DatabaseLoader;
import com.oblatro.meridian.repository.loader.FilterLoader;
import com.oblatro.meridian.repository.loader.FormatLoader;
import com.oblatro.meridian.repository.loader.MessageLoader;
import com.oblatro.meridian.repository.loader.MessageNameLoader;
import com.oblatro.meridian.repository.loader.MetaDataLoader;
import com.oblatro.meridian.repository.loader.NamespaceListLoader;
import com.oblatro.meridian.repository.loader.NodeLoader;
import com.oblatro.meridian.repository.loader.PropertiesLoader;
import com.oblatro.meridian.repository.loader.ReleaseLoader;
import com.oblatro.meridian.repository.loader.RepositoryDocClassLoader;
import com.oblatro.meridian.repository.loader.RepositoryDocFileLoader;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.repository.loader.SchemaLoader;
import com.oblatro.meridian.repository.loader.SchemaNameLoader;
import com.oblatro.meridian.repository.loader.SystemInterfaceCollectionLoader;
import com.oblatro.meridian.repository.loader.UserPromptableLoader;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.meridian.util.properties.PropertiesException;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

/**
 * This class is used to initialize and manage the repository caches
 * (nodes, releases, databases, messages, schemas, metadata, formats,
 * connectors, add-ons, namespaces, filters, message names and schema
 * names).  This class is implemented as a singleton and the instance
 * of this class can be used to obtain the respective types of
 * repository information.
 */

public class RepositoryCache extends SingleRepositoryCache {

    /**
     * Shared by every instance because it is static; it is created when the class is first loaded,
     * before any cache exists.
     */
    private static ManagementNotificationsListener managementNotificationsListener = ManagementNotificationsListener.getInstance();

    protected static Logger logger =
            Logger.getLogger(RepositoryCache.class.getName());

    // There is only one Instance of this class
    protected static RepositoryCache instance = null;

    /**
     * Default Constructor.
     */
    public RepositoryCache() {
        // This constructor never calls setLoaders or setUpCaches, so the caches stay unset until
        // set up some other way.
        logger.info("Initializing RepositoryCache using default constructor.");
        // Uses whatever static application context is set at this moment; if it is set later, no
        // custom behaviour is picked up here.
        setupCustomizedBehaviour();
    }

    /**
     * Returns the repository cache singleton instance.
     *
     * @return the instance
     */
    public static RepositoryCache getInstance() throws RepositoryCacheException {
        // Never creates the instance; updateCache or initializeInstance must run first, otherwise
        // every caller gets this exception.
        if (instance == null) {
            throw new RepositoryCacheException(LogCodes.REPCACHE00001_CACHE_NOT_INITIALIZED);
        }
        return instance;
    }

    /**
     * Main controlling constructor for Repository.
     *
     * @param name
     *            the package name
     * @param repositoryJarPath
     *            the path to the repository jar on disk
     * @param profileName
     *            the profile associated with this jar
     */
    private RepositoryCache(final String name,
            final String repositoryJarPath,
            final String profileName)
    throws RepositoryLoaderException {
        // The loaders must be set before updateCache loads anything through them.
        setLoaders();
        NamespaceBean namespace = new NamespaceBean(name, profileName);
        // This updates the static singleton, not the object being built; the new object only gets
        // its loaders and custom behaviour.
        updateCache(namespace, profileName, true, null);
        setupCustomizedBehaviour();
    }

    /**
     * This does nothing when no application context is set or it has no bean with this name, so
     * myCustomisedBehaviour keeps its earlier value, which may be null.
     */
    protected void setupCustomizedBehaviour() {
        if (applicationContext != null ) {
            if (applicationContext.containsBean("customRepositoryFacadeBehaviour")) {
                myCustomisedBehaviour = (RepCacheBridge)applicationContext.getBean("customRepositoryFacadeBehaviour");
            }
        }
    }

    private RepositoryCache(final NamespaceBean namespace, boolean init)
    throws RepositoryCacheException, PropertiesException {
        setLoaders();
        if (logger.isDebugEnabled()) {
            logger.debug("RepositoryCache.RepositoryCache(1) packageName  = "
                    + namespace.getPackageName());
        }
        if (logger.isDebugEnabled()) {
            logger.debug("RepositoryCache(), about to create document loader");
        }
        // The class-path loader must exist before setUpCaches, because every loader built there
        // takes docLoader.
        docLoader = new RepositoryDocClassLoader();
        if (logger.isDebugEnabled()) {
            logger.debug("RepositoryCache(), about to setup caches");
        }

        // Properties are loaded before the caches are set up, and both use the integration flow
        // name rather than the package name.
        loadProperties(namespace.getIntegrationFlowName());
        setUpCaches(namespace.getIntegrationFlowName());
        // This runs after setUpCaches, so on this path setupSubClassCaches inside setUpCaches sees
        // the customised behaviour only if an earlier call already set it.
        setupCustomizedBehaviour();

        if (logger.isDebugEnabled()) {
            logger.debug("RepositoryCache(), about to load Repository Config Properties");
        }

        loadRepositoryConfigProperties();
    }

    /**
     * Loads the properties and sets up the caches for the specified
     * namespace.
     *
     * @param namespace
     *            the namespace
     * @throws RepositoryCacheException
     *             if errors occur
     * @throws PropertiesException
     *             if errors occur
     */
    void setupPropertiesAndCache(NamespaceBean namespace)
    throws RepositoryCacheException, PropertiesException {
        // Unlike the constructor, this reuses the existing docLoader and does not reapply the
        // customised behaviour.
        loadProperties(namespace.getIntegrationFlowName());
        setUpCaches(namespace.getIntegrationFlowName());
    }

    /**
     * Sets the Spring application context
     *
     * @param appContext
     *            the Spring application context
     */
    public static void setApplicationContext(ApplicationContext appContext) {
        // This is static, so it should be set before any instance is built for the custom bean to
        // be found.
        applicationContext =  appContext;
    }

    /**
     * @return the Spring application context
     */
    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    /**
     * Loader Constructor
     *
     * @param name
     *            the package name
     * @param repositoryJarPath
     *            the repository jar path
     * @param system
     *            the library system name
     * @param node
     *            the library node name
     * @param release
     *            the libarary release
     * @param variant
     *            the libarary variant
     * @param profileName
     *            the meridian profile name
     * @param fromFile
     *            if true then jar file is loaded from repositoryJarPath,
     *            otherwise loaded from the class path
     * @throws RepositoryCacheException
     *             if errors occur
     * @throws RepositoryLoaderException
     *             if errors occur
     */
    public RepositoryCache(final String name,
            final String repositoryJarPath,
            final String system,
            final String node,
            final String release,
            String variant,
            final String profileName,
            final boolean fromFile)
    throws RepositoryCacheException, RepositoryLoaderException {
        setLoaders();
        if (fromFile) {
            if (logger.isDebugEnabled()) {
                logger.debug("RepositoryCache.RepositoryCache(3), package = "
                        + name
                        + " repJarPath = "
                        + repositoryJarPath
                        + " system = " + system
                        + " node = " + node + " release = "
                        + release + " variant = " + variant);
            }

            // Both branches set the same library fields and differ only in where docLoader reads
            // the repository jar from.
            profile = profileName;
            this.repositoryJarPath = repositoryJarPath;
            forMeridianLibrary = true;
            libraryNodeName = node;
            librarySystemName = system;
            // The flow's properties file is read from the repository jar when it is not on the classpath.
            ((ArchiveProperitesReader) PropertiesLoader.getInstance()).setRepositoryJarPath(repositoryJarPath);
            try {
                // Property failures are wrapped in RepositoryLoaderException, so callers of this
                // constructor only deal with loader exceptions.
                loadProperties(name);
            } catch (PropertiesException pe) {
                throw new RepositoryLoaderException("Could not load properties", pe);
            } catch (RepositoryCacheException rce) {
                throw new RepositoryLoaderException("Could not load properties", rce);
            }

            // The file loader has to be created before setUpCaches, because every cache loader
            // takes the current docLoader.
            docLoader = new RepositoryDocFileLoader(repositoryJarPath);
            setUpCaches(name);
            // The release and variant lists depend on the caches built just above, so they must
            // come after setUpCaches.
            super.setValidReleasesCacheForLibrary(system, node, release);
            // The variant is escaped with the message-name rules before it is stored. A null
            // variant goes to escapeMessageName as it is.
            variant = StringUtils.escapeMessageName(variant);
            setVariantTextListForLibrary(node, variant);
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("RepositoryCache.RepositoryCache" +
                        "(from classloader), package = " + name +
                        " repJarPath = " + repositoryJarPath +
                        " system = " + system + " node = " + node +
                        " release = " + release +
                        " variant = " + variant);
            }
            docLoader = new RepositoryDocClassLoader();
            profile = profileName;
            this.repositoryJarPath = repositoryJarPath;
            forMeridianLibrary = true;
            libraryNodeName = node;
            librarySystemName = system;
            try {
                loadProperties(name);
            } catch (PropertiesException pe) {
                throw new RepositoryLoaderException("Could not load properties", pe);
            } catch (RepositoryCacheException rce) {
                throw new RepositoryLoaderException("Could not load properties", rce);
            }
            setUpCaches(name);
            super.setValidReleasesCacheForLibrary(system, node, release);
            variant = StringUtils.escapeMessageName(variant);
            super.setVariantTextListForLibrary(node, variant);
        }
    }

    /**
     * Creates the node loader for the project specified.
     *
     * @param definitionName the project name
     */
    protected void loadNodes(final String definitionName) {
        // This replaces only the node loader and leaves the other caches and their loaders as they
        // are.
        nodeLoader = new NodeLoader(definitionName, this, docLoader);
    }

    /**
     * Creates the singleton instance on first use; otherwise reloads the
     * properties and nodes for the namespace and registers its project.
     *
     * @return the instance
     */
    public static RepositoryCache updateCache(NamespaceBean namespace, String profileName, boolean init, ApplicationContext appContext) {
        // namespace must not be null; it is dereferenced here, before any check.
        logger.debug("repository cache: " + namespace.getProjectName() + " resource name: " +  namespace.getPackageName() + " integrationFlowPath: " + namespace.getIntegrationFlowName());
        // Double-checked creation under initialisationLock, so that concurrent first calls build
        // one instance only.
        if (instance == null) {
            synchronized (initialisationLock) {
                if (instance == null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("initializeInstance, packageName = "
                                + namespace + " instance is null, creating new one");
                    }
                    try {
                        // A context instance already set in RepositoryManager takes priority over
                        // building a new one.
                        instance = RepositoryManager.getContextInstance();
                        if (instance == null) {
                            // If a checked exception is thrown, it is only logged, instance stays
                            // null, and null is returned.
                            instance = new RepositoryCache(namespace, true);
                        } else {
                            instance.setProfile(profileName);
                            instance.setupPropertiesAndCache(namespace);
                        }
                        // bfiApp is only created on this first-use path; the else branch below
                        // relies on it already being set.
                        bfiApp = new BfiApplication();
                        instance.setLocalNamespace(namespace);
                    } catch (RepositoryCacheException e) {
                        logger.error("Failed to initialise the RepositoryCache instance", e);
                    } catch (PropertiesException e) {
                        logger.error("Failed to initialise the RepositoryCache instance", e);
                    }
                }

            }
        } else {
            try {
                // Later calls reload the properties for the new namespace into the shared
                // instance, so its properties and nodes now follow the last namespace passed in.
                instance.loadProperties(namespace.getIntegrationFlowName());
                instance.loadNodes(namespace.getProjectName());
                instance.loadNodes(namespace.getProjectName());
                if(logger.isDebugEnabled()) {
                    logger.debug(" Adding project " + namespace.getProjectName() + " to BFIApplication management bean");
                }
                // Projects are registered with the management bean only on later calls, not for
                // the namespace that created the instance.
                bfiApp.addBfiProject(namespace.getProjectName());
            } catch(RepositoryCacheException e){
                logger.error("Failed to initialise the RepositoryCache instance for namespace " + namespace, e);
            } catch(PropertiesException e){
                logger.error("Failed to load properties in the RepositoryCache for namespace " + namespace, e);
            }
        }
        return instance;
    }

    /**
     * Any call to this throws at once.
     */
    private static Subject authenticate(final String jndiProviderUsername,
            final String jndiProviderPassword) {
        throw new IllegalStateException("[AL] Fix Me please, I am using"
             + " com.ibm.websphere.security.auth.callback.WSCallbackHandlerImpl "
             + "and I don't want it!!!!");
    }

    /**
     * Creates each of the individual caches with its associated
     * loader.
     *
     * @param idt the integration flow path
     */
    protected void setUpCaches(final String idt) {
        // The order matters: docLoader must already be set, and filterClassCache must already
        // exist for the FilterLoader.
        nodeLoader = new NodeLoader(idt, this, docLoader);
        userPromptableLoader = new UserPromptableLoader(this, docLoader);
        namespaceMappingFileCache = new NamespaceMappingFileCache();
        // The system interface collection loader gets null where the other loaders get this cache
        // or nothing.
        systemInterfaceCollectionCache = new SystemInterfaceCollectionCache(
                new SystemInterfaceCollectionLoader(null, docLoader));
        releaseCache = new ReleaseCache(new ReleaseLoader(docLoader));
        databaseCache = new DatabaseCache(new DatabaseLoader(docLoader));
        msgCache = new MessageCache(new MessageLoader(this, docLoader));
        schemaCache = new SchemaCache(new SchemaLoader(this, docLoader));
        metaDataCache = new MetaDataCache(new MetaDataLoader(docLoader));
        formatCache = new FormatCache(new FormatLoader(docLoader));
        connectorInfoCache = new ConnectorInfoCache(
                new ConnectorLoader(docLoader));
        addOnInfoCache = new AddOnInfoCache(new AddOnLoader(docLoader));
        namespaceListCache = new NamespaceListCache(
                new NamespaceListLoader(docLoader));
        filterCache = new FilterCache(new FilterLoader(docLoader, this.filterClassCache));
        messageNameCache = new MessageNameCache(new MessageNameLoader(docLoader));
        schemaNameCache = new SchemaNameCache(new SchemaNameLoader(docLoader));
        // This runs last so custom caches can use the standard ones built above.
        setupSubClassCaches();
    }

    public void setupSubClassCaches() {
        if (myCustomisedBehaviour != null){
            myCustomisedBehaviour.setupCaches();
        }
    }

    /**
     * Sets the repository cache instance to the instance value
     * supplied.
     *
     * @param newInstance
     *            the new cache instance
     */
    public static synchronized void setInstance(RepositoryCache newInstance) {
        // Unlike updateCache, this replaces the instance with no check, and null is allowed.
        instance = newInstance;
        // A cache installed here skips updateCache's first branch, which makes the application bean.
        if (bfiApp == null) bfiApp = new BfiApplication();
    }

    /**
     * Initializes the instance with the resource name specified.
     *
     * @param name
     *            the name of the resource to be loaded
     * @param repositoryJarPath
     *            the repository jar path
     * @param profileName
     *            the profile name that this belongs to
     * @return the instance
     */
    public static RepositoryCache initializeInstance(final String name, String repositoryJarPath,
            final String profileName)
    throws RepositoryLoaderException {
        NamespaceBean namespace = new NamespaceBean(name, profileName);
        // repositoryJarPath is not used, and init and the application context passed on here are
        // not read by updateCache.
        return updateCache(namespace, profileName, true, null);
    }

    public void createManagementNotificationsListener(){
        // Registers the shared static listener, so calling this from any instance affects all of
        // them.
        managementNotificationsListener.registerManagementNotificationsMBean();
    }

    public ManagementNotificationsListener getManagementNotificationsListener(){
        return managementNotificationsListener;
    }

    public void setSecurity(NamespaceBean namespace) {
        try {
            // Security is set up once; later calls do nothing while securityContext is set.
            if(securityContext == null) {
                // This goes through the singleton, so it throws and logs if the cache has not been
                // initialised yet.
                getInstance().setUpSecurityContext(namespace);
            }
        } catch(RepositoryCacheException e){
            logger.error("Failed to initialise the RepositoryCache instance for namespace " + namespace, e);
        } catch(PropertiesException e){
            logger.error("Failed to load properties in the RepositoryCache for namespace " + namespace, e);
        }
    }

    /**
     * Checks if the instance has been created
     * 
     * @return true if the instance has been created
     */
    public static boolean isInitialised() {
        return instance != null;
    }

    /**
     * Destroys the current instance
     */
    public static void destroyInstance() {
        // This is not synchronised; the next updateCache call builds or fetches a fresh instance.
        instance = null;
    }

}
