package com.oblatro.meridian.messagemanager.webapp;

import com.google.common.collect.Lists;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.MRUCache;
import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.ThreadContext;
import com.oblatro.meridian.devtools.config.CustomerConfig;
import com.oblatro.meridian.devtools.config.CustomerConfigMap;
import com.oblatro.meridian.devtools.timer.Benchmark;
import com.oblatro.meridian.devtools.timer.BenchmarkInvocationHandler;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.config.DeploymentModeConfig;
import com.oblatro.meridian.messagemanager.ejb.GlobalConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacadeBean;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.runtime.userPromptable.UserPromptable;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.SecurityLoader;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;
import com.oblatro.meridian.util.DeploymentMode;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.annotation.PostConstruct;

import org.apache.commons.collections.ListUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Encapsulates Application specific configuration data.
 */
public class AppConfig extends CustomerConfig{
	
	public final static Long MESSAGE_MANAGER_APPLICATION_ID = 1L;
	public final static Long MC_APPLICATION_ID = new Long(3);
	
	private static Logger logger = LoggerFactory.getLogger(AppConfig.class);

	/** List of Benchmark instances registered with this AppConfig */
	private List benchmarks = new LinkedList();
	
	/** Hashmap to contain a LIVE SecurityContext for each application id */
	private Map liveSecurityContexts = null;
	
	/** customer id */
	private long customerId;
	
	/** Hashmap to contain a READONLY staging SecurityContext for each application id */
	private Map readOnlyStagingSecurityContexts = null;

	/** List of Alerts */
	private List alerts = new ArrayList();
	
	/** The application name defined as either 'Message Manager' or 'Payment Manager' depending on the deployment mode detected. */
	public static final String MESSAGE_MANAGER_APPLICATION_NAME = "Message Manager";
	public static final String PAYMENT_MANAGER_APPLICATION_NAME = "Payment Manager";
	public static String applicationName = PAYMENT_MANAGER_APPLICATION_NAME;

	/** Filename of local properties */
	public static final String OVERRIDE_PROPERTIES = "application.local.properties";

	/** Mapping custId -> AppConfig */
	private CustomerConfigMap appConfigs = new CustomerConfigMap() {
		@Override
		public CustomerConfig newCustomerConfig(Map properties) {
			// Every customer-specific AppConfig shares this bean's facade and customer map, so the
			// lookups made through getAppConfig(User) resolve against the same map.
			AppConfig config = new AppConfig(properties);
			config.mmFacade = AppConfig.this.mmFacade;
			config.appConfigs = AppConfig.this.appConfigs;
			return config;
		}
	};

	/** Decimal long values for system wide metrics */
	private long[] metrics = new long[2];
	public final static int METRIC_APP_REQUESTS = 0;
	public final static int METRIC_APP_RESPONSE_TIME = 1;

	/** An exception thrown by the initialisation code, or null if successful */
	private static Throwable initialisationFailure = null;

	public static final String ALERTLEVEL_HIGH = "high";
	public static final String ALERTLEVEL_MEDIUM = "medium";
	public static final String ALERTLEVEL_LOW = "low";

	public static final String CACHE_CODETABLE_DEFINITIONS = "codeTables";
	public static final String CACHE_SYSTEMCONTROLDATA_DEFINITIONS = "systemControlData";
	public static final String CACHE_MESSAGE_DFD = "messageDFD";
	public static final String CACHE_SCORE_DFD = "scoreDFD";
	/**
	 * This cache object contains the set of queues that one or more of the
	 * Verifiable repository actions can be performed on.
	 */
	public static final String CACHE_VERIFY_QUEUE_SET = "repository.verifyQueueSet";
	public static final String CACHE_ACTION_DESCRIPTIONS = "repository.actionDescriptions";
	public static final String CACHE_QUEUE_ACTIONS = "repository.queueActions";
	public static final String CACHE_HOSTGROUPS = "hostGroups";
	public static final String CACHE_VERIFY_MESSAGE_LIST = "verification.messageTypes";
	public static final String CACHE_VERIFY_CENSORED_FIELDS = "verification.censorFields";
	public static final String CACHE_MARKETCENTRES = "marketCentres";
	public static final String CACHE_MESSAGETYPES = "messageTypes";
	public static final String CACHE_MERIDIAN_INSTALLATION_PROPERTIES = "meridianInstallationProperties";
	public static final int MERIDIAN_RELEASE_41 = 40;
	public static final int MERIDIAN_RELEASE_411 = 411;
	public static final String APP_CONFIG_BEAN_NAME = "appConfigBean";

	public static final String CACHE_INPUT_REPAIR_MESSAGETYPES = "inputRepairMessageTypes";

	public static final String AUTH_REALM_NAME = "auth.realm.name";

	private Map < String, Map<String, Object> > popupAlertKeyFields = new HashMap<String, Map<String, Object> >();  

	public static final String CACHE_ERROR_CODE_DEFINITION = "cacheErrorCodeDefinition";

	// Property controlling whether a user may hold more than one active session
	public final static String PROPERTY_ALLOW_CONCURRENT_SESSIONS_FOR_A_USER = "webapp.allowConcurrentSessionsForAUser";

	public static final String AUTH_REALM_JAAS_CONTEXT = "auth.realm.jaas.context";

	public static final String CACHE_DYNAMIC_LABELS = "cacheDynamicLabels";
	public static final String CACHE_STATIC_DATA_TABLES = "cacheStaticDataTables";
	public static final String CACHE_CODE_TABLE_GROUP_LIST = "codeTableGroupList";
	public static final String CACHE_SYSTEM_CONTROL_DATA_GROUP_LIST = "systemControlDataGroupList";
	public static final String ALLOW_QUERY_NAV_RELOAD = "webapp.allowQueryNavRefresh";
	
	public static boolean testMode = false;
	
	@Autowired
	private MessageManagerFacade mmFacade;
	
	/**
	 * Top level constructor for initialising the AppConfig
	 */
	public AppConfig() {
	}
	
	@PostConstruct
	public AppConfig createAndInit() {
		try {
			// The mode system property defaults to "localhost-prd-unknown". Failures are logged
			// rather than rethrown, so the bean still comes up but may be left uninitialised.
			appConfigs.initialise( "application.properties", 
				             OVERRIDE_PROPERTIES, 
				             System.getProperty("com.oblatro.meridian.mode","localhost-prd-unknown") );
		} catch (RepositoryCacheException rce) {
			logger.error("Unable to initialise AppConfig", rce);
		} catch (IllegalStateException ise) {
		    logger.error("Unable to initialise AppConfig", ise);
		}
		return this;
	}

	@Override
	public void initialise() throws RepositoryCacheException {

		setApplicationName();

		logger.info("== Properties loaded; version data: ["
				+ "Meridian:" + get("build.meridian.combinedTag") + "] "
				+ "[PaymentManager:" + get("build.paymentManager.combinedTag") + "] "
				+ "[Devtools:" + get("build.devtools.combinedTag") + "] "
			);

		// An empty list is stored up front so that resetCache can iterate over it without a null
		// check.
		if (get("repository.verifyActions")==null) {
			realPut("repository.verifyActions", new ArrayList(0));
		}

		long cacheTimeout = Long.parseLong(getProperty("webapp.cacheTimeoutSeconds"));
		
		// The cache timeout property is in seconds and the cache takes milliseconds, so 300
		// becomes 300000. The cast binds before the multiply, so the product is int arithmetic and
		// a timeout above about 2147483 seconds wraps around.
		dataCache = new MRUCache(-1, (int) cacheTimeout*1000, new AppConfigCacheRetrievalCallback(this));

		customerId = Long.valueOf((String) get("webapp.customers"));

		// Pushes a thread context for the initialising thread. Nothing shown here pops it.
		ThreadContext.push();
		
		CurrencyEx.setCallback(new AppConfigCurrencyRetrievalCallback(this), cacheTimeout);

		User appUser = getSystemUser(customerId);
        
        // Check the QUERYDEFINITIONS db table has the column "ROLEID"
        if("false".equals((String) get("database.hasQueryDefinitionsRoleId"))) {
              throw new IllegalStateException("The database that MessageManager is connected to does not have a " +
     	      		"ROLEID column in the QUERYDEFINITIONS table. Please contact your administrator.");
        }
        
        // Check the CONFIRMACTION set on RepositoryAction
        if("false".equals((String) get("database.hasRepositoryActionConfirmAction"))) {
   		      throw new IllegalStateException("The database that MessageManager is connected to does not have a " +
   	      		"CONFIRMACTION column in the REPOSITORYACTION table. Please contact your administrator.");
        }
        

        liveSecurityContexts = new HashMap();
        readOnlyStagingSecurityContexts = new HashMap();

		// create security context objects for each application id
		String applications = (String)get("webapp.applications");

		List applicationsList;
		try {
			applicationsList = Text.parseCsv(applications);
		} catch (ParseException pe) {
			throw new RuntimeException("Invalid property webapp.applications: '" + applications + "'");
		}
		// Each application id in the CSV gets one live and one read-only staging context. An id
		// that is not numeric throws a NumberFormatException.
		for(Object application : applicationsList){
			Long applicationId = new Long((String)application);
			String caseInsensitive = getProperty("securityContext.caseInsensitive");
			if (Text.isBlank(caseInsensitive)) {
				caseInsensitive = "false";
			}
			setupSecurityContexts(appUser, applicationId, caseInsensitive);
		}

		// The cache is loaded only after the security contexts exist, and in-transit messages are
		// released last, using the SYSTEM user.
		resetCache();
		releaseMessageInTransit(appUser,mmFacade);
	}


	private void setupSecurityContexts(User appUser, Long applicationId, String caseInsensitive) {
		// load live security context object
		Map securityProperties = new HashMap();
		securityProperties.put("messageManagerFacade", mmFacade);
		securityProperties.put("systemUser", appUser);
		// The live context also receives an audit user. The staging context below is built without
		// one.
		securityProperties.put("live", true); 	// this is the live context
		securityProperties.put("applicationId", applicationId);
		securityProperties.put("customerId", customerId);
		securityProperties.put("securityContext.preloadRolePermissions", "true");
		securityProperties.put("securityContext.caseInsensitive", caseInsensitive);
		securityProperties.put("securityContext.userCacheSize", get("securityContext.userCacheSize"));
		securityProperties.put("securityContext.userCacheExpiry", get("securityContext.userCacheExpiry"));
		securityProperties.put("auditUser", appUser);

		SecurityContext securityContext;
		if (isStrictSecurityAuthorization() ) {
			securityContext = new SecurityContext(securityProperties, new StrictEjbSecurityLoaderImpl());
		} else {
			securityContext = new SecurityContext(securityProperties, new EjbSecurityLoaderImpl());
		}
		liveSecurityContexts.put(applicationId, securityContext);

		// load read only staging context object
		securityProperties = new HashMap();
		securityProperties.put("messageManagerFacade", mmFacade);
		securityProperties.put("systemUser", appUser);
		securityProperties.put("live", false); 	// this is the staging context
		securityProperties.put("applicationId", applicationId);
		securityProperties.put("customerId", new Long(customerId));
		securityProperties.put("securityContext.preloadRolePermissions", "true");
		securityProperties.put("securityContext.caseInsensitive", caseInsensitive);
		securityProperties.put("securityContext.userCacheSize", get("securityContext.userCacheSize"));
		securityProperties.put("securityContext.userCacheExpiry", get("securityContext.userCacheExpiry"));

		if (isStrictSecurityAuthorization() ) {
			securityContext = new SecurityContext(securityProperties, new StrictEjbSecurityLoaderImpl());
		} else {
			securityContext = new SecurityContext(securityProperties, new EjbSecurityLoaderImpl());
		}
		readOnlyStagingSecurityContexts.put(applicationId, securityContext);
	}

	
	private void loadSecurityProperties(Map securityProperties) throws RemoteException, MeridianException {
		// Load authentication properties from DC facade
		// The cache has not been initialise so we have to obtain
		// the reference to DC facade manually
	
		RepositoryInstanceFacade repFacade = getRepositoryInstanceFacade();
		if(repFacade != null){
			Properties props = repFacade.getMeridianInstallationProperties();
			if (props == null) {
				String authRealmName = ""+appConfigs.getGlobal(AUTH_REALM_NAME);
				if (authRealmName != null || !"".equals(authRealmName.trim())) {
					securityProperties.put(AUTH_REALM_NAME, authRealmName);
				}
				String authJaasContext = ""+appConfigs.getGlobal(AUTH_REALM_NAME);
				if (authJaasContext != null || !"".equals(authJaasContext.trim())) {
					securityProperties.put(AUTH_REALM_JAAS_CONTEXT, authJaasContext);
				}
			}
		} else {
			logger.warn("unable to load meridian installation properties as repository instance facade was null");
		}

	}

	private void loadBuildProperties(String resource, String product) {
		InputStream buildPropInputStream = ResourceLoader.getInstance().getResourceAsStream(resource,AppConfig.class.getClassLoader());
		if (buildPropInputStream != null) {
			Properties buildProps = new Properties();
			try {
				buildProps.load(buildPropInputStream);
			} catch(IOException ioe) {
				throw new RuntimeException("Problem reading " + product + " build properties file", ioe);
			}
			Iterator j = buildProps.entrySet().iterator();
			while (j.hasNext()) {
				Map.Entry entry = (Map.Entry) j.next();
				// substring(6) drops a six-character key prefix, so any key shorter than six
				// characters throws here.
				realPut("build." + product + "." + ((String)entry.getKey()).substring(6), entry.getValue());
			}
		}
	}


	/**
	 * Set the application name according to whether or not the deployment mode is detected as being labeled.
	 */
	private void setApplicationName() {
		if ( logger.isDebugEnabled() ) {
			logger.debug("AppConfig.setApplicationName called.");
		}
		DeploymentModeConfig deploymentModeConfig = AppContextManager.getBean(DeploymentModeConfig.class);
		DeploymentMode deploymentMode = deploymentModeConfig.getDeploymentMode();
		applicationName = deploymentMode.isLabeledMPM() ? PAYMENT_MANAGER_APPLICATION_NAME : MESSAGE_MANAGER_APPLICATION_NAME;
	}

	/**
	 * @return the application name - MessageManager or PaymentManager
	 */
	public static String getApplicationName() {
		return applicationName;
	}

	public String getAppSpecificPropertiesFileName(){
		return OVERRIDE_PROPERTIES;
	}

	/** Since this map cannot be modified after the AppConfig is ready,
	 *  this method throws <code>UnsupportedOperationException</code>
	 */
	@Override
	public Object put(Object key, Object value) throws UnsupportedOperationException {
		throw new UnsupportedOperationException("AppConfig cannot be modified after initialisation");
	}

	/**
	 * Creates a customer specific AppConfig holding the supplied properties.
	 * @param properties
	 */
	private AppConfig(Map properties) {
		Iterator i = properties.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			String key = (String) entry.getKey();
			realPut(key, entry.getValue());
		}	
	}

	/**
	 * Return the AppConfig instance relating to the customerId linked with the supplied user
	 * @param user
	 * @return AppConfig
	 * @throws NullPointerException if user is null
	 * @throws IllegalArgumentException if the initialiser for the customer
	 * linked with user has not been initialised
	 */
	public static AppConfig getAppConfig(User user) {
		// The caller's customer id selects the AppConfig, and an unknown id throws instead of
		// returning null.
		if (user==null) {

			throw new NullPointerException("Cannot retrieve AppConfig for null user");
		}
		AppConfig config = getAppConfigBean();
		Long customerIdLong = user.getCustomerId();
		if (!config.getCustomerConfig().containsKey(customerIdLong)) {
			throw new IllegalArgumentException("Unknown customer '"+customerIdLong+"'");
		}
		return (AppConfig)config.getCustomerConfig().get(customerIdLong);
	}

	/**
	 * @return the Map containing CustomerConfig objects (AppConfig's) keyed by <CustomerId,AppConfig>
	 */
	public CustomerConfigMap getCustomerConfig() {
		return appConfigs;
	}

	/**
	 * @return AppConfig instance for customer 1
	 */
	public static AppConfig getAppConfig() {
		// This shortcut is always bound to customer 1.
		User user = new User();
		user.setCustomerId(1L);
		return getAppConfig(user);
	}

	/**
	 * Utility method for getting App wide property configurations
	 **/
	public static Object getGlobal(Object key) {
		AppConfig bean;
		try {
			bean = getAppConfigBean();
			if(bean != null) {
				// This asks the Spring context for the bean again rather than reusing the
				// reference already held.
				return getAppConfigBean().appConfigs.getGlobal(key);
			} else {
				return GlobalConfig.getProperty((String) key);
			}
		} catch (RepositoryCacheException e) {
			logger.error("Error during cache initialization", e);
		}
		return null;
	}

	/**
	 * Gets a reference to the MessageManagerFacade EJB
	 */
	public MessageManagerFacade getMessageManagerFacade() {
		return mmFacade;
	}

	public RepositoryInstanceFacade getRepositoryInstanceFacade() {
		return getRepositoryInstanceFacade(null);
	}

	/**
	 * The user argument is ignored. A failed lookup is logged and may return null, or a facade
	 * without a flow name.
	 */
	public RepositoryInstanceFacade getRepositoryInstanceFacade(User user) {
		String integrationFlowName = (String) get("meridian.repositoryName");
		RepositoryInstanceFacade  repFacade = null;
		try {
			repFacade = AppContextManager.getBean(RepositoryInstanceFacade.class);
			repFacade.setIntegrationFlowName(integrationFlowName);
		} catch(Exception e) {
			logger.error("Unable to set integration flow name on repository instance facade for flow name " + integrationFlowName);
		}
		return repFacade;
	}

	/**
	 * Create a new system user instance with the default locale.
	 * @param customerId
	 * @return The SYSTEM user with the default locale and the given customerId
	 */
	public static User getSystemUser(long customerId){
		User user = new User();
		user.setUsername("SYSTEM");
		user.setCustomerId(customerId);
		user.setLocale(Locale.getDefault());
		return user;
	}

	/**
	 * Set customerId supplied to the CS customer id from the config file
	 * @return The SYSTEM user with correct customerId and Locale
	 */
	public User getSystemUser(){
		return getSystemUser(customerId);
	}

	/**
	 * Checks if the user has the permission specified, using the default SecurityContext of this
	 * MessageManager App.
	 *
	 * @param user The user whose permission is being checked.
	 * @param permission The String permission identifier for the permission in question.
	 * @return true if the user has that permission and false if he does not.
	 */
	public boolean hasPermission( User user, String permission ){
		SecurityContext securityContext = this.getSecurityContext();
		return securityContext.hasPermission(user, permission);
	}

	public boolean hasPermission( User user, String permission, Map context ) {
		SecurityContext securityContext = this.getSecurityContext();
		return securityContext.hasPermission(user, permission, context);
	}
	
	public boolean hasPermission( User user, Long applicationId, String permission, Map context ) {
		SecurityContext securityContext = this.getSecurityContext(applicationId);
		return securityContext.hasPermission(user, permission, context);
	}

	/**
	 * Gets the default SecurityContext for the Message Manager Application
	 *
	 * @return the default SecurityContext for the Message Manager Application
	 */
	public SecurityContext getSecurityContext(){
		return getSecurityContext(MESSAGE_MANAGER_APPLICATION_ID);
	}

	/**
	 * Gets the security context for application id
	 * @param applicationId
	 * @return
	 */
	@Override
	public SecurityContext getSecurityContext(Long applicationId){
		return (SecurityContext)liveSecurityContexts.get(applicationId);
	}

	/**
	 * Gets the staging security context for application id
	 * @param applicationId
	 * @return
	 */
	@Override
	public SecurityContext getStagingSecurityContext(Long applicationId){
		return (SecurityContext)readOnlyStagingSecurityContexts.get(applicationId);
	}

	/**
	 * Generates a new security context object for application id
	 * @param applicationId
	 * @param auditUsername
	 * @return
	 */
	@Override
	public SecurityContext getMutableSecurityContext(Long applicationId, String auditUsername) {
		HashMap securityProperties = getSecurityProperties(applicationId, auditUsername);
		SecurityLoader securityLoader = new EjbSecurityLoaderImpl();

		SecurityContext securityContext = new SecurityContext(securityProperties, securityLoader);

		return securityContext;
	}

	private HashMap getSecurityProperties(Long applicationId, String auditUsername) {
		User auditUser = new User();
		auditUser.setCustomerId(customerId);
		auditUser.setUsername(auditUsername);

		String caseInsensitive = getProperty("securityContext.caseInsensitive");
		
		if(Text.isBlank(caseInsensitive)){
			caseInsensitive = "false";
		}

		HashMap securityProperties = new HashMap();
		securityProperties.put("messageManagerFacade", mmFacade);
		securityProperties.put("systemUser", getSystemUser(customerId));
		securityProperties.put("applicationId", applicationId);
		securityProperties.put("auditUser", auditUser);
		securityProperties.put("customerId",  new Long(customerId));
		securityProperties.put("securityContext.preloadRolePermissions", "true");
		securityProperties.put("securityContext.caseInsensitive", caseInsensitive);
		
		String glassfishRealm = (String)get("glassfish.ldap.realm");
		String realmType = (String)get("glassfish.ldap.realmType");
		securityProperties.put("glassfishRealm", glassfishRealm);
		securityProperties.put("realmType", realmType);
		
		// A mutable context is staging only when enableStagingContext is exactly "true".
		if ("true".equals(getProperty("enableStagingContext"))) {
			securityProperties.put("live", false);
		} else {
			securityProperties.put("live", true);
		}
		return securityProperties;
	}

	/**
	 * Generates a new strict security context object for application id
	 * @param applicationId
	 * @param auditUsername
	 * @return
	 */
	public SecurityContext getMutableStrictSecurityContext(Long applicationId, String auditUsername) {
		HashMap securityProperties = getSecurityProperties(applicationId, auditUsername);
		SecurityContext securityContext = new SecurityContext(securityProperties, new StrictEjbSecurityLoaderImpl());

		return securityContext;
	}

	/**
	 * Returns the List of registered benchmark instances
	 */
	@Override
	public List getBenchmarks() {
		return benchmarks;
	}

	/**
	 * @return the cached unpopulated DFD message
	 */
	public Message getDFDMessage() {
		return (Message)dataCache.get(CACHE_MESSAGE_DFD);
	}

	public Message getDFDMessageSCORE() {
		if (dataCache.get(CACHE_SCORE_DFD)!=null){
			return (Message)dataCache.get(CACHE_SCORE_DFD);
		}else{
			return null;
		}
	}

	/**
	 * Creates an alert to be displayed to a user in the web app that the system
	 *  needs attention in some form
	 * @param key - a way of making the alert unique
	 * @param alertUser - person to display alert to (null for everyone)
	 * @param level - either ALERTLEVEL_MEDIUM or ALERTLEVEL_HIGH
	 * @param message - the alert message to display
	 */
	public void createAlert(String key, String alertUser, String level, String message, User user, Map userConfig){
		// Only the high and medium levels are accepted, and a null level throws a
		// NullPointerException.
		if(!(level.equals(ALERTLEVEL_HIGH) || level.equals(ALERTLEVEL_MEDIUM))) {
			throw new IllegalArgumentException("Invalid alertType '"+level+"'");
		}

		// Existing alert -> modify
		Iterator i = alerts.iterator();
		while(i.hasNext()) {
			Map alert = (Map)i.next();
			// A matching alert is updated in place. Note that the match compares against the User
			// argument, while a new alert stores alertUser.
			if (alert.get("key").equals(key) &&
					(((user==null) && (alert.get("user")==null)) ||
					 ((user!=null) && alert.get("user").equals(user)))) {
				alert.put("message", message);  // Refresh with new message
				alert.put("date", new Date()); // Refresh with current date
				return;
			}
		}

		// New alert -> add
		Map alert = new HashMap();
		alert.put("key", key);
		alert.put("user", alertUser);
		alert.put("message", message);
		alert.put("level", level);
		alert.put("date", new Date());
		alerts.add(alert);
	}

	/**
	 * Returns the complete list of alerts
	 * @return List of maps with "key", "user", "message", "level" and "date"
	 */
	public List getAlerts() {
		return alerts;
	}

	/**
	 * Returns the alerts that are for everyone or for the given user
	 * @param user
	 * @return List of maps with "key", "user", "message", "level" and "date"
	 */
	public List getAlerts(User user){
		List result = new ArrayList();
		Iterator i = alerts.iterator();
		while (i.hasNext()){
			Map alert = (Map) i.next();
			String key = (String) alert.get("key");
			String alertUser = (String) alert.get("user");
			// An alert with a blank user is shown to everyone. Otherwise the user name must match
			// exactly.
			if ( !Text.isBlank(alertUser) && !alertUser.equals(user.getUsername()) ){
				continue;
			}
			result.add(alert);
		}
		return result;
	}

	public static ResourceBundle getBundle(String i18nBundleName, User user) {
		// Names that already start with "i18n" are used unchanged; any other name is prefixed with
		// "i18n.".
		if (i18nBundleName.startsWith("i18n")) {
			return ResourceBundle.getBundle( i18nBundleName, user.getLocale());
		} else {
			return ResourceBundle.getBundle( "i18n."+i18nBundleName, user.getLocale());
		}
	}
	
	/**
	 * Careful here, <code>resetSecurityContexts</code> causes a reload of all users and permissions in this security context.
	 * If the user logged onto the app has permission to avoid full reset then that should be checked for before calling this.
	 */
	public void resetSecurityContexts(){

		String applications = (String)get("webapp.applications");

		List applicationsList;
		try {
			applicationsList = Text.parseCsv(applications);
		} catch (ParseException pe) {
			throw new RuntimeException("Invalid property webapp.applications: '" + applications + "'");
		}

		for(Iterator j = applicationsList.iterator(); j.hasNext(); ){
			Long applicationId = new Long((String)j.next());

			// reset live security context object
			SecurityContext securityContext = (SecurityContext)liveSecurityContexts.get(applicationId);

			if(securityContext != null){
				securityContext.resetSecurityContext();
			}

			// reset read only staging security context object
			securityContext = (SecurityContext)readOnlyStagingSecurityContexts.get(applicationId);
			if(securityContext != null){
				securityContext.resetSecurityContext();
			}
		}
	}
	
	/**
	 * Careful here, <code>resetCache</code> causes a reload of all cached values within the <code>AppConfig</code>
	 * If the user logged onto the app has permission to avoid full reset then that should be checked for before calling this.
	 */
	@Override
	public void resetCache() throws RepositoryCacheException {
		super.resetCache();
		User appUser = getSystemUser(customerId);
		try {

			// Queue actions cache object
			List queueActions = mmFacade.getQueueActions(appUser);
			setCachedData(CACHE_QUEUE_ACTIONS, queueActions);

			// Action Descriptions cache object
			Map actionDescription = mmFacade.getActionDescriptions(appUser);
			setCachedData(CACHE_ACTION_DESCRIPTIONS, actionDescription);

			// Action Verification cache object (queueset)
			String filterDesc = "";

			// Assemble the superset of queues for all requested actions
			Set verifyQueueSet = new TreeSet();
			List verifyActions = (List)get("repository.verifyActions");
			if (verifyActions==null) {
				verifyActions = new ArrayList(0);
				realPut("repository.verifyActions", verifyActions);
			}
			Iterator j = verifyActions.iterator();
			while (j.hasNext()) {
				String verifyAction = (String) j.next();
				Map queueAction = Codec.getStructuredListItem(queueActions, "name", verifyAction);
				if (queueAction!=null) {
					verifyQueueSet.addAll((Set)queueAction.get("queueSet"));
				}
			}
			setCachedData(CACHE_VERIFY_QUEUE_SET, verifyQueueSet);

			// Host groups cache object, headed by an entry standing for all host groups
			List hostGroups = mmFacade.getCustomerHostGroups(appUser);
			Map allGroupsEntry = new HashMap();
			allGroupsEntry.put("hostGroupId", new Long(0));
			allGroupsEntry.put("groupDescription", "(all hostgroups)");
			// The synthetic entry is inserted at index 0 with hostGroupId 0, so it always heads
			// the cached list. Every loop over host groups skips id "0" for this reason, and the
			// list returned by the facade is changed in place.
			hostGroups.add(0, allGroupsEntry);
			setCachedData(CACHE_HOSTGROUPS, hostGroups);

			// Market centres cache object
			List marketCentres = mmFacade.getMarketCentreSystemDates(appUser, null);
			setCachedData(CACHE_MARKETCENTRES, marketCentres);

			/*
			 * Retrieve the slashdelimcfg version of the unpopulated DFD message.  This is cached, since it is a rather expensive object to retrieve
			 * from the repository every time.
			 */

			//this is the hard coded systemName associated with a swift system
			NameSpaceMapper namespacemapper = NameSpaceMapper.getInstance();
			RepositoryInstanceFacade repFacade = getRepositoryInstanceFacade();
			if (namespacemapper.resolveSystem("SWIFT")!=null){
				Message messageDFD = repFacade.getUnpopulatedMessageSlashDelim("SWIFT", "DFD");
				if (messageDFD!=null) {
					setCachedData(CACHE_MESSAGE_DFD, messageDFD);
				} else {
					// A missing SWIFT DFD is fatal, while a missing SCORE DFD only logs a warning.
					throw new NullPointerException("Failure retrieving DFD during initialisation");
				}
			}
			// Get DFD for SCORE System (ti)
			if (namespacemapper.resolveSystem("SWIFT_SCORE")!=null){
				RepositoryInstanceFacade repFacadeTI = AppContextManager.getBean(RepositoryInstanceFacade.class);
				// The SCORE DFD is fetched from a separately obtained facade using a fixed flow
				// name.
				repFacadeTI.setIntegrationFlowName("MMMFlow.MMMWorkFlow.IntegrationFlow");
				Message scoreDFD = repFacadeTI.getUnpopulatedMessageSlashDelim("SWIFT_SCORE", "DFD");
				if (scoreDFD!=null) {
					setCachedData( CACHE_SCORE_DFD, scoreDFD );
				} else {
					logger.warn("Failure retrieving SWIFT_SCORE DFD during initialisation");
				}
			}

			/* Now retrieve all the message types of the swift system from the configured repository.
			   Messages are returned with the SWIFT_ prefix by default, which the following loop removes */
			List messageTypes = Arrays.asList(repFacade.getMessageNames("SWIFT"));

			/* Remove unwanted and unsupported messages from the messageTypes.  TODO: These message types should
			   come from an Application Configuration mechanism e.g. an XML file which we can modify through the UI. */

			List realMessageTypes =  new ArrayList();

			boolean nettingEnabled =  (!(getProperty("development.enableNetting")==null)) && (getProperty("development.enableNetting").equals("true"));

			boolean sepaEnabled = (getProperty("development.enableSepa") != null) && getProperty("development.enableSepa").equals("true");
			
			// Pick up any InterAct messages, as opposed to repository view names, eg Ami_Everything
			boolean interActEnabled = XmlUtils.stringToBoolean(getProperty("development.enableInterAct"));
			List interActMsgs = null;
			if(interActEnabled) {
				logger.debug("\n\n\t\tThis is logger.debug() in AppConfig\n\n");
				try {
					interActMsgs = Arrays.asList(repFacade.getMessageNames("InterAct"));
				}
				catch(RuntimeException ignore) {
					logger.info("AppConfig.resetCache(): caught " + ignore.getClass().getName()
							+ " when trying to get message names from the InterAct system.  Details: \n\t\t"
							+ ignore.getMessage()
							+ "\n\t\tStack trace should follow.");
					ignore.printStackTrace();
				}
			}

			int firstSwiftMessage = 0;
			for (Iterator j1 = messageTypes.iterator(); j1.hasNext(); ) {
				String messageName = (String) j1.next();
				if (messageName.startsWith("SWIFT_MT")) {   // Filter out NON_SWIFT
					// substring(6) drops "SWIFT_", so "SWIFT_MT103" is stored as "MT103".
					realMessageTypes.add(messageName.substring(6));
					// remember the position of the first SWIFT message type
					if(firstSwiftMessage==0) firstSwiftMessage = realMessageTypes.size() - 1 ;
				} else if ( nettingEnabled && (messageName.startsWith("CASHFLOW"))) {
				    realMessageTypes.add(messageName);
				} else if (messageName.startsWith("ISO20022_") && !messageName.equals("ISO20022_Generic") ) {
					// substring(9) drops "ISO20022_", so "ISO20022_pacs.008" is stored as
					// "pacs.008". ISO20022_Generic is left out entirely.
					realMessageTypes.add(messageName.substring(9));
				} 
				else if (sepaEnabled) {
					String transferName = getProperty("sepa.credit.transfer.name");
					String returnName =   getProperty("sepa.return.name");
					String rejectName =   getProperty("sepa.reject.name");
					String recallName =   getProperty("sepa.recall.name");
					String positiveAnswer = getProperty("sepa.positive.answer.name");
					String negativeAnswer = getProperty("sepa.negative.answer.name");
					// Because && binds tighter than ||, each pair reads "property is set and the
					// name starts with it", and the whole condition is true if any one pair
					// matches.
					if((transferName != null) && (messageName.startsWith(transferName))
							|| (returnName != null) && (messageName.startsWith(returnName))
							|| (rejectName != null) && (messageName.startsWith(rejectName))
							|| (recallName != null) && (messageName.startsWith(recallName))
							|| (positiveAnswer != null) && (messageName.startsWith(positiveAnswer))
							|| (negativeAnswer != null) && (messageName.startsWith(negativeAnswer))) {
						realMessageTypes.add(messageName);
					}
				}
				
			}

			// InterAct
			if(interActEnabled && null != interActMsgs && !interActMsgs.isEmpty()) {
				for (Iterator intIt = interActMsgs.iterator(); intIt.hasNext();) {
					String messageName = (String) intIt.next();
					// skip the generic InterAct message type
					if(!(messageName.equals("InterAct_Generic"))) {
						realMessageTypes.add(messageName);
					}
				}
			}

			// This key receives the full filtered list, which includes the netting, ISO, SEPA and
			// InterAct entries. The input repair list below holds SWIFT MT types only, unless
			// repair filtering is turned off.
			realPut("message.enum.externalMessageType", realMessageTypes);

			// MessageVerification - collect the message field names of the repository fields
			// that are flagged as requiring verification
			Message sampleMessage = null;
			List verifyCensoredFields = new java.util.ArrayList();
			/* The fields and their metaData are taken from the unpopulated
			   generic SWIFT sample message.
			 */

			//Wrap it in a try catch block because we dont really need a sample
			//message so if its not there default values will be used.
			try{
				if (realMessageTypes.size()>0) {
					int messageIndex = nettingEnabled? 2 : 0;
					String sampleMessageType = "Generic";
					logger.info("Using sample message type '"+sampleMessageType+"' for attribute initialisation");
					sampleMessage = repFacade.getUnpopulatedMessageSlashDelim("SWIFT", "SWIFT_"+sampleMessageType);

					List repFieldNames = Text.parseCsv(getProperty("message.field.repositoryNames"));
					List msgFieldNames = Text.parseCsv(getProperty("message.field.names"));

					for (Iterator i = sampleMessage.iterator(); i!=null && i.hasNext(); ) {
						Field f = (Field) i.next();
						// Ignore repeat blocks and sub-messages -> Cannot be censored properly...
						if (!(f instanceof RepeatBlock) && !(f instanceof Message)) {
							if (f.containsMetaData("VerificationRequired")) {
                                if("true".equalsIgnoreCase(f.getMetaData("VerificationRequired"))) {
                                        String repFieldName = f.getFieldName();
                                        // Verification-required fields are mapped by position: the
                                        // index of the repository field name in
                                        // message.field.repositoryNames selects the entry at the
                                        // same index in message.field.names. Both lists must
                                        // therefore stay aligned and of equal length.
                                        int pos = repFieldNames.indexOf(repFieldName);
                                        if(pos == -1 && repFieldName.equals("NetMessageId")) {
                                              pos = repFieldNames.indexOf("NetMessageId");
                                        }
                                        // A flagged field whose name is not listed is logged and
                                        // skipped, not treated as fatal.
                                        if (pos==-1) {
                                                logger.error("Unknown field '"+repFieldName+"' found with VerificationRequired set to 'true'");
                                        } else {
                                                verifyCensoredFields.add(msgFieldNames.get(pos));
                                        }
                                }
							}
						}
					}

					setCachedData( CACHE_VERIFY_CENSORED_FIELDS, verifyCensoredFields );
				} else {
					logger.info("No sample message types found");
				}
			}catch(Exception e){
				logger.error("Error retrieving attribute metadata",e);
			}

			// The default censor fields are used when the sample message is missing or no censor
			// list was cached, so CACHE_VERIFY_CENSORED_FIELDS is always set once resetCache
			// completes.
			if (sampleMessage==null || getCachedData(CACHE_VERIFY_CENSORED_FIELDS)==null) {
				logger.info("Sample message missing from repository; using default censor fields for verification");
				setCachedData(CACHE_VERIFY_CENSORED_FIELDS, Text.parseCsv("amount,valueDate,currencyCode"));
			}

			// When development.ignoreAllowInputRepair is true, the full message list is used for
			// repair. Otherwise only SWIFT types flagged AllowInputRepair=True are used, and only
			// those starting with SWIFT_MT.
			if (Boolean.valueOf(getProperty("development.ignoreAllowInputRepair"))) {
			    realPut("messageType.enum.externalMessageType", realMessageTypes);
			} else {
			// Repair Message Types
				messageTypes = Arrays.asList(repFacade.getMessageNames("SWIFT", "AllowInputRepair", "True"));

				realMessageTypes =  new ArrayList();

				for (Iterator j2 = messageTypes.iterator(); j2.hasNext(); ) {
					String messageName = (String) j2.next();
					if (messageName.startsWith("SWIFT_MT") ) {   // Filter out NON_SWIFT
						realMessageTypes.add(messageName.substring(6));
					}
				}
				realPut("messageType.enum.externalMessageType", realMessageTypes);
			}
			

			// TransferOps Manual Input support
			/**
			 * 
			 * We get the list of schema message types from each system 
			 * and sort them into the various list required.
			 */
			List<String> schemaTypes = Lists.newArrayList();
			List<String> schemaTypesForInputRepair = Lists.newArrayList();
			HashMap<String, List<String>> schemasBySystem = new HashMap<String, List<String>>();
			HashMap<String, List<String>> schemasBySystemForInputRepair = new HashMap<String, List<String>>();
			HashMap<String, List<String>> messagesBySystem = new HashMap<String, List<String>>();
			HashMap<String, List<String>> messagesBySystemForInputRepair = new HashMap<String, List<String>>();

			if ( logger.isDebugEnabled() ) {
				logger.debug("AppConfig: about to get list of systems.");
			}
		
			// The main repository's project reaches the SWIFT system by its namespace mapping (its DFD is read so above)
			// though none of its own nodes may be on it: the SWIFT queues of the new-message pane look it up here too
			Set<String> systems = new TreeSet<String>(repFacade.getSystemNames());
			if (namespacemapper.resolveSystem("SWIFT") != null) {
				systems.add("SWIFT");
			}
			for (String system : systems) {

				if ( logger.isDebugEnabled() ) {
					logger.debug("AppConfig: getting messages for system " + system);
				}

				List<String> systemSchemaTypes = Lists.newArrayList();
				systemSchemaTypes.addAll(Arrays.asList(repFacade.getMessageNames(system, "DisplayType", "XMLSCHEMA")));
				schemasBySystem.put(system, systemSchemaTypes);
				
				List<String> systemInputRepairTypes =  Lists.newArrayList();
				systemInputRepairTypes.addAll(Arrays.asList(repFacade.getMessageNames(system, "AllowInputRepair", "True")));
				@SuppressWarnings("unchecked")
				List<String> schemaTypesForIR = ListUtils.intersection(systemSchemaTypes,systemInputRepairTypes);				
				schemasBySystemForInputRepair.put(system, schemaTypesForIR);				
				schemaTypesForInputRepair.addAll(schemaTypesForIR);
				
				schemaTypes.addAll(systemSchemaTypes);								
				
				List<String> allSystemMessages = Lists.newArrayList();
				allSystemMessages.addAll(Arrays.asList(repFacade.getMessageNames(system)));
				// For SWIFT, both maps point to realMessageTypes, which at this point holds the
				// input repair list built above. That list is later replaced by a new ArrayList
				// for verification, so it is not altered by that step.
				if(system.equals("SWIFT")) {
					messagesBySystem.put(system,realMessageTypes);
					messagesBySystemForInputRepair.put(system, realMessageTypes);
				}
				else{
					messagesBySystem.put(system,allSystemMessages);
					messagesBySystemForInputRepair.put(system, systemInputRepairTypes);					
				}
			}

			if ( logger.isDebugEnabled() ) {
				logger.debug(Codec.structuredListToString("AppConfig: setting messageType.enum.schemaMessageTypes to ", schemaTypes));
			}
			if (Boolean.valueOf(getProperty("development.ignoreAllowInputRepair"))) {
				realPut("messageType.enum.schemaMessageTypesIR", schemaTypes);
				realPut("messageType.enum.systemSchemaMessageTypesIR", schemasBySystem);
				realPut("messageType.enum.systemMessageTypesIR", messagesBySystem);
			}
			else{
				realPut("messageType.enum.schemaMessageTypesIR", schemaTypesForInputRepair);
				realPut("messageType.enum.systemSchemaMessageTypesIR", schemasBySystemForInputRepair);
				realPut("messageType.enum.systemMessageTypesIR", messagesBySystemForInputRepair);
			}		
			realPut("messageType.enum.schemaMessageTypes", schemaTypes);
			realPut("messageType.enum.systemSchemaMessageTypes", schemasBySystem);
			
			// get all the host ids from host groups and add to key hostID.enum.hostID
			List hostIDList = getHostIDsFromHostGroups();
			realPut("hostID.enum.hostID", hostIDList);
			
			// Action Verification Message types
			messageTypes = Arrays.asList(repFacade.getMessageNames("SWIFT", "Verify", "True"));

			realMessageTypes =  new ArrayList();

			for (Iterator j2 = messageTypes.iterator(); j2.hasNext(); ) {
				String messageName = (String) j2.next();
				if (messageName.startsWith("SWIFT_MT") ) {   // Filter out NON_SWIFT
					realMessageTypes.add(messageName.substring(6));
				} else if (messageName.startsWith("ISO20022_") ) {
					realMessageTypes.add(messageName.substring(9));
				}
			}
			setCachedData( CACHE_VERIFY_MESSAGE_LIST, realMessageTypes);

			/* Code Tables */ // N.B. dynamicLabels uses the codeTables.
			Map codeTables = new HashMap();
			// Code tables have to be cached before the dynamic labels and the group lists below,
			// because both of them read this map.
			List codeTablesDef = (List)getGlobal(CACHE_CODETABLE_DEFINITIONS);
			String dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
			for (int i=0; i<codeTablesDef.size(); i++) {
				Map codeTableMap = (Map)codeTablesDef.get(i);
				if ( null != codeTableMap ) {
					// Each definition is cut down to the current database vendor before the
					// CodeTable is built. The list position i is passed along, and it later serves
					// as the resource key for the i18n label codeTables[i].name.
					codeTableMap = CodeTable.restrictDbVendor(codeTableMap, dbVendor);
					CodeTable codeTable = new CodeTable(codeTableMap, i);
					codeTables.put(codeTableMap.get("name"), codeTable);
				}
			}
			setCachedData(CACHE_CODETABLE_DEFINITIONS, codeTables);

			/* System Control Data */
			Map systemControlData = new HashMap();
			List systemControlDataDef = (List)getGlobal(CACHE_SYSTEMCONTROLDATA_DEFINITIONS);
			// Built the same way as the code tables, so each position i also maps to the label
			// systemControlData[i].name.
			for (int i=0; i<systemControlDataDef.size(); i++) {
				Map systemControlDataMap = (Map)systemControlDataDef.get(i);
				if ( null != systemControlDataMap ) {
					systemControlDataMap = CodeTable.restrictDbVendor(systemControlDataMap, dbVendor);
					CodeTable codeTable = new CodeTable(systemControlDataMap, i);
					systemControlData.put( systemControlDataMap.get("name"), codeTable);
				}
			}
			setCachedData(CACHE_SYSTEMCONTROLDATA_DEFINITIONS, systemControlData);
			
			// Code Table and SystemControlData Groups
			String codeTableGroupDef = (String)get(CACHE_CODE_TABLE_GROUP_LIST);
			List cacheCodeTableGroup = createCacheGroupList(codeTableGroupDef, "codeTableGroup", codeTables);
			setCachedData(CACHE_CODE_TABLE_GROUP_LIST, cacheCodeTableGroup);

			String systemControlDataGroupDef = (String)get(CACHE_SYSTEM_CONTROL_DATA_GROUP_LIST);
			List cacheSystemControlDataGroup = createCacheGroupList(systemControlDataGroupDef, "systemControlDataGroup", systemControlData);
			setCachedData(CACHE_SYSTEM_CONTROL_DATA_GROUP_LIST, cacheSystemControlDataGroup);
			
			// Dynamic Labels for CodeTable and SystemControlData (exclude base tables)
			Map dynamicLabels = new HashMap();
			if ( isStaticDataAuthorizationEnabled() ) {
				User user = getSystemUser(customerId);
				ResourceBundle codeTableBundle = ResourceBundle.getBundle( "i18n.codeTable", user.getLocale() );
				ResourceBundle systemControlDataBundle = ResourceBundle.getBundle( "i18n.systemControlData", user.getLocale() );
				List systemTablesList = new ArrayList();
				// Adding Base Tables
				systemTablesList.add("assignQueueAction");
				// Adding Base Tables Label
				dynamicLabels.put("systemTables.enum.systemTable[assignQueueAction].label", codeTableBundle.getString("codeTables.assignQueueAction.name"));
				Set codeTableKeys = codeTables.keySet();
				for (Iterator iterator = codeTableKeys.iterator(); iterator.hasNext();) {
					String codeTableKey = (String) iterator.next();
					// Some codeTables should be excluded (e.g. netting)
					if ( !isCodeTableExcluded(codeTableKey) ) {
						systemTablesList.add(codeTableKey);
						CodeTable codetable = (CodeTable)codeTables.get(codeTableKey);
						if ( null != codetable ) {
							int codeTableIndex = codetable.getResourceKey();
							// Labels are looked up by the table's list position, not by its name.
							// Reordering the code table definitions therefore changes which bundle
							// entry each table shows.
							dynamicLabels.put("systemTables.enum.systemTable["+codeTableKey+"].label", codeTableBundle.getString("codeTables["+codeTableIndex+"].name"));
						}
					}
				}
				realPut( "systemTables.enum.systemTable", systemTablesList);

				List systemControlDataList = new ArrayList();
				Set systemControlDataKeys = systemControlData.keySet();
				for (Iterator iterator = systemControlDataKeys.iterator(); iterator.hasNext();) {
					String systemControlDataKey = (String) iterator.next();
					systemControlDataList.add(systemControlDataKey);
					//Dynamic Labels for SystemControlData
					CodeTable codetable = (CodeTable)systemControlData.get(systemControlDataKey);
					if ( null != codetable ) {
						int codeTableIndex = codetable.getResourceKey();
						dynamicLabels.put("systemControlData.enum.systemControlData["+systemControlDataKey+"].label", systemControlDataBundle.getString("systemControlData["+codeTableIndex+"].name"));
					}
				}
				realPut( "systemControlData.enum.systemControlData", systemControlDataList);
			}
			realPut(CACHE_DYNAMIC_LABELS, dynamicLabels);

			if ( isStaticDataAuthorizationEnabled() ) {
				Map staticDataTables = new HashMap();
				List resultSet = mmFacade.getStaticDataTables(appUser);
				logger.debug("AppConfig :: "+resultSet);
				Map rowIter = new HashMap();
				for (Iterator iterStaticData = resultSet.iterator(); iterStaticData.hasNext();) {
					rowIter = (Map)iterStaticData.next();				
					logger.debug("AppConfig.resetCache :: rowIter = "+rowIter);
					String codeTabIdKey = "codeTabId";
                    // The id column is looked up under the casing the database returned: first
                    // camel case, then lower case, and otherwise upper case.
                    if (rowIter.containsKey("codeTabId")) {
                    	codeTabIdKey = "codeTabId";
                    } else {
                    	if (rowIter.containsKey("codetabid")) {
                        	codeTabIdKey = "codetabid";
                        } else {
                        	codeTabIdKey = "CODETABID";
                        }
                    }
                    logger.debug("AppConfig.resetCache :: codeTabIdKey = "+codeTabIdKey);
					String rowStaticTableName = (String)rowIter.get(codeTabIdKey.toString());
					// Only rows with authorised equal to 1 are cached. A missing or non-numeric
					// value throws, which aborts the whole reset.
					int authValue = Integer.parseInt((String)rowIter.get("authorised"));
					logger.debug("AppConfig.resetCache :: authValue = "+authValue);
					if (authValue == 1) {
						logger.debug("AppConfig.resetCache :: putting "+rowStaticTableName.toString()+" to staticDataTables");
						staticDataTables.put(rowStaticTableName.toString(), rowStaticTableName.toString());
					}
				}
				setCachedData( CACHE_STATIC_DATA_TABLES, staticDataTables );
			}

			// MeridianApi release (for EJB API in MM)
			realPut("meridian.apiRelease", new Long(getMeridianApiRelease()));
			
			setCachedData( CACHE_MERIDIAN_INSTALLATION_PROPERTIES, repFacade.getMeridianInstallationProperties());
			
			long cacheTimeout = Long.parseLong(getProperty("webapp.cacheTimeoutSeconds"));
			
			CurrencyEx.setCallback(new AppConfigCurrencyRetrievalCallback(this), cacheTimeout);

			// Error Code definition initialisation
			Map errorCodeDefinitionMap = mmFacade.getErrorCodeDefinition(appUser);
			setCachedData(CACHE_ERROR_CODE_DEFINITION,errorCodeDefinitionMap);
			// testMode is static, so the reset of any one customer's AppConfig sets the flag for
			// every caller.
			if (mmFacade.getTestMode(appUser,"Test Mode").equals("Test")){
				testMode = true;
			}else {
				testMode = false;
			}

		} catch (Exception e) {
			// Every failure, whether checked or not, is rethrown as an IllegalStateException with
			// the original as its cause. createAndInit catches exactly that type.
			throw (IllegalStateException) (new IllegalStateException("Unable to reset cache").initCause(e));
		}
	}

	private boolean isCodeTableExcluded(String codeTableKey) {

		boolean exclude = false;

		boolean nettingEnabled =  (!(getProperty("development.enableNetting")==null)) && (getProperty("development.enableNetting").equals("true"));
	    boolean customActionEnabled =  (!(getProperty("development.enableCustomActions")==null)) && (getProperty("development.enableCustomActions").equals("true"));
	    boolean treasurySTPEnabled =  (!(getProperty("development.enableTreasurySTP")==null)) && (getProperty("development.enableTreasurySTP").equals("true"));

	 	// Need to exclude CodeTables used for Netting: stdSettlementInst, parties
		if ( codeTableKey.equals("stdSettlementInst") && !nettingEnabled ) {
			exclude = true;
		}
		if (codeTableKey.equals("parties") && !nettingEnabled) {
			exclude = true;
		}

		// Custom Action and Electronic Broker code tables are excluded unless enabled
		if ( codeTableKey.equals("customActionFilter") && !customActionEnabled ){
			exclude = true;
		}

		if ( codeTableKey.equals("customAction") && !customActionEnabled ){
			exclude = true;
		}

		if( codeTableKey.equals("electronicBroker") && !treasurySTPEnabled ) {
			exclude = true;
		}

		// Always exclude <CodeTable name="batchFileProfile" />
		if (codeTableKey.equals("batchFileProfile")) {
			exclude = true;
		}
		// Always exclude <CodeTable name="fileActService" />,
		//<CodeTable name="sagDefinition" />, <CodeTable name="swiftNetDn" /> and
		//<CodeTable name="fileActTransferProfile" />
		if (codeTableKey.equals("fileActService") || codeTableKey.equals("sagDefinition") ||
				codeTableKey.equals("swiftNetDn") || codeTableKey.equals("fileActTransferProfile")) {
			exclude = true;
		}

		return exclude;
	}

	public String getHostGroupForHostId(String hostId) {
		List hostIDList = new ArrayList();
		
		List hostGroupCache = (List) dataCache.get(CACHE_HOSTGROUPS);
		Iterator hostGroupIter = hostGroupCache.iterator();
	
		Map hostGroupEntry = null;
		List hostList = null;
		
		Iterator hostIter = null;
		while ( hostGroupIter.hasNext() ) {
			hostGroupEntry = (Map) hostGroupIter.next();
			String grpID = hostGroupEntry.get("hostGroupId").toString();

			// Group id "0" is the synthetic all-hostgroups entry added in resetCache, and it has
			// no "hosts" list, so it has to be skipped here.
			if(grpID != null && !grpID.trim().equals("0")) {
				
				hostList = (List) hostGroupEntry.get("hosts");
				hostIter = hostList.iterator();
				while ( hostIter.hasNext() ) {
					Map host = (Map) hostIter.next();
					String hostID = (String) host.get("hostId");
					
					if ( hostID.equals( hostId ) ) {
						return grpID;
					}
				}
			}
		}
		return null;
	}	
	/**
	 * This method derives all the host ids associated with a host group
	 * @return List of hostIDs associated with the hostgroup(s)
	 */
	private List getHostIDsFromHostGroups(){
		List hostIDList = new ArrayList();
		
		List hostGroupCache = (List) dataCache.get(CACHE_HOSTGROUPS);
		Iterator hostGroupIter = hostGroupCache.iterator();
	
		Map hostGroupEntry = null;
		List hostList = null;
		
		Iterator hostIter = null;
		while ( hostGroupIter.hasNext() ) {
			hostGroupEntry = (Map) hostGroupIter.next();
			String grpID = hostGroupEntry.get("hostGroupId").toString();

			// Skips the synthetic group 0, which has no "hosts" entry and would otherwise throw.
			if(grpID != null && !grpID.trim().equals("0")) {
				
				hostList = (List) hostGroupEntry.get("hosts");
				hostIter = hostList.iterator();
				while ( hostIter.hasNext() ) {
					Map host = (Map) hostIter.next();
					String hostID = (String) host.get("hostId");
					
					hostIDList.add( hostID.toString() );
				}
			}
		}
		// With no hosts in any real group, the list falls back to the single value "SYSTEM", so
		// callers never get an empty enum.
		if(hostIDList.size() == 0){
			hostIDList.add("SYSTEM");
		}
		return hostIDList;
	}

	/**
	 * Sets key to object in cache, overriding any previous value, if key is one of the
	 * known cache keys (the CACHE_* constants used by <code>resetCache</code>).
	 * @param key
	 * @param object
	 * @throws IllegalArgumentException if the key is not a known cache key
	 */
	@Override
	public void setCachedData( String key, Object object ){
		if ( key==null) {
			throw new NullPointerException( "null key" );
		}
		if ( object==null) {
			throw new NullPointerException( "null object" );
		}
		// Only the CACHE_* keys listed here may be stored. Any new cache key has to be added to
		// this check before resetCache can set it.
		if ( !key.equals( CACHE_CODETABLE_DEFINITIONS ) && !key.equals(CACHE_SYSTEMCONTROLDATA_DEFINITIONS) && !key.equals( CACHE_SCORE_DFD ) && !key.equals( CACHE_MESSAGE_DFD ) && !key.equals( CACHE_VERIFY_QUEUE_SET ) && !key.equals(CACHE_ACTION_DESCRIPTIONS) && !key.equals( CACHE_QUEUE_ACTIONS ) && !key.equals( CACHE_HOSTGROUPS) && !key.equals( CACHE_MARKETCENTRES) && !key.equals( CACHE_VERIFY_MESSAGE_LIST) && !key.equals( CACHE_VERIFY_CENSORED_FIELDS) && !key.equals( CACHE_MERIDIAN_INSTALLATION_PROPERTIES) && !key.equals( CACHE_ERROR_CODE_DEFINITION )  && !key.equals( CACHE_STATIC_DATA_TABLES ) && !key.equals( CACHE_CODE_TABLE_GROUP_LIST ) && !key.equals(CACHE_SYSTEM_CONTROL_DATA_GROUP_LIST)){
			throw new IllegalArgumentException( "Unknown cache object '"+key+"'" );
		}
		dataCache.put(key,object);
	}
	
	public Map getCachedDataMap() {
		return dataCache;
	}

	@Override
	public Object getCachedData( String cacheKey ) {
		
		// Only the market centres entry is checked for staleness on read; every other key is
		// returned exactly as cached.
		if ( cacheKey.equals( CACHE_MARKETCENTRES) ) {
			List marketCentres = (List) dataCache.get( CACHE_MARKETCENTRES );
			
			boolean refresh = false;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date now = new Date();
			Iterator i = marketCentres.iterator();
			// The loop stops at the first stale centre, because one is enough to force a refresh.
			while ( i.hasNext() && !refresh ) {
				Map marketCentre = (Map) i.next();
				String timezone = (String) marketCentre.get("timezone");
				sdf.setTimeZone( TimeZone.getTimeZone( timezone ) );
				// The stored todayCacheId is compared with today's date formatted in each centre's
				// own time zone, so a centre that has passed midnight locally makes the cached
				// list stale even when the server's date has not changed.
				if ( !sdf.format(now).equals( marketCentre.get("todayCacheId") ) ) {
					refresh = true;
				}
			}
			if (refresh) {
				// Date has changed, cached values are now obsolete get and reset new market centres cached data 
				marketCentres = getMessageManagerFacade().getMarketCentreSystemDates(getSystemUser(customerId),null);
				setCachedData( CACHE_MARKETCENTRES, marketCentres );
			}
		}
		return dataCache.get( cacheKey );
	}

	public long getLongMetric(int metricType) {
		// Only indices 0 and 1 are valid, matching the two METRIC_* constants and the size of the
		// array. Updates are not synchronised.
		if (metricType<0 || metricType>1) {
			throw new IllegalArgumentException("Unknown metric '"+metricType+"'");
		}
		return metrics[metricType];
	}

	public void addLongMetric(int metricType, long value) {
		if (metricType<0 || metricType>1) {
			throw new IllegalArgumentException("Unknown metric '"+metricType+"'");
		}
		metrics[metricType] += value;
	}

	/**
	 * Return the current API release
	 * @return integer value
	 */
	public int getMeridianApiRelease() {
		// The constant holds 40 despite its name. The release is reported as 411 only when the
		// facade interface declares getLoggingLevels.
		int release = AppConfig.MERIDIAN_RELEASE_41;		// default to 41
		Class clazz = RepositoryInstanceFacade.class;
		try {
			clazz.getMethod("getLoggingLevels");
			release = AppConfig.MERIDIAN_RELEASE_411;
		} catch(NoSuchMethodException nsme) {
			// no action required currently
		}
		return release;
	}
	
	public UserPromptable getUserPromptable(User user) {
		AppConfig appConfig = AppConfig.getAppConfig(user);

		String repositoryName = (String)appConfig.get("meridian.repositoryName");
		String jndiProviderUrl = (String)appConfig.get("meridian.jndi.url");

		try {
			Hashtable properties = new Hashtable();
			properties.put("java.naming.provider.url", jndiProviderUrl);
			
			UserPromptable userPromptable = AppContextManager.getBean(UserPromptable.class);
			
			Benchmark benchmark = null;
			
			// When a thread context exists but holds no benchmark, the plain bean is returned
			// without a proxy. When no context exists at all, the bean is proxied with a null
			// benchmark.
			if ( ThreadContext.contextExists() ) {
				benchmark = (Benchmark)ThreadContext.get("benchmark");
				if ( benchmark == null ) {
					return userPromptable;
				}
			}

			BenchmarkInvocationHandler bih = new BenchmarkInvocationHandler(userPromptable,benchmark);
			UserPromptable proxy = (UserPromptable)Proxy.newProxyInstance(  UserPromptable.class.getClassLoader(), new Class[] { UserPromptable.class }, bih );
			return proxy;
		} catch(Exception ex) {
			throw new RuntimeException("Could not connect to facade", ex);
		}
	}
	
	public String manualPrompt(String serviceName,String messageId) throws RemoteException {
		RepositoryInstanceFacade repFacade = getRepositoryInstanceFacade();
		try {
			return repFacade.manualPrompt(serviceName, messageId);
		} catch (MeridianException e) {
			logger.error("Exception in ManualPrompt()"+e);
			return null;
		}
	}

	public boolean isResourceAvailable(String resourceName) {
		SecurityContext securityContext = this.getSecurityContext();
		try{
			List resourcesList = securityContext.getAllResources();
			return resourcesList.contains(resourceName);
		}catch(Exception e){
			throw new RuntimeException(" Error in getting the list of resources ",e);
		}
	}

	private boolean isStrictSecurityAuthorization() {
		boolean strictAuthorizationEnabled = false;
		String strictAuthorizationLevel = Text.strDefault((String)get("webapp.strictAuthorization.level"), "0");
		logger.debug("AppConfig.isStrictSecurityAuthorization : strictAuthorizationLevel = #"+strictAuthorizationLevel+"#");
		// Strict loaders are used only when the level is "1" or "2". A missing level defaults to
		// "0".
		if (strictAuthorizationLevel.equals("1") || strictAuthorizationLevel.equals("2")){
			strictAuthorizationEnabled = true;
		}
		logger.debug("AppConfig.isStrictSecurityAuthorization : strictAuthorizationEnabled = #"+strictAuthorizationEnabled+"#");
		return strictAuthorizationEnabled;
	}

	/**
	 * @return popupAlertKeyFields
	 */
	public Map<String, Map<String, Object>> getPopupAlertKeyFields() {
		return popupAlertKeyFields;
	}


	/**
	 * @param popupAlertKeyFields
	 */
	public void setPopupAlertKeyFields(
			Map<String, Map<String, Object>> popupAlertKeyFields) {
		this.popupAlertKeyFields = popupAlertKeyFields;
	}
	
	public boolean isStaticDataAuthorizationEnabled() {
		
		// Static data tables are always enabled; enabling a specific static data table
		// is decided by its db entry.
		return true;
	}
	
	/**
	 * Creates the code table group list
	 *
	 * @return List that contains the map of groupName and list of code table's instances
	 *
	 */
	private List createCacheGroupList(String cacheGroupDef, String globalGroup, Map cacheMap) throws RepositoryCacheException{
		List codeTableGroupList = (List)getGlobal(globalGroup);
		Map codeTableGroupMap = null;
		Map groupLocatorMap = new HashMap();

		for (int i=0; i<codeTableGroupList.size(); i++) {
			codeTableGroupMap = new HashMap();

			Map codeTableMemberMap = (Map)codeTableGroupList.get(i);
			String codeTableGroupName = (String)codeTableMemberMap.get("name");

			String codeTableIDs = (String)codeTableMemberMap.get("codeTableIDs");

			List codeTableIDList = Arrays.asList(codeTableIDs.split(","));

			List codeTableList = new ArrayList();

			for (Iterator j = codeTableIDList.iterator(); j.hasNext(); ) {
				String codeTableId = (String) j.next();
				CodeTable item = (CodeTable) cacheMap.get(codeTableId);

				// A group member with no definition is given a placeholder CodeTable marked
				// noDefinition, with resource key 999. Its deploymentmode must still exist in the
				// i18n.codeTable bundle, otherwise getString throws.
				if(item==null) {
					// if the code table has no definition,
					// create a blank CodeTable
					User user = getSystemUser(customerId);
					ResourceBundle codeTableBundle = ResourceBundle.getBundle( "i18n.codeTable", user.getLocale() );
					Map tempMap = new HashMap();
					String deploymentmode = codeTableBundle.getString("codeTables."+codeTableId+".deploymentmode") ;
					tempMap.put("name",  codeTableId);
					tempMap.put("deploymentmode", deploymentmode);
					tempMap.put("noDefinition", "true");
					item = new CodeTable(tempMap,999);
				}

				codeTableList.add(item);
			}
			codeTableGroupMap.put("groupName", codeTableGroupName);
			codeTableGroupMap.put("memberList", codeTableList);
			codeTableGroupMap.put("memberListSize",codeTableList.size());
			groupLocatorMap.put(codeTableGroupName, codeTableGroupMap);
		}
		// Using a List to keep the groups in the configured order
		List codeTableGroupOrderedList = Arrays.asList(cacheGroupDef.split(","));
		List cacheCodeTableGroup = new ArrayList();
		for (Iterator iter = codeTableGroupOrderedList.iterator(); iter.hasNext();) {
			String groupName = (String) iter.next();
			if(groupLocatorMap.containsKey(groupName)){
				cacheCodeTableGroup.add(groupLocatorMap.get(groupName));
			}
		}

		return cacheCodeTableGroup;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public boolean isPropertyEnabled(String property, String enabledValue, boolean defaultValue) {

        String propValue = getProperty(property);
        // A property that is absent yields the default. A property that is present compares
        // case-insensitively with enabledValue.
        if (propValue == null)
        	return defaultValue;
        return propValue.equalsIgnoreCase(enabledValue);
    }

	/**
	 * Helper method to get an instance of the MessageManagerFacade bean.
	 * <p>Only use this when an {@link AppConfig} is not available.
	 * @return An instance of <code>MessageManagerFacade</code>.
	 */
	public static MessageManagerFacade getMessageManagerFacadeBean() {
		return AppContextManager.getBean(MessageManagerFacadeBean.class);
	}
	
	/**
	 * @return The integer value representing the DataBase Vendor:
	 *         0 for DB2, 1 for Oracle, 2 for MS SQL Server.
	 * @throws CommonTransactionalException
	 *             if no matching database vendor is found
	 */
	public static int getDatabaseVendor() throws CommonTransactionalException{
		
		String dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
		// The returned codes are fixed at 0 for DB2, 1 for Oracle and 2 for SQL Server, and any
		// other vendor throws.
		switch (DatabaseVendor.forDatabaseVendor(dbVendor)) {
			case DB2:
				return 0;
			case ORACLE:
				return 1;
			case MSSQLSERVER:
				return 2;
			default:
				throw new CommonTransactionalException("Unknown database vendor is detected by the system.");
		}
	}
	
	/**
	 * Method to get AppConfig bean from the application context.
	 * 
	 * @return AppConfig instance
	 */
	private static AppConfig getAppConfigBean() {
		return AppContextManager.getBean(AppConfig.class);
	}
	
	/**
	 * Method is to release the stuck message in Intransit state
	 * @param user
	 * @param mmfacade 
	 */
	private void releaseMessageInTransit(User user, MessageManagerFacade mmfacade) {
		try {
			logger.debug("AppConfig.releaseMessageInTransit : releasing messages stuck in Intransit.");			
				mmfacade.releaseMessageIntransit(user);			
		} catch (RemoteException e) {
			System.out.println("Exception encountered while releasing intransit messages. Please contact Admministrator. "+e.getStackTrace());
			
		}
	}
	
}
