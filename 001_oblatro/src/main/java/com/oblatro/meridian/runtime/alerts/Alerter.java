package com.oblatro.meridian.runtime.alerts;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.database.AlertDetails;
import com.oblatro.meridian.runtime.database.UsersByAlertType;
import com.oblatro.meridian.runtime.userPromptable.payment.QueryHelper;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.security.ResourceCriteria;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.SecurityLoader;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.security.impl.SpringSecurityLoaderImpl;
import com.oblatro.meridian.shared.IncompleteInitialisationException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;
import com.oblatro.meridian.userapi.dataaccess.JdbcTemplateUtils;
import com.oblatro.meridian.userapi.dataaccess.QueryAlertDA;
import com.oblatro.meridian.util.CountryTimeZone;
import com.oblatro.meridian.util.email.EmailSender;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Alerter class for sending out Alerts.
 */
@Component
@Scope("prototype")
public class Alerter {
  public static final String _revision =
      "$Id: Alerter.java,v 1.2 2012-06-11 08:59:33 devuser Exp $";
  private Logger logger = Logger.getLogger(getClass());

  /** The default type of Alert if no such is available. */
  public static final String DEFAULT_TYPE = "AuthorisationRequired";

  /** The metadata key to use for retrieving the Alert Type. */
  public static final String ALERT_TYPE_METADATA = "AlertType";

  /** Application properties file. */
  private static final String APPLICATION_PROPERTIES_FILE = "application.properties";

  /** The Alert type this instance will deal with. */
  private String alertType;

  private UsersByAlertType usersByAlertType;
  private AlertBodyCreator bodyCreator;
  private static SecurityContext securityContext;
  private JdbcTemplate jdbcTemplate;
  private long hostGroupId;
  private AlertDetails alertDetails;
  // Used to record who we've sent email alerts to, to ensure each user is only sent an alert once
  // even if they are selected by more than one role
  private List<String> emailStash = new ArrayList<String>();
  // Used to record who we've logged popup alerts for, to ensure each user is only logged once (so
  // the alert only displays once) even if they are selected by more than one role
  private List<User> popupStash = new ArrayList<User>();
  private EmailSender sender;
  private boolean testMode;
  private JdbcTemplate jtNull = null;
  private static Map dateValues;

  /**
   * Public Constructor for sending alerts. If the alertType is set to null, then it shall be
   * defaulted to DEFAULT_TYPE.
   *
   * @param alertType The type of the Alert we need to send.
   * @param hostGroupId The host group identifier defining the specific market centre, user,
   *     profile for which we shall be sending alerts.
   */
  @Autowired
  public Alerter(
      @Value("") String alertType, @Value("1") long hostGroupId) {
    debug(" In Constructor");
    this.init(alertType, hostGroupId);
  }

  /**
   * Public Constructor for sending alerts using a supplied JdbcTemplate. If the alertType is set
   * to null, then it shall be defaulted to DEFAULT_TYPE.
   *
   * @param alertType The type of the Alert we need to send.
   * @param hostGroupId The host group identifier defining the specific market centre, user,
   *     profile for which we shall be sending alerts.
   * @param jt JdbcTemplate to the database we shall be querying.
   **/
  public Alerter(String alertType, long hostGroupId, JdbcTemplate jt) {
    debug(" In Constructor");
    this.initWithjt(alertType, hostGroupId, jt);
  }

  /**
   * Package scoped Constructor which shall be typically used by Test classes. If the alertType is
   * set to null, then it shall be defaulted to DEFAULT_TYPE.
   *
   * @param alertType The type of the Alert we need to send.
   * @param hostGroupId The host group identifier defining the specific market centre, user,
   *     profile for which we shall be sending alerts.
   * @param ubt UserByAlertType object which will provide access to the users receive the Alert.
   * @param jt JdbcTemplate to the Meridian database.
   * @param abc To assist in creating a properly formatted body for the email/popup.
   * @param alertDetails To initialised with a dummy db operation for Popup AlertDetails to be
   *     stored.
   * @param secCtxt To assist in checking security clearance of user to get this alert.
   * @param sender Used to send out the email.
   */
  Alerter(
      String alertType,
      long hostGroupId,
      UsersByAlertType ubt,
      JdbcTemplate jt,
      AlertBodyCreator abc,
      AlertDetails alertDetails,
      SecurityContext secCtxt,
      EmailSender sender) {
    this.usersByAlertType = ubt;
    this.jdbcTemplate = jt;
    this.bodyCreator = abc;
    this.alertDetails = alertDetails;
    securityContext = secCtxt;
    this.sender = sender;
    this.init(alertType, hostGroupId);
    this.testMode = true;
  }

  /**
   * To set up the relevant objects.
   *
   * @param type to get the appropriate users for the alert.
   */
  private void init(String type, long hGroupID) {
    if (type == null) {
      this.debug(".Constuctor: got null type, which shouldn't be happening");
      type = DEFAULT_TYPE;
    }

    this.alertType = type;

    if (this.usersByAlertType == null) {
      this.usersByAlertType = AppContextManager.getBean(UsersByAlertType.class);
    }

    if (this.jdbcTemplate == null) {
      this.jdbcTemplate = new JdbcTemplate(this.getDataSource());
    }

    if (this.bodyCreator == null) {
      this.bodyCreator = new AlertBodyCreator(type);
    }
    this.hostGroupId = hGroupID;
  }

  /**
   * To set up the relevant objects.
   *
   * @param type to get the appropriate users for the alert.
   * @param jt to query the database for alert related info
   */
  private void initWithjt(String type, long hGroupID, JdbcTemplate jt) {
    if (type == null) {
      this.debug(".Constuctor: got null type, which shouldn't be happening");
      type = DEFAULT_TYPE;
    }

    this.alertType = type;
    this.jdbcTemplate = jt;

    if (this.usersByAlertType == null) {
      try {
        this.usersByAlertType = new UsersByAlertType(jt);
      } catch (MeridianException e) {
        throw new IncompleteInitialisationException(
            "Alerter constructor: problem creating the UsersByAlertType object", e);
      }
    }

    if (this.bodyCreator == null) {
      this.bodyCreator = new AlertBodyCreator(type);
    }
    this.hostGroupId = hGroupID;
  }

  /**
   * Sends Alerts for the respective AlertInfo. Invokes a send method per user, as send (u, info)
   *
   * @param info AlertInfo text(s) to send.
   */
  public void send(AlertInfo info) throws TransactionalException {
    List<User> users;
    List txIDs = null;

    // These alert kinds carry no business message, so recipients are filtered by permission only
    // and never by message visibility.
    if (info instanceof EMIAlertInfo) {
      users = this.getUsers(info.getAlertType());
    } else if (info instanceof TechnicalExceptionAlertInfo) {
      users = this.getUsers(info.getAlertType());
    } else if (info instanceof BatchFileRejectAlertInfo) {
      users = this.getUsers(info.getAlertType());
    } else if (info instanceof BatchFileChunkAlertInfo) {
      users = this.getUsers(info.getAlertType());
    } else if (info instanceof UnpairedMessageAlertInfo) {
      users = this.getUsers(info.getAlertType());
    } else {
      if (info.hasMessage()) {
        // This is the normal case for Rules - an Alert for a particular message
        txIDs = new ArrayList();
        txIDs.add(new Long(info.getMessageID()));

        // set the IDs into the AlertInfo
        info.setMessageIdList(txIDs);
      } else if (!info.hasMessageIdList()) {
        throw new IllegalStateException(
            this.getClass().getName()
                + " receieved an AlertInfo which contains neither a Message nor a MessageID list;"
                + " or which contains a MessageID list which is empty."
                + " Details: Message is "
                + ((info.hasMessage()) ? "not " : "")
                + "null; MessageID list is "
                + ((info.hasMessageIdList()) ? "not " : "")
                + "null"
                + ((info.hasMessageIdList())
                    ? ((info.getMessageIdList().isEmpty()) ? "; list is empty." : "; list is not empty.")
                    : "."));
      }
      // Only logged: the send still proceeds and looks up users for a null type.
      if (!info.hasAlertType()) {
        logger.error(
            this.getClass().getName()
                + ".send: Attempting to send an Alert, but the AlertInfo object does not have an Alert Type set.  No Alert will be sent."
                + ((info.hasMessage()) ? " Message ID is " + info.getMessageID() : ""));
      }
      users = this.getUsers(info.getAlertType(), info.getMessageIdList());
    }

    // The stashes are cleared for each call, so duplicates are suppressed only within a single
    // alert.
    this.emailStash.clear();
    this.popupStash.clear();
    for (Iterator i = users.iterator(); i.hasNext(); ) {
      User u = (User) i.next();
      send(u, info , this.jtNull);
    }
  }

  /**
   * Sends alerts for the respective AlertInfo. Invokes a private send method per user, as send (u,
   * info)
   *
   * @param info AlertInfo text(s) to send.
   * @param jt database to query alert information
   * @param context context to process permissions
   */
  public void send(AlertInfo info, JdbcTemplate jt, SecurityContext context)
      throws TransactionalException {

    if (!info.hasAlertType()) {
      logger.error(
          this.getClass().getName()
              + ".send: Attempting to send an Alert, but the AlertInfo object does not have an Alert Type set.  No Alert will be sent."
              + ((info.hasMessage()) ? " Message ID is " + info.getMessageID() : ""));
    }
    List<User> users = this.getUsers(info.getAlertType(), context);

    this.emailStash.clear();
    this.popupStash.clear();
    for (User u : users) {
      send(u, info, jt);
    }
  }

  /**
   * Private method to send an Alert to the specified user.
   *
   * @param user User to send to.
   * @param info AlertInfo text(s) to send.
   * @param jt JdbcTemplate to the database to query.
   */
  private void send(User user, AlertInfo info, JdbcTemplate jt) throws TransactionalException {
    String method = user.getAlertMethod();

    // A user with no alert method receives nothing, and is not recorded in either stash.
    if (method == null || method.length() <= 0) {
      return;
    }

    info.setAlertMethod(method);

    // Determine the subject for the email/popup
    StringBuilder sb ;    
    boolean testAppMode = false;
    // Test mode is checked per user, so recipients of one alert may get differently prefixed
    // subjects.
    if (QueryAlertDA.isApplicationInTestMode(this.jdbcTemplate, user)) {
        testAppMode = true;  	
    }
    if (this.alertType.equalsIgnoreCase("StaticDataAuthorisationRequired")) {
      if (testAppMode) {
        sb = new StringBuilder("TEST ALERT : Static Data Authorisation Alert: ");
      }else{
        sb = new StringBuilder("Static Data Authorisation Alert: ");
      }
      sb.append("A change to a static data table needs authorisation.");
    } else {
        if (testAppMode) {
            sb = new StringBuilder("TEST ALERT: ");
        }else{       	
            sb = new StringBuilder("FPM Alert: ");
        }
      sb.append(this.alertType);
    }
    String subject = sb.toString();
    String body = this.bodyCreator.createBody(info);

    // Method "A" means both email and popup, so it also falls through to the popup branch below.
    if (method.equals("E") || method.equals("A")) {
      // Send an email
      String address = user.getEmailAddress();

      // Ensure there's an address, and this user hasn't already received an email via another role
      if (address != null
          && address.trim().length() > 0
          && !this.emailStash.contains(address)) {

        Map<String, String> recips = new HashMap<String, String>();
        // The address is stashed before the send is attempted, so a failed send is not retried for
        // the same address through another role.
        this.emailStash.add(address);
        recips.put(address, user.getName());

        try {
          // In test mode the sender supplied to the constructor is reused, and its recipients are
          // never rebuilt from this user.
          if (!this.testMode) {
            if (jt == null) {
              this.sender = EmailSender.getInstance(recips);
            } else {
              this.sender = EmailSender.getInstance(recips, jt);
            }
          }
          sender.setSubject(subject);
          sender.setContent(body);
          this.debug(".send: about to send email with subject " + subject + " and body: " + body);
          // Now send it
          sender.send();
        } catch (RuntimeException e) {
          // Log detailed error info, but we won't rethrow the exception
          // If one email fails, we should make best efforts to get the rest out
          logger.error(
              this.getClass().getName()
                  + ".send: error caught while trying to send an email alert.  "
                  + "Details follow, including the Exception.  Processing will continue."
                  + "\n\t\tAlert Type:\t"
                  + info.getAlertType()
                  + "\n\t\tRecipient:\t"
                  + user.getName()
                  + " <"
                  + user.getEmailAddress()
                  + ">"
                  + "\n\t\tSubject:\t"
                  + subject
                  + "\n\t\tMail body:\n\t\t\t"
                  + body
                  + "\n\n",
              e);
        }
      }
    }

    if (method.equals("P") || method.equals("A")) {
      // Make an AlertDetail entry

      // Ensure this user hasn't already received a popup via another role
      if (!this.popupStash.contains(user)) {
        this.popupStash.add(user);

        // Without a template the AlertDetails is created once and then reused; with one, a fresh
        // instance is built for each user.
        if (jt == null) {
          if (this.alertDetails == null) {
            this.alertDetails = new AlertDetails();
          }
        } else this.alertDetails = new AlertDetails(jt);

        // These setters overwrite the shared AlertInfo for each user, so after the loop it holds
        // the last recipient's values.
        info.setUser(user);
        info.setAlertType(this.alertType);
        info.setAlertTitle(subject);
        info.setAlertText(body);

        this.alertDetails.write(info);
      }
    }
  }

  /*
   * To set up security context.
   */
  private void setUpSecurityContext() throws RepositoryCacheException, PropertiesException {

    if (logger.isDebugEnabled()) {
      logger.debug("In setUpSecurityContext creating a reference to the live Meridian security context");
    }

    String database = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
    String profile = RepositoryCache.getInstance().getProfile();
    Properties applicationProps =
        MeridianInstallationProperties.getInstanceFromClasspath(
                APPLICATION_PROPERTIES_FILE, profile)
            .getProperties();

    Map properties = new HashMap();

    String caseInsensitive =
        applicationProps.getProperty("securityContext.caseInsensitive");
    // A missing or blank property defaults to case-sensitive matching.
    if (caseInsensitive == null || caseInsensitive.equals("")) {
      caseInsensitive = "false";
    }

    properties.put("securityContext.preloadRolePermissions", "true");
    // Throws NumberFormatException if meridian.customerId is absent or not numeric.
    properties.put("customerId", new Long(applicationProps.getProperty("meridian.customerId")));
    properties.put("securityContext.caseInsensitive", caseInsensitive);

    properties.put("jdbcTemplate", this.jdbcTemplate);
    properties.put("tableSuffix", "_LIVE");
    properties.put("applicationID", new Long(1L));
    properties.put("databaseVendor", database);

    SecurityLoader springLoader = new SpringSecurityLoaderImpl();
    // This assigns the static field, so the context is shared by every Alerter instance.
    Alerter.securityContext = new SecurityContext(properties, springLoader);
  }

  public String getDatabaseVendor() throws RepositoryCacheException {
    DatasourceContext datasourceContext = (DatasourceContext) AppContextManager.getBean(DatasourceContext.class);
    DatabaseVendor databaseVendor = datasourceContext.getDatabaseVendor();
    return databaseVendor.toString();
  }

  /**
   * Fetches the datasource pointing to the message manager db.
   *
   * @return <code>DataSource</code>
   */
  private DataSource getDataSource() {
    try {
      return DatasourceContext.getMessageManagerDataSource();
    } catch (Exception e) {
      throw new IncompleteInitialisationException(
          "Could not obtain dataSource for connector node 'MessageManagerDB'", e);
    }
  }

  /**
   * Private method that returns the Users for a particular alert type. Uses a caller-provided
   * SecurityContext to verify security clearance for each user to get the alert.
   *
   * @param type The Alert type for which we shall be returning the relevant list of Users.
   * @param context The SecurityContext within which the security criteria are to be applied to each
   *     user.
   * @return List A List of Users corresponding to the Alert Type.
   */
  private List<User> getUsers(String type, SecurityContext context) {
    List<User> users = new ArrayList<User>();

    try {
      // Outside test mode the caller's context replaces the static one for all instances; in test
      // mode the constructor's context is kept.
      if (!this.testMode) {
        securityContext = context;
      }
    } catch (Exception e) {
      logger.error(e);
    }

    for (Iterator i = this.usersByAlertType.getUsers(type).iterator(); i.hasNext(); ) {
      User u = (User) i.next();

      // Only take those users who have permission
      if (securityContext != null && securityContext.hasPermission(u, "receive.alert")) {
        users.add(u);
      }
    }
    debug(Codec.structuredListToString("Users returned from getUsers", users));

    return users;
  }

  /**
   * Private method that returns the Users for a particular alert type, restricted to those who may
   * see at least one of the given messages.
   *
   * @param type The Alert type for which we shall be returning the relevant list of Users.
   * @param txIDs The IDs of the messages being alerted on.
   * @return List A List of Users corresponding to the Alert Type.
   */
  private List<User> getUsers(String type, List<Long> txIDs) {
    List<User> users = new ArrayList<User>();

    // A failure building the context is only logged, and the previous static context, possibly
    // null, is then used.
    try {
      if (!this.testMode) {
        setUpSecurityContext();
      }
    } catch (Exception e) {
      logger.error(e);
    }

    for (Iterator i = this.usersByAlertType.getUsers(type).iterator(); i.hasNext(); ) {
      User u = (User) i.next();

      // Only take those users who have permission
      if (securityContext != null && securityContext.hasPermission(u, "receive.alert")) {
        // We don't yet know if the permission has expressed itself granular to individual values
        // or not.
        // To find out if it does, retrieve the "WHERE" clause part of the expression, and evaluate
        // the number of messages this User is allowed to see out of all the messages that are being
        // alerted on.
        // If there are no messages in common... we shouldn't return this particular user. This
        // prevents users from receiving alerts of messages they do not have permissions to see.

        // However, if we have no WHERE clause, we have nothing to filter by, so again, we return
        // that user.
        // This is simply because we know that the alert type IS permissable for this user, and
        // thus, as long as the alert type handed in has already been filtered to messages they can
        // see,
        // they'll get what THEY can see of what is in the alert type.

        String whereClause = this.getAlertGranularityWhereClause(u, "receive.alert");
        // Each permitted user costs one COUNT query here, built by concatenating the message IDs
        // and the permission criteria.
        if (whereClause != null && whereClause.trim().length() > 0) {
          String sql =
              "SELECT COUNT(*) FROM MESSAGES WHERE MESSAGEID IN ("
                  + Text.join(txIDs, ",")
                  + ") AND ("
                  + whereClause
                  + ")";
          this.debug(".getUsers: about to execute the following SQL: " + sql);
          Long noOfMessages = JdbcTemplateUtils.queryForLong(this.jdbcTemplate, sql);
          // Only take the user if at least one of the users messages are being alerted
          if (noOfMessages.longValue() > 0l) {
            users.add(u);
          }
        } else // No WHERE clause
        {
          // Simply because the alert action can take place
          // (i.e. the alertType has been filtered by what *messages* the user can see)
          users.add(u);
        }
      }
    }
    debug(Codec.structuredListToString("Users returned from getUsers", users));

    return users;
  }

  /**
   * Private method that returns the Users for a particular alert type. This method assumes that we
   * are only processing AlertInfo messages with no business message associated i.e. Alerter is
   * being called by some internal method.
   *
   * @param type The Alert type for which we shall be returning the relevant list of Users.
   * @return List A List of Users corresponding to the Alert Type.
   */
  private List<User> getUsers(String type) {
    List<User> users = new ArrayList<User>();

    try {
      if (!this.testMode) {
        setUpSecurityContext();
      }

      for (Iterator i = this.usersByAlertType.getUsers(type).iterator(); i.hasNext(); ) {
        User u = (User) i.next();

        // Only take those users who have permission
        if (securityContext != null && securityContext.hasPermission(u, "receive.alert")) {
          users.add(u);
        }
      }
    } catch (Exception e) {
      // Any failure, including one while building the security context, is logged at debug level
      // only and yields an empty or partial list.
      logger.debug(e);
    }

    return users;
  }

  /**
   * Method determines the WHERE clause part of the SQL query we would need to use to query the
   * messages in order to return the User with granularity based on the relevant Role.
   *
   * @param user a valid user
   * @param permissionName the permission whose criteria are used
   * @return a string which is the SQL 'where'
   */
  private String getAlertGranularityWhereClause(User user, String permissionName) {

    List<Permission> permissions = securityContext.getPermissions(user, permissionName);
    String sqlSecurity = "";

    for (Permission permission : permissions) {
      if (logger.isDebugEnabled()) {
        this.debug(
            ".getAlertGranularityWhereClause: processing permission "
                + permission.getActivity()
                + "."
                + permission.getResource()
                + " for Role "
                + permission.getRole()
                + " with criteria "
                + ((permission.getResourceCriteria() == null)
                    ? "null"
                    : (permission.getResourceCriteria().getCriteriaString())));
      }

      ResourceCriteria criteria = permission.getResourceCriteria();
      logger.debug("Entering permission section");
      // If the criteria is null, then at least one version of this permission doesn't have
      // granularity,
      // which means there are no restrictions imposed, which means ALL records are visible, so
      // clear
      // the SQL and immediately return an empty string
      if (criteria == null) {
        sqlSecurity = "";
        break;
      }

      String sqlString = null;
      try {
        TopLevelExpression expression = QueryHelper.stringToExpression(criteria.getCriteriaString());

        // Have criteria, convert to SQL references
        String userTimezone = CountryTimeZone.getTimeZone(user.getLocale().getCountry()).getTimeZone();
        // Date values are computed once and then reused
        if (dateValues == null) {
                dateValues = DateUtils.getQueryDateValues(userTimezone, 
                    QueryAlertDA.getMarketCentreSystemDates(jdbcTemplate, user, null, this.getDatabaseVendor()), 
                    QueryAlertDA.getCustomerHostGroups(jdbcTemplate, user, (int)this.hostGroupId),
                    this.hostGroupId);
        }
        List<String> sqlParams = new ArrayList<String>();
        sqlString = QueryHelper.expressionToSql("message", expression, sqlParams, dateValues, this.getDatabaseVendor());
        
        logger.debug("Security SQL: " + sqlString);
      } catch (ParseException pe) {
        throw (IllegalStateException) new IllegalStateException(
                "Unable to parse security criteriaString '" + criteria.getCriteriaString() + "'").initCause(pe);
      } catch (Exception e) {
        logger.error("Exception occured while trying to parse and build SQL where for a complex permission", e);
        throw new RuntimeException(e);
      }

      // Criteria from several roles are OR'd, e.g. "(a) OR (b)", so matching any one role is
      // enough.
      sqlSecurity +=
          ((sqlSecurity.equals("")) ? "" : " OR ") + "(" + sqlString + ")";
    }

    this.debug(".getAlertGranularityWhereClause: returning the following SQL: " + sqlSecurity);
    return sqlSecurity;
  }

  /**
   * Debug helper, minor convenience.
   *
   * @param s the text to log after the class name
   */
  private void debug(String s) {
    if (this.logger.isDebugEnabled()) {
      this.logger.debug(this.getClass().getName() + s);
    }
  }
}
