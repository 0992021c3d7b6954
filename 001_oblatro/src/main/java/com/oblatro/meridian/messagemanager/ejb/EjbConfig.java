package com.oblatro.meridian.messagemanager.ejb;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.config.CustomerConfig;
import com.oblatro.meridian.devtools.config.CustomerConfigMap;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.scheduler.VMTimerService;
import com.oblatro.meridian.messagemanager.scheduler.VMTimerServiceImpl;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.SecurityLoader;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.security.impl.SpringSecurityLoaderImpl;
import com.oblatro.meridian.security.impl.StrictSpringSecurityLoaderImpl;
import com.oblatro.meridian.userapi.dataaccess.CustomerDA;
import com.oblatro.meridian.util.BooleanAdaptatron;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobHandler;

/**
 * The environment for an EJB container. This class stores the application
 * tier context and provides a central accessor for common resources.
 * <pre>
 * Besides the static configuration properties, this class holds a cache of
 * configuration objects (dataCache), some of which are loaded from the
 * database and can be refreshed while the application is running.
 * </pre>
 */
public class EjbConfig extends CustomerConfig {
  public static final String _revision = "$Id: EjbConfig.java,v 1.107 2014-09-16 13:07:46 devuser Exp $";
  /**
   * Standard logging mechanism.
   */
  protected static final Logger logger = LoggerFactory
    .getLogger(EjbConfig.class);

  private VMTimerService vmTimerServiceImpl;

  /** Meridian Application ID for Message Manager */
  public static final Long MESSAGE_MANAGER_APPLICATION_ID = Long.valueOf(1);
  private static final String APPLICATION_RESOURCE = "application.properties";

  public static final String CACHE_ALERTS = "alerts";

  public static final String CACHE_ERRORS = "errors";

  public static final String MESSAGE_MANAGER_APPLICATION_NAME = "Message Manager";

  /** Payment Manager */
  public static final String PAYMENT_MANAGER_APPLICATION_NAME = "Payment Manager";

  /** Message Manager application properties file */
  public static final String MESSAGE_MANAGER_APPLICATION_PROPERTY_NAME = "messageManager.properties";
  /** Payment Manager application properties file */
  public static final String PAYMENT_MANAGER_APPLICATION_PROPERTY_NAME = "paymentManager.properties";

  private static String appSpecificPropertiesFileName = PAYMENT_MANAGER_APPLICATION_PROPERTY_NAME;

  public static final String CACHE_HOSTGROUPS = "hostGroups";
  public static final String CACHE_RUNDATE_OVERRIDE_TEST = "rundateOverrideTest";
  public static final String CACHE_RUNDATE_OVERRIDE = "rundateOverride";
  public static final String CACHE_MARKETCENTRES = "marketCentres";
  public static final String CACHE_CODETABLE_DEFINITIONS = "codeTableDefinitions";
  public static final String CACHE_SYSTEMCONTROLDATA_DEFINITIONS = "systemControlDataDefinitions";
  public static final String CACHE_HAS_COMPONENTDETAILS = "componentDetailsAvailable";
  public static final String CACHE_ACTIVE_USERS = "activeUsers";
  public static final String CACHE_BIC_ADDRESSES = "bicAddresses";

  private static final int ARCHIVE_CONTROL_HOST_TRIGGERED = 0;

  /**
   * Manual archiving; not scheduled here.
   */
  private static final int ARCHIVE_CONTROL_MANUAL = 1;
  /**
   * Scheduled, to run at a particular time.
   */
  private static final int ARCHIVE_CONTROL_SCHEDULED = 2;

  /**
   * Cache key for error code definitions.
   */
  public static final String CACHE_ERROR_CODE_DEFINITION = "cacheErrorCodeDefinition";

  public static final String AUTH_REALM_NAME = "auth.realm.name";

  public static final String AUTH_REALM_JAAS_CONTEXT = "auth.realm.jaas.context";

  //This Map holds per-customer EjbConfig objects.  It is populated with
  //clone objects - the original EjbConfig object will clone itself and
  //the clones share this map.
  private CustomerConfigMap ejbConfigs = new CustomerConfigMap() {
    @Override
    public CustomerConfig newCustomerConfig(Map properties) {
      return cloneWithProperties(properties);
    }
  };

  @PostConstruct
  public void initialiseApplication() {
    initialise();

    // Load the per-customer configurations.
    try {
      // Per-customer configs load after this instance is initialised. A failure here is only
      // logged, so startup continues without them.
      this.ejbConfigs.initialise(APPLICATION_RESOURCE,
                                 "application.local.properties",
                                 System.getProperty("com.oblatro.meridian.mode",
                                                    "localhost-prd-unknown"));
    }
    catch (final RepositoryCacheException rce) {
      logger.error("Error initialising ejbConfigs", rce);
    }
  }

  private EjbConfig cloneWithProperties(Map properties) {
    // The clone is built from the given properties only. The datasource context, the shared
    // per-customer map and the customer id are then copied over. Security contexts and the timer
    // service are not copied; the timer service is looked up again by the constructor.
    final EjbConfig clone = new EjbConfig(properties);
    // Share common objects
    clone.datasourceContext = this.datasourceContext;
    clone.ejbConfigs = this.ejbConfigs;
    clone.customerId = this.customerId;
    return clone;
  }
  private long customerId = -1;
  private Map liveSecurityContexts = new HashMap();
  private Map readOnlyStagingSecurityContexts = new HashMap();

  @Autowired
  private DatasourceContext datasourceContext;

  /**
   * Public no-arg constructor for Spring IoC purposes; needs to be public to be
   * called by Spring dynamically.
   **/
  public EjbConfig() {
    super();
    this.vmTimerServiceImpl = AppContextManager
      .getBean(VMTimerServiceImpl.class);
  }

  //This constructor creates a clone holding the given properties.
  private EjbConfig(Map properties) {
    final Iterator i = properties.entrySet().iterator();
    while (i.hasNext()) {
      final Map.Entry entry = (Map.Entry) i.next();
      final String key = (String) entry.getKey();
      realPut(key, entry.getValue());
    }
    this.vmTimerServiceImpl = AppContextManager
      .getBean(VMTimerServiceImpl.class);
  }

  @Override
  public void initialise() {
    // webapp.customers must parse as a single long. A list or missing value throws and stops
    // initialisation.
    this.customerId = Long.valueOf(
      GlobalConfig.getProperty("webapp.customers")).longValue();
    logger.info("Created EjbConfig for customer " + this.customerId);

    final User systemUser = getSystemUser(this.customerId);
    final Map ejbConfigOverride = CustomerDA.getConfigOverride(
        systemUser, getJdbcTemplate(), this);
    final Iterator i = ejbConfigOverride.entrySet().iterator();
    while (i.hasNext()) {
      final Map.Entry entry = (Map.Entry) i.next();
      // Only overrides that differ from the current value are written, so the debug log shows real
      // changes. A null override value whose key is unset is still written.
      if (get(entry.getKey()) == null
        || !get(entry.getKey()).equals(entry.getValue())) {
        logger.debug("EjbConfig override key='" + entry.getKey() + "', oldValue='"
                     + get(entry.getKey()) + "', newValue='" + entry.getValue()
                     + "'");
        realPut(entry.getKey(), entry.getValue());
      }
    }

    registerCustomerTasks();
  }

  /**
   * Static method for getting an instance of an EjbConfig object.
   * @param customerId the customer id
   */
  public static EjbConfig getEjbConfig(long customerId) {
    // The customerId argument is ignored. Every caller gets the same bean from the application
    // context.
    return AppContextManager.getBean(EjbConfig.class);
  }

  /**
   * Get the config for this customer.
   * @param user The user who is making the request.
   * @return the EjbConfig for this user's customer.
   */
  public static EjbConfig getEjbConfig(User user) {
    return EjbConfig.getEjbConfig(user.getCustomerId());
  }

  public static Object getGlobal(Object key)
  {
    return GlobalConfig.getProperty((String) key);
  }

  /**
   * Returns the requested data source.
   * @param jndiContext
   * @return always null.
   */
  private DataSource getDataSource(String jndiContext) {
    return null;
  }

  /**
   * This method returns a LobHandler for use with this application
   * server.  This is for incorporation into a JdbcTemplate.
   * @return a default LobHandler.
   */
  public LobHandler getLobHandler() {
    return new DefaultLobHandler();

  }

  /**
   * Gets the JdbcTemplate for the Message Manager datasource.
   * @return the Message Manager JdbcTemplate.
   */
  public JdbcTemplate getJdbcTemplate() {
    /*
     * Different calls can be made through here, but all should connect to the
     * same DB.
     */
    return DatasourceContext.getMessageManagerJdbcTemplate();
  }

  /**
   * Gets the JdbcTemplate used by the Spring security framework.
   * @return the Message Manager JdbcTemplate.
   */
  public JdbcTemplate getJdbcTemplateForSecurity() {
    return DatasourceContext.getMessageManagerJdbcTemplate();
  }

  /**
   * Gets the JdbcTemplate for non-XA use.
   * @return the Message Manager JdbcTemplate.
   */
  public JdbcTemplate getJdbcTemplateNoXA() {
    return DatasourceContext.getMessageManagerJdbcTemplate();
  }

  /**
   * Gets the JdbcTemplate for archiving.
   * @return the Message Manager JdbcTemplate.
   */
  public JdbcTemplate getArchiveJdbcTemplate() {
    return DatasourceContext.getMessageManagerJdbcTemplate();
  }

  /**
   * Gets the JdbcTemplate for non-XA archiving.
   * @return the Message Manager JdbcTemplate.
   */
  public JdbcTemplate getArchiveJdbcTemplateNoXA() {
    return DatasourceContext.getMessageManagerJdbcTemplate();
  }


  /**
   * Gets the Repository Facade for the Sessions.
   * @return the <code>RepositoryInstanceFacade</code>.
   */
  public RepositoryInstanceFacade getRepositoryInstanceFacade() {
    return AppContextManager.getBean(RepositoryInstanceFacade.class);
  }

  public SecurityContext getSecurityContext() {
    return getSecurityContext(MESSAGE_MANAGER_APPLICATION_ID);
  }
  @Override
  public SecurityContext getSecurityContext(Long applicationId) {
    boolean strictAuthorizationEnabled = isStrictSecurityAuthorization();

    // Live contexts are built once per application id and then reused until resetSecurityContexts.
    // The map is a plain HashMap with no synchronisation.
    SecurityContext liveSecurityContext = (SecurityContext) this.liveSecurityContexts.get(applicationId);
    if (liveSecurityContext == null) {
      logger.info("Creating live security context (customer='"
                  + this.customerId + "', applicationId='" + applicationId + "')");

      // This lookup reads GlobalConfig, whereas the staging and mutable contexts read the
      // customer's own property.
      String caseInsensitive = GlobalConfig.getProperty("securityContext.caseInsensitive");
      if (Text.isBlank(caseInsensitive)) {
        caseInsensitive = "false";
      }
      // Starts from a copy of all of this config's properties, then overrides the
      // security-specific ones. The "_LIVE" suffix selects the live tables.
      final Map properties = new HashMap(this);
      properties.put("glassfishRealm", null);
      properties.put("realmType", null);
      properties.put("securityContext.preloadRolePermissions", "true");
      properties.put("customerId", new Long(this.customerId));
      properties.put("applicationID", applicationId);
      properties.put("jdbcTemplate", getJdbcTemplate());
      properties.put("tableSuffix", "_LIVE");
      properties.put("databaseVendor", DatasourceContext.getPaymentManagerDatabaseVendor()
        .toString());
      properties.put("securityContext.caseInsensitive", caseInsensitive);

      if (strictAuthorizationEnabled) {
        liveSecurityContext = new SecurityContext(properties,
                                              new StrictSpringSecurityLoaderImpl());
      } else {
        liveSecurityContext = new SecurityContext(properties,
                                              new SpringSecurityLoaderImpl());
      }

      this.liveSecurityContexts.put(applicationId, liveSecurityContext);
    }
    return liveSecurityContext;
  }

  @Override
  public SecurityContext getStagingSecurityContext(Long applicationId) {
    boolean strictAuthorizationEnabled = isStrictSecurityAuthorization();

    // Fails unless enableStagingContext is exactly "true". The comparison is case-sensitive.
    if (!"true".equals(getProperty("enableStagingContext"))) {
      throw new UnsupportedOperationException("Staging security contexts have"
                                              + " not been enabled for this customer");
    }
    SecurityContext stagingSecurityContext = (SecurityContext) this.readOnlyStagingSecurityContexts.get(applicationId);
    if (stagingSecurityContext == null) {
      logger.info("Creating shared security context (customer='"
                  + this.customerId + "', applicationId='" + applicationId + "')");
      String caseInsensitive = getProperty("securityContext.caseInsensitive");
      if (Text.isBlank(caseInsensitive)) {
        caseInsensitive = "false";
      }
      final Map properties = new HashMap(this);
      properties.put("securityContext.preloadRolePermissions", "true");
      properties.put("customerId", new Long(this.customerId));
      properties.put("applicationID", applicationId);
      properties.put("jdbcTemplate", getJdbcTemplate());
      // Staging contexts read the "_WORK" tables and are cached per application id, like the live
      // ones.
      properties.put("tableSuffix", "_WORK");
      properties.put("databaseVendor", DatasourceContext.getPaymentManagerDatabaseVendor()
        .toString());
      properties.put("securityContext.caseInsensitive", caseInsensitive);

      SecurityLoader springLoader = null;

      if (strictAuthorizationEnabled) {
        springLoader = new StrictSpringSecurityLoaderImpl();
      } else {
        springLoader = new SpringSecurityLoaderImpl();
      }
      
      stagingSecurityContext = new SecurityContext(properties,
                                          springLoader);

      this.readOnlyStagingSecurityContexts.put(applicationId, stagingSecurityContext);
    }
    return stagingSecurityContext;
  }

  @Override
  public SecurityContext getMutableSecurityContext(Long applicationId,
                                              String auditUsername) {
    boolean strictAuthorizationEnabled = isStrictSecurityAuthorization();

    //The user-specific stuff will still just have to be recreated each time.
    logger.info("Creating mutable security context (customer='"
                + this.customerId + "', applicationId='" + applicationId
                + "', user='" + auditUsername + "')");

    String caseInsensitive = getProperty("securityContext.caseInsensitive");
    if (Text.isBlank(caseInsensitive)) {
      caseInsensitive = "false";
    }
    final Map properties = new HashMap(this);
    properties.put("securityContext.preloadRolePermissions", "true");
    properties.put("customerId", new Long(this.customerId));
    properties.put("applicationID", applicationId);
    properties.put("jdbcTemplate", getJdbcTemplate());
    // We will use the staging context table for all reads and writes if
    // enabled, otherwise use the live context table
    if ("true".equals(getProperty("enableStagingContext"))) {
      properties.put("tableSuffix", "_WORK");
    } else {
      properties.put("tableSuffix", "_LIVE");
    }
    properties.put("auditUsername", auditUsername);
    properties.put("databaseVendor", DatasourceContext.getPaymentManagerDatabaseVendor()
                                                      .toString()); 
    properties.put("securityContext.caseInsensitive", caseInsensitive);

    SecurityLoader springLoader = null;

    SecurityContext mutableSecurityContext = null;

    if (strictAuthorizationEnabled) {
      mutableSecurityContext = new SecurityContext(properties,
                                              new StrictSpringSecurityLoaderImpl());
    } else {
      mutableSecurityContext = new SecurityContext(properties,
                                              new SpringSecurityLoaderImpl());
    }
    return mutableSecurityContext;
  }

  @Override
  public void setCachedData(String key, Object object) {
    if (key == null) {
      throw new NullPointerException("null key");
    }
    if (object == null) {
      throw new NullPointerException("null object");
    }
    //parameter sanity check
    if (!key.equals(CACHE_ALERTS) && !key.equals(CACHE_ERRORS)
     && !key.equals(CACHE_RUNDATE_OVERRIDE_TEST)
     && !key.equals(CACHE_RUNDATE_OVERRIDE)
     && !key.equals(CACHE_MARKETCENTRES)
     && !key.equals(CACHE_HOSTGROUPS)
     && !key.equals(CACHE_CODETABLE_DEFINITIONS)
     && !key.equals(CACHE_SYSTEMCONTROLDATA_DEFINITIONS)
     && !key.equals(CACHE_ACTIVE_USERS)
     && !key.equals(CACHE_ERROR_CODE_DEFINITION)) {
      throw new IllegalArgumentException("Unknown cache object '" + key + "'");
    }
    this.dataCache.put(key, object);
  }

  /**
   * Create a User object suitable for the use of JdbcTemplate-based DAs. This
   * just defines the customer ID and uses the default locale.
   *
   * @param customerId the customer ID.
   * @return The System User.
   */
  public static User getSystemUser(long customerId) {
    final User user = new User();
    user.setUsername("SYSTEM");
    user.setCustomerId(customerId);
    user.setLocale(Locale.getDefault());
    return user;
  }

  public void resetSecurityContexts() {
    final String applications = (String) get("webapp.applications");
    List applicationsList;
    try {
      applicationsList = Text.parseCsv(applications);
    }
    catch (ParseException pe) {
      throw new RuntimeException("Invalid property webapp.applications: '"
                                 + applications + "'");
    }
    for (Iterator j = applicationsList.iterator(); j.hasNext(); ) {
      // Each entry of the comma-separated webapp.applications value must be a number, otherwise
      // the Long constructor throws NumberFormatException. Contexts are reset in place and not
      // removed, so callers holding them see the reset.
      final Long applicationId = new Long((String) j.next());

      SecurityContext securityContext = (SecurityContext) this.liveSecurityContexts.get(applicationId);
      if (securityContext != null) {
        securityContext.resetSecurityContext();
      }

      securityContext = (SecurityContext) this.readOnlyStagingSecurityContexts.get(applicationId);
      if (securityContext != null) {
        securityContext.resetSecurityContext();
      }
    }
  }

  @Override
  public void resetCache() throws RepositoryCacheException {
    // The superclass reset runs first. The host groups and component details are then reloaded
    // before tasks are re-registered, so the registration below sees fresh host groups.
    super.resetCache();
    final User user = getSystemUser(this.customerId);
    this.dataCache.put(CACHE_HOSTGROUPS, CustomerDA
                       .getCustomerHostGroups(user));
    this.dataCache.put(CACHE_HAS_COMPONENTDETAILS, CustomerDA
                       .hasComponentDetails(user));
    logger.info("Registering customer tasks");
    registerCustomerTasks();
    logger.info("Customer " + this.customerId + " datacache reset");
  }

  /**
   * This method constructs a date object for today, but using the
   * specified time which should be a String in HH:MM format.
   * @param tz The timezone that should be used.
   * @param time The time that is to be specified.
   * @return The modified date.
   */
  public Date getTodaysDateWithSpecifiedTime(TimeZone tz, String time) {
    // A null time, or one that starts with ':' such as ":30", yields null rather than an error.
    // Callers that pass the result to Calendar.setTime must therefore never pass such a value;
    // registerCustomerTasks replaces a blank time with "00:00" first.
    if (time == null || time.indexOf(":") == 0) {
      return null;
    }
    if (time.indexOf(":") == -1) {
      throw new IllegalArgumentException("Invalid time '" + time + "'");
    }
    final DateFormat df = new SimpleDateFormat();
    df.setLenient(false);
    df.setTimeZone(tz);
    final Calendar cal = new GregorianCalendar();
    cal.setTimeZone(tz);
    cal.setTime(new Date());
    // The hour and minute are split on the first ':' and parsed as plain integers. Input like
    // "7:5" gives 07:05. Seconds and milliseconds stay at their current values, because only the
    // HOUR_OF_DAY and MINUTE fields are set. Non-numeric parts throw NumberFormatException.
    final int hour = Integer.parseInt(time.substring(0, time.indexOf(":")));
    final int minute = Integer.parseInt(time.substring(time.indexOf(":") + 1));
    cal.set(Calendar.HOUR_OF_DAY, hour);
    cal.set(Calendar.MINUTE, minute);
    return cal.getTime();
  }

  /**
   * Register customer tasks to activate eod/archiving.
   *
   * Method is called on initialisation of the customer config and on
   * cache reset.
   */
  private void registerCustomerTasks() {
    final Date originalDateTime = new Date();
    boolean hostTriggeredArchiving = false;
    if ("true".equals(this.getProperty("disableBackgroundProcessing"))) {
      logger.info("Background processing disabled - not registering customer tasks");
      return;
    }
    String alarmSpec = null;
    try {
      final String alarmTo = (String) getGlobal("alarm.to");
      final String smtpHost = (String) getGlobal("smtp.host");
      final String smtpUsername = (String) getGlobal("smtp.username");
      final String smtpPassword = (String) getGlobal("smtp.password");
      // NB smtp.username and smtp.password are an optional extension
      // to mailto: spec.
      if (alarmTo != null) {
        alarmSpec = alarmTo;
        if (smtpHost != null) {
          // Builds "<alarm.to>;<user>[:<password>]@<smtp.host>". When smtp.username is unset, the
          // literal text "null" is concatenated in. Without smtp.host, only alarm.to is used.
          alarmSpec += ";" + smtpUsername
            + (smtpPassword == null ? "" : ":" + smtpPassword) + "@"
            + smtpHost;
        }
      }
    }
    catch (final IllegalStateException dde) {
      // getGlobal may throw; alarms are then sent without a spec
    }
    final User user = getSystemUser(this.customerId);
    List hostgroups = (List) getCachedData(CACHE_HOSTGROUPS);
    // before start polling the scheduler ensure hostgroups are initialised
    if (hostgroups == null) {
        this.dataCache.put(CACHE_HOSTGROUPS, CustomerDA.initCustomerHostGroups(user, getJdbcTemplate()));
        // Re-reads the entry through getCachedData so that hostgroups refers to the same object
        // now held in dataCache.
        hostgroups = (List) getCachedData(CACHE_HOSTGROUPS);
    }
    // Clear any tasks already registered previously.
    if (this.vmTimerServiceImpl.isInitialised()) {
      logger.info("Clearing all periodic archive and end-of-day tasks");
      // Task names are built as "pollEodAndArchive-<customer>-<hostgroup>", so cancelling by type
      // removes every per-hostgroup task at once.
      this.vmTimerServiceImpl.cancelTasksByType("pollEodAndArchive");
      this.vmTimerServiceImpl.cancelTasksByType("pollHostTriggeredEodAndArchive");
    }
    try {
      final String jndiLocationForScheduler = (String) this
        .getProperty("jndi.messageManagerFacade");
      final SimpleDateFormat serverDateFormat = new SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss z");
      serverDateFormat.setTimeZone(TimeZone.getDefault());
      if (hostgroups != null) {
          logger.info("Registering long running customer tasks for EOD printing and archiving"
                      + " (number of hostgroups=" + hostgroups.size() + ")");
          for (int i = 0; i < hostgroups.size(); i++) {
              //only care about a couple of fields for each hostgroup
              final Map hostgroup = (Map) hostgroups.get(i);
              final Number archiveControl = (Number) hostgroup.get("archiveControl");
              // A hostgroup with no archiveControl value is skipped entirely. It is not scheduled
              // and does not set the host-triggered flag.
              if (archiveControl == null) {
                  continue;
              }
              if (archiveControl.intValue() == ARCHIVE_CONTROL_MANUAL) {
                  // Manual archiving is not scheduled
                  continue;
              } else if (archiveControl.intValue() == ARCHIVE_CONTROL_HOST_TRIGGERED) {
                  // There is only one polling task for all host-triggered hostgroups, set a flag
                  // to register it here
                  hostTriggeredArchiving = true;
                  continue;
              } else {
                  final boolean enableEodReports = BooleanAdaptatron.parseBoolean(hostgroup.get("printEodReports"));
                  logger.info("printEodReports=" + hostgroup.get("printEodReports")
                              + ", enableEodReports=" + enableEodReports);
                  final boolean enableArchive = BooleanAdaptatron.parseBoolean(hostgroup.get("archive"));
    
                  String archiveTime = (String) hostgroup.get("archiveTime");
                  final Number marketCentreId = (Number) hostgroup.get("marketCentreId");
                  final String centreName = (String) hostgroup.get("centreName");
                  final String timezone = (String) hostgroup.get("timezone");
                  final Number hostGroupId = (Number) hostgroup.get("hostGroupId");
                  // An unknown or null zone id becomes GMT rather than failing, per
                  // TimeZone.getTimeZone.
                  final TimeZone hostgroupTimezone = TimeZone.getTimeZone(timezone);
                  // A blank archive time defaults to midnight in the hostgroup's timezone.
                  if (Text.isBlank(archiveTime)) {
                      archiveTime = "00:00";
                  }
                  // Convert today's date to the hostgroup's timezone and convert to server timestamp
                  final Date hostgroupDateTime = getTodaysDateWithSpecifiedTime(hostgroupTimezone, archiveTime);
                  final Calendar serverCal = new GregorianCalendar();
                  serverCal.setLenient(false);
                  serverCal.setTimeZone(TimeZone.getDefault());
                  serverCal.setTime(hostgroupDateTime);
                  // Compares the scheduled instant with the time captured at method entry, not a
                  // fresh now, so every hostgroup is judged against the same moment. A time that
                  // has already passed today is pushed 24 hours ahead, so the first run is never
                  // in the past. Adding 24 hours rather than a calendar day can shift the
                  // wall-clock time by an hour across a daylight-saving change in the server zone.
                  if (serverCal.getTime().getTime() < originalDateTime.getTime()) {
                      // Time already passed; roll over to next day
                      serverCal.add(Calendar.HOUR, 24);
                  }
                  logger.info("archiveTime for hostgroup " + hostGroupId + ": "
                              + serverDateFormat.format(serverCal.getTime()));
                  // register the task
                  if (this.vmTimerServiceImpl.isInitialised()) {
                    final Map parameters = new HashMap();
                    parameters.put("customerId", Long.toString(this.customerId));
                    parameters.put("hostGroupId", hostGroupId.toString());
                    parameters.put("enableArchive", enableArchive);
                    parameters.put("enableEodReports", enableEodReports);
                    // A task is registered only if archiving or EOD reports are enabled. The
                    // parameters are still built even when both are off.
                    if (enableArchive || enableEodReports) {
                      // tasks are registered at server default timezone, repeating daily
                      this.vmTimerServiceImpl.register("pollEodAndArchive-" 
                          + this.customerId + "-" + hostGroupId.toString(),
                                           jndiLocationForScheduler,
                                           "pollEodAndArchive", parameters,
                                           86400000L,
                                           serverCal.getTime(), alarmSpec);
                    }
                  }
                  else {
                      logger
                              .error("Cannot register end of day and archiving tasks in scheduler");
                  }
                  
              }
          }
      }
      
      if (this.vmTimerServiceImpl.isInitialised()) {
        final Map parameters = new HashMap();
        parameters.put("customerId", Long.toString(this.customerId));
        long hostTriggeredEodArchiveDelay;
        try {
            // A missing or non-numeric property falls back to 60000 ms (one minute). It also logs
            // an error, even when the property is simply absent.
            hostTriggeredEodArchiveDelay = new Long(getProperty("scheduler.hostTriggeredEodArchiveDelay")).longValue();
            logger.info("Scheduler: Polling for host-triggered end-of-day/archive processing every " + hostTriggeredEodArchiveDelay + "ms");
        } catch (Exception e) {
            hostTriggeredEodArchiveDelay = 60000;
            logger.error("Error reading property 'scheduler.hostTriggeredEodArchiveDelay'; using default of "
                    + hostTriggeredEodArchiveDelay);
        }
        long alarmPollDelay;
        try {
            alarmPollDelay = new Long((String) getProperty("scheduler.alarmPollDelay")).longValue();
            logger.info("Scheduler: Polling for alarms every " + alarmPollDelay + "ms");
        } catch (Exception e) {
            alarmPollDelay = 30000L; // default 30 seconds
            logger.error("Error reading property 'scheduler.alarmPollDelay'; using default of " + alarmPollDelay);
        }
        // register the alarm polling task
        this.vmTimerServiceImpl.register("pollForAlarm",
                jndiLocationForScheduler, "pollForAlarm", null,
                alarmPollDelay, null, alarmSpec);
        if ("true".equalsIgnoreCase(getProperty("securityAuditReport.enabled"))) {
            this.vmTimerServiceImpl.register("printSecurityAudits-" + this.customerId,
                    jndiLocationForScheduler, "printSecurityAudits", parameters,
                                      86400000L,
                                      getSecurityAuditDateTime(), alarmSpec);
        }

        if (hostTriggeredArchiving) {
            //  start archiving for all host-triggered hostgroups.
            this.vmTimerServiceImpl.register("pollHostTriggeredEodAndArchive-" + this.customerId,
                    jndiLocationForScheduler, "pollHostTriggeredEodAndArchive", parameters,
                    hostTriggeredEodArchiveDelay, null, alarmSpec);
        }
    }
      else {
          logger.error("Cannot register pollForAlarm in scheduler");
      }
    }
    catch (final Exception e) {
      e.printStackTrace();
    }
  }

  private Date getSecurityAuditDateTime() {
    // register security audit report job
    final String defaultTimezoneString = (String) getProperty("securityAuditReport.timezone");
    TimeZone defaultTimezone;
    if (defaultTimezoneString == null) {
      defaultTimezone = TimeZone.getDefault();
    } else {
      defaultTimezone = TimeZone.getTimeZone(defaultTimezoneString);
    }
    String securityAuditTime = (String) getProperty("securityAuditReport.startTime");
    // Only null falls back to midnight. A value without ':' makes substring throw.
    if (securityAuditTime == null) {
      securityAuditTime = "00:00";
    }
    final DateFormat customerDateFormat = new SimpleDateFormat();
    customerDateFormat.setLenient(false);
    customerDateFormat.setTimeZone(defaultTimezone);
    final Calendar customerCal = new GregorianCalendar();
    customerCal.setTimeZone(defaultTimezone);
    customerCal.setTime(new Date());
    final int hour = Integer.parseInt(securityAuditTime.substring(0,
                                                                    securityAuditTime.indexOf(":")));
    final int minute = Integer.parseInt(securityAuditTime.substring(securityAuditTime.indexOf(":") + 1));

    // set the time of day in the default timezone
    customerCal.set(Calendar.HOUR_OF_DAY, hour);
    customerCal.set(Calendar.MINUTE, minute);
    final long now = System.currentTimeMillis();
    // check the time of day hasn't passed for today; if it has then roll forward to the next day,
    // needs to roll forward to the next day at the same time of day.
    while (customerCal.getTimeInMillis() < now ) {
      customerCal.add(Calendar.DAY_OF_YEAR, 1);
    }

    logger.info("customer timezone: " + defaultTimezone.getDisplayName()
                + ", offset=" + customerCal.get(Calendar.ZONE_OFFSET) + ", "
                + customerDateFormat.format(customerCal.getTime()));
    //  convert to server timezone adjusting the date as necessary
    final Calendar serverCal = new GregorianCalendar();
    serverCal.setTimeZone(TimeZone.getDefault());
    serverCal.setTime(customerCal.getTime());

    final DateFormat serverDateFormat = new SimpleDateFormat();
    serverDateFormat.setLenient(false);
    serverDateFormat.setTimeZone(TimeZone.getDefault());
    logger.info("server timezone: " + TimeZone.getDefault().getDisplayName()
                + ", " + serverDateFormat.format(serverCal.getTime()));
    return serverCal.getTime();
  }

  /**
   * Get data that is held in the cache.
   * @param cacheKey the key into the cache whose value (the cached data)
   * is being requested.
   * @return the object from the cache, or null if no object is held against
   * the given key.
   */
  @Override
  public Object getCachedData(String cacheKey) {
    Object result = super.getCachedData(cacheKey);
    // Component details are loaded lazily on first read if resetCache has not filled them yet.
    if (result == null && cacheKey.equals(CACHE_HAS_COMPONENTDETAILS)) {
        result = CustomerDA.hasComponentDetails(getSystemUser(customerId));
      logger.debug("Adding CACHE_HAS_COMPONENTDETAILS="
                   + result + " to cache");
      this.dataCache.put(CACHE_HAS_COMPONENTDETAILS, result);
    }
    // The market centre details should "tick over" when a market centre
    // crosses over into the next day, so we test to see if the cache is
    // up to date every time that we read it.
    if (cacheKey.equals(CACHE_MARKETCENTRES) && result != null) {
      List marketCentres = (List) this.dataCache.get(CACHE_MARKETCENTRES);
      boolean refresh = false;
      final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      final Date now = new Date();
      for (final Iterator i = marketCentres.iterator(); i.hasNext() && !refresh; ) {
        final Map marketCentre = (Map) i.next();
        final String timezone = (String) marketCentre.get("timezone");
        sdf.setTimeZone(TimeZone.getTimeZone(timezone));
        if (!sdf.format(now).equals(marketCentre.get("todayCacheId"))) {
          logger.info("Reloading market centres (timezone '"
                      + timezone + "' now='" + sdf.format(now) + "', "
                      + "todayCacheId='" + marketCentre.get("todayCacheId")
                      + "'");
          refresh = true;
        }
      }
      if (refresh) {
        try {
          marketCentres = CustomerDA._getMarketCentreSystemDates(
            getJdbcTemplate(), getSystemUser(this.customerId),
            null, false);
          setCachedData(CACHE_MARKETCENTRES, marketCentres);
        }
        catch (final Exception re) {
          // A failed reload surfaces as an IllegalStateException with the original exception as
          // its cause.
          throw (IllegalStateException)
            new IllegalStateException(
              "Unable to refresh market centre cache").initCause(re);
        }
      }
    }
    return result;
  }

  /**
   * Strict security authorization is active for levels 1 and 2.
   * Strict security authorization is controlled by property
   * webapp.strictAuthorization.level. If property not present, then strict
   * authorization is disabled.
   *
   * @return true if strict authorization is active
   */
  private boolean isStrictSecurityAuthorization() {
    boolean strictAuthorizationEnabled = false;
    final String strictAuthorizationLevel = Text.strDefault(GlobalConfig
                                                      .getProperty("webapp.strictAuthorization.level"), "0");
    logger.debug("EjbConfig.isStrictSecurityAuthorization : " +
        "strictAuthorizationLevel = #" + strictAuthorizationLevel + "#");
    // Only the exact strings "1" and "2" enable strict mode. Any other value, including the
    // default "0", leaves it off.
    if (strictAuthorizationLevel.equals("1") || strictAuthorizationLevel.equals("2")) {
      strictAuthorizationEnabled = true;
    }

    logger.debug("EjbConfig.isStrictSecurityAuthorization : " +
             "strictAuthorizationEnabled = #" + strictAuthorizationEnabled + "#");


    return strictAuthorizationEnabled;
  }

  /**
   * Throws NullPointerException for a null flow name.
   */
  boolean isBfm(String integrationFlowName) {
    // A flow name containing a period is treated as BFM.
    return integrationFlowName.contains(".");
  }


}
