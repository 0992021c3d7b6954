package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.ExceptionUtils;
import com.oblatro.meridian.devtools.HashMapIgnoreCase;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.spring.ClobRowMapper;
import com.oblatro.meridian.devtools.spring.StringRowMapper;
import com.oblatro.meridian.devtools.spring.StructuredResultReader;
import com.oblatro.meridian.devtools.timer.Benchmark;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.jexl.eval.DateSpan;
import com.oblatro.meridian.jexl.sql.SqlColumn;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.criteria.ExpressionTools;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.tx.ConnectionCallable;
import com.oblatro.meridian.messagemanager.tx.TxAwareContext;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.security.ResourceCriteria;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.HostGroupArchive;
import com.oblatro.meridian.util.licensemessage.LicensedMessageVolume;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.stereotype.Repository;

/**
 * Access to customer information in the database.
 */
@Repository
@Scope("prototype")
public class CustomerDA {

   /** CVS revision */
   public static final String _revision = "$Id: CustomerDA.java,v 1.122 2014-08-05 11:43:03 devuser Exp $";
   /** Logger */
   private static Logger logger = LoggerFactory.getLogger(CustomerDA.class.getName());

   /** Camel case mappings for marketCentres */
   private static CamelCaser marketCentreCamelCaser = new CamelCaser("centreId,centreName," // 1
         + "currencyCode,timezone,workingDays");

   /** Camel case mappings for meridianErrors */
   private static CamelCaser alarmCamelCaser = new CamelCaser("errorKey,reason," // 1
         + "messageType,messageText,eventDate,eventTime,acknowledgedBy," //
         + "acknowledgedDateTime");

   /** Camel case mappings for alertDetails */
   private static CamelCaser popupCamelCaser = new CamelCaser("userId,messageId," // 1
         + "queryId,alertType,dateTimeRaised,alertTitle,alertText," //
         + "alertExpiry,alertMethod,acknowledgedDateTime,alertRaised");

   /** Camel case mappings for BIC information */
   private static CamelCaser bicCamelCaser = new CamelCaser("bic,ibanBic,routingBic,instname," //
         + "countryName,city,cps,branchbic,address,zipCode,subtypeind");
   /** Camel case mappings for LBC information */
   private static CamelCaser lbcCamelCaser = new CamelCaser("bankCode,schemeCode,countryCode," //
         + "bic,hostID,network,bankName,regionalIndicator,address1," //
         + "address2,address3,statusIndicator,clearingIndicator,branchName");

   /**
    * Camel case mappings for hostGroupArchive.
    * CAUTION: correspond to the query in runHostTriggeredEodAndArchive
    */
   private static CamelCaser hostGroupArchiveCamelCaser = new CamelCaser("archiveControlId," //
         + "hostGroupId,archiveSuccess,printEodReports");

   /** Camel case mappings for hostSystem */
   private static CamelCaser hostSystemCamelCaser = new CamelCaser("hostType," //
         + "hostId,hostGroupId");

   /** Constructor */
   public CustomerDA() {
   }

   /**
    * Reload all cached data in the EJB.
    * 
    */
   public static void reloadConfig(User user) {
   }

   /**
    * Get the benchmarks held by the configuration of the logged-in user. <br>
    * 
    * @param user
    *           logged-in user
    * @return list<String> - benchmarks.
    */
   public static List getBenchmarks(User user) {
      List benchmarks = EjbConfig.getEjbConfig(user).getBenchmarks();

      List result = new ArrayList();
      Iterator i = benchmarks.iterator();
      while (i.hasNext()) {
         Benchmark benchmark = (Benchmark) i.next();
         result.add(benchmark.toString());
      }
      return result;
   }

   /**
    * Clear the list benchmarks. <br>
    * 
    * @param user
    *           logged-in user
    */
   public static void clearBenchmarks(User user) {
      List benchmarks = EjbConfig.getEjbConfig(user).getBenchmarks();
      benchmarks.clear();
   }

   /**
    * Acknowledge the specified key.
    * 
    * @param user
    *           non <code>null</code>.
    * @param key
    *           non <code>null</code>.
    * @throws DataAccessException
    *            when an underlying error occurs.
    */
   public static void acknowledgeError(User user, String key) throws DataAccessException {
      JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
      jt.update("UPDATE meridianErrors SET acknowledgedBy = ? WHERE customerId = ? AND errorkey = ?", //
            new Object[] { user.getUsername(), new Long(user.getCustomerId()), key });
      pollForErrors(user);
   }

   /**
    * Poll for any new messages/alarms/errors. <br>
    * 
    * @param user
    *           non <code>null</code>.
    * @throws DataAccessException
    *            when an underlying error occurs.
    */
   public static void pollForErrors(User user) throws DataAccessException {
      logger.debug("pollForAlarm called");
      JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
      List result = jt.queryForList("SELECT errorKey, reason, " // 1
            + "eventDate, eventTime " //
            + "FROM meridianErrors " //
            + "WHERE acknowledgedBy IS NULL " //
            + "ORDER BY eventDate, eventTime");
      alarmCamelCaser.renameList(result);

      List oldList = (List) EjbConfig.getEjbConfig(user).getCachedData("errors");

      int oldSize = oldList == null ? 0 : oldList.size();

      DateFormat dateFormat = new SimpleDateFormat("ddMMMyyHH:mm:ss");
      Iterator i = result.iterator();
      while (i.hasNext()) {
         Map row = (Map) i.next();
         String eventDate = (String) row.get("eventDate");
         String eventTime = (String) row.get("eventTime");

         if (eventDate == null) {
            eventDate = "";
         }
         if (eventTime == null) {
            eventTime = "";
         }

         String dateString = eventDate + eventTime;

         Date date;

         if (Text.isBlank(dateString)) {
            date = DateUtils.getStartOfDay(new Date(), TimeZone.getDefault());
         } else {
            date = null;
            try {
               date = dateFormat.parse(dateString);
            } catch (ParseException pe) {
               throw new IllegalStateException("Unparseable date '" + dateString
                     + "' in MERIDIANERRORS table");
            }
         }

         row.put("eventDate", date);
         row.remove("eventTime");

      }

      if (result.size() != oldSize) {
         logger.debug("Polling returned {} rows: Previously polled {}", //
               Integer.valueOf(result.size()), Integer.valueOf(oldSize));
      }
      EjbConfig.getEjbConfig(user).setCachedData("errors", result);
   }

   /**
    * Get alerts details for the given user which have not been raised yet and
    * have not expired, for the given alert method or for alert method A
    * (both).
    * 
    * @param sysUser
    *           non <code>null</code>.
    * @param user
    *           non <code>null</code>.
    * 
    * @param alertMethod
    *           - E = email, P = pop-up (system) message, A = both
    * @return list<Map<String, Object>> - list of alert details.
    * @throws DataAccessException
    *            when an underlying error occurs.
    */

   public static List<Map<String, Object>> getAlertDetails(User sysUser, User user,
         String alertMethod) throws DataAccessException {
      logger.debug("getAlertDetails(): called");
      JdbcTemplate jt = EjbConfig.getEjbConfig(sysUser).getJdbcTemplate();
      String querySQL = new StringBuilder() //
            .append("SELECT userId, messageId, queryId, alertType,") //
            .append("dateTimeRaised, alertTitle, alertText, alertExpiry, ") //
            .append("alertMethod,acknowledgedDateTime, alertRaised ") //
            .append("FROM alertDetails ") //
            .append("WHERE userId = '").append(StringEscapeUtils.escapeSql(user.getUsername()))
            .append("' ") //
            .append("AND (alertRaised IS NULL OR alertRaised = 'N') ") //
            .append("AND (alertMethod = '").append(StringEscapeUtils.escapeSql(alertMethod))
            .append("' ") //
            .append("OR alertMethod = 'A') ") //
            .append("AND alertExpiry > ? ") //

            // all alerts will be returned in order of time they were raised
            .append("ORDER BY dateTimeRaised").toString();

      logger.debug("getAlertDetails() querySQL = {}", querySQL);
      List<Map<String, Object>> result = jt.queryForList(querySQL, //
            new Object[] { new Timestamp(System.currentTimeMillis()) });
      popupCamelCaser.renameList(result);

      return result;
   }

   /**
    * Any new alerts for current logged in user. This method will only return
    * alert having with status as (N (not raised) or null) and yet to expire.
    * 
    * @param sysUser
    *           non <code>null</code>.
    * @param user
    *           non <code>null</code>.
    * 
    * @param alertMethod
    *           - E = email, P = pop-up (system) message, A = both
    * @return boolean - true if there are new alerts for the current user false
    *         if there are no new alert
    */
   public static boolean alertsAvailable(User sysUser, User user, String alertMethod) {
      // This method always uses the non-XA datasource
      JdbcTemplate jt = EjbConfig.getEjbConfig(sysUser).getJdbcTemplateNoXA();

      long count = 0;
      try {

         // this query counts the alerts of the current username which have
         // not been raised and have not expired yet

         String querySQL = new StringBuilder() //
               .append("SELECT COUNT(*) FROM alertDetails ") //
               .append("WHERE userId = '").append(StringEscapeUtils.escapeSql(user.getUsername()))
               .append("' ") //
               .append("AND (alertRaised IS NULL ").append("OR alertRaised = 'N') ") //
               .append("AND (alertMethod = '").append(StringEscapeUtils.escapeSql(alertMethod)) //
               .append("' OR alertMethod = 'A') ") //
               .append("AND alertExpiry > ?").toString();

         logger.debug("alertsAvailable() querySQL = {}", querySQL);
         Timestamp timestamp = new Timestamp(System.currentTimeMillis());
         count = ((Long) jt.queryForObject(querySQL, new Object[] { timestamp }, Long.class))
               .longValue();
         logger.debug(
               "Running alerts query using nonXA " + "DataSource. Alert method: {}, current time: {}",
               alertMethod, timestamp);
      } catch (DataAccessException e) {
         logger.error(
               "CustomerDA.alertsAvailable() setting count to zero", e);
         count = 0;
      }

      return count > 0;
   }

   /**
    * Update the alert details row to set the alertRaised flag to Y.
    * acknowledgedDateTime is set to the current date/time
    * 
    * @param sysUser
    *           non <code>null</code>.
    * @param user
    *           non <code>null</code>.
    * @param alertType
    *           The type of alert to be updated
    * @param dateTimeRaised
    *           The date/time raised of the popup alert we are to update
    * @throws DataAccessException
    *            when an underlying error occurs.
    */
   public static void updateAlertDetails(User sysUser, User user, String alertType,
         Timestamp dateTimeRaised) throws DataAccessException {
      logger.debug("updateAlertDetails(): called");
      JdbcTemplate jt = EjbConfig.getEjbConfig(sysUser).getJdbcTemplate();

      String updateSQL = new StringBuilder()
            .append("UPDATE alertDetails SET alertRaised = 'Y', ") //
            .append("acknowledgedDateTime = ? WHERE userId = '")
            .append(StringEscapeUtils.escapeSql(user.getUsername()))
            .append("' ").append("AND alertType = '") //
            .append(StringEscapeUtils.escapeSql(alertType)).append("' ") //
            .append("AND dateTimeRaised = ? ").toString();

      logger.debug("updateAlertDetails(): updateSQL = " + updateSQL);
      jt.update(updateSQL, new Object[] { new Timestamp(System.currentTimeMillis()),
            dateTimeRaised });
   }

   /**
    * Get the alarms. <br>
    * 
    * @param user
    *           non <code>null</code>.
    * @param fromDate
    *           may be <code>null</code>; only return alarms raised on or after
    *           this date
    * @param toDate
    *           may be <code>null</code>; only return alarms raised on or before
    *           this date
    * @param resolved
    *           true to include acknowledged alarms as well
    * @throws DataAccessException
    *            when an underlying error occurs.
    * @return list<Map<String, Object>> - list of alarms.
    */
   public static List getAlarms(User user, Date fromDate, Date toDate, boolean resolved)
         throws DataAccessException {
      JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
      String resolveClause = "";
      if (!resolved) {
         resolveClause = "WHERE acknowledgedBy IS NULL";
      }

      List result = (List) jt.query("SELECT errorKey, reason, " // 1
            + "messageType, messageText, eventDate, eventTime, acknowledgedBy," //
            + " acknowledgedDateTime "
            + " FROM meridianErrors " //
            + resolveClause + " " //
            + "ORDER BY eventDate, eventTime", //
            new RowMapperResultSetExtractor(new ClobRowMapper(jt)));
      alarmCamelCaser.renameList(result);
      DateFormat dateFormat = new SimpleDateFormat("ddMMMyyHH:mm:ss");

      Iterator i = result.iterator();
      while (i.hasNext()) {
         Map row = (Map) i.next();
         String eventDate = (String) row.get("eventDate");
         String eventTime = (String) row.get("eventTime");

         if (eventDate != null && eventTime != null) {
            String dateString = eventDate + eventTime;

            Date date = null;
            try {
               date = dateFormat.parse(dateString);
            } catch (ParseException pe) {
               throw new IllegalStateException("Unparseable date '" + dateString
                     + "' in MERIDIANERRORS table");
            }
            row.remove("eventTime");
            row.put("date", date);

            // keep only the alarms within the given boundary
            if ((fromDate != null && fromDate.compareTo(date) > 0)
                  || (toDate != null && toDate.compareTo(date) < 0)) {
               i.remove();
            }
         } else {
            row.put("date", "");
         }
      }

      return result;
   }

   /**
    * Initialize the list of host groups for this customer. These are stored in
    * the host groups table. <br>
    * 
    * @param user
    *           non <code>null</code>.
    * @param jt
    *           non <code>null</code>.
    * @return List<Map> one map per host group, with elements from the host group
    *         table and host table. The list is sorted by group description
    * @throws DataAccessException
    *            when an underlying error occurs.
    */
   public static List initCustomerHostGroups(User user, JdbcTemplate jt) throws DataAccessException {
      List result = (List) jt.query("SELECT hostGroup.hostGroupId, " //
            + "hostGroup.archiveTime, " //
            + "hostGroup.archiveControl, " //
            + "hostGroup.archive, " //
            + "hostGroup.printEodReports, " //
            + "marketCentre.centreId, " //
            + "marketCentre.timeZone, " //
            + "hostGroup.groupDescription, " //
            + "hostSystem.hostId " //
            + "FROM hostGroup, marketCentre, hostSystem " //
            + "WHERE hostGroup.hostGroupId = hostSystem.hostGroupId " //
            + "AND marketCentre.centreId = hostGroup.centreId " //
            + "AND marketCentre.customerId = ? " //
            + "ORDER BY hostGroup.groupDescription ", //
            new Object[] { new Long(user.getCustomerId()) }, //
            new StructuredResultReader(jt, "hostGroupId, " //
                  + "archiveTime, " //
                  + "archiveControl, " //
                  + "archive, " //
                  + "printEodReports, " //
                  + "groupDescription, " //
                  + "timezone, " //
                  + "hostId as hosts.hostId, " //
                  + "centreId as marketCentreId, " //
                  + "centreName as marketCentreName")); //
      return result;
   }

   /**
    * @param user
    *           non <code>null</code>.
    * @return List<Map> one map per host group, with elements from the host group
    *         table and host table. The list is sorted by group description
    * @throws DataAccessException
    *            when an underlying error occurs.
    */
   public static List getCustomerHostGroups(User user) {
      return _getCustomerHostGroups(EjbConfig.getEjbConfig(user).getJdbcTemplate(), user);
   }

   /**
    * Get a list of host groups using a NonXA datasource
    * 
    * @param user
    *           non <code>null</code>.
    * @return List<Map> one map per host group, with elements from the host group
    *         table and host table. The list is sorted by group description
    * @throws DataAccessException
    *            when an underlying error occurs.
    */
   public static List getCustomerHostGroupsNoXA(User user) {
      logger.debug("Obtaining the nonXA datasource");
      return _getCustomerHostGroups(EjbConfig.getEjbConfig(user).getJdbcTemplateNoXA(), user);
   }

   /**
    * Obtain the list of host groups the user may view. <br>
    * 
    * @param jt
    *           jdbctemplate to access the database.
    * @param user
    *           non <code>null</code> used to get the customer id.
    * @return List<Map> one map per host group, with elements from the host group
    *         table and host table. The list is sorted by group description
    * @throws DataAccessException
    *            when an underlying error occurs.
    */
   private static List _getCustomerHostGroups(JdbcTemplate jt, User user) throws DataAccessException {
      boolean isSystemUser = user.getUsername().equals("SYSTEM");
      List result = null;
      String sql = null;

      String sqlWhere = "";

      EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
      if (isSystemUser) {
         // SYSTEM user is not restricted by permissions so lets cache this
         // specific list.
         result = (List) ejbConfig.getCachedData("hostGroups");
      } else {
         sqlWhere = getWhereClause(user, "view.hostGroup");
      }

      if (result == null) {
         sql = "SELECT hostGroup.hostGroupId, " //
               + "hostGroup.archiveTime, " //
               + "hostGroup.archiveControl, " //
               + "hostGroup.archive, " //
               + "hostGroup.printEodReports, " //
               + "marketCentre.centreId, " //
               + "marketCentre.timeZone, " //
               + "hostGroup.groupDescription, " //
               + "hostSystem.hostId " //
               + "FROM hostGroup, marketCentre, hostSystem " //
               + "WHERE hostGroup.hostGroupId = hostSystem.hostGroupId " //
               + "AND marketCentre.centreId = hostGroup.centreId " //
               + "AND marketCentre.customerId = ? " + sqlWhere
               + "ORDER BY hostGroup.groupDescription ";

         logger.debug("******* CustomerDA.getCustomerHostGroups(): sql is : " + sql);
         result = (List) jt.query(sql, //
               new Object[] { new Long(user.getCustomerId()) }, //
               new StructuredResultReader(jt, "hostGroupId, " //
                     + "archiveTime, " //
                     + "archiveControl, " //
                     + "archive, " //
                     + "printEodReports, " //
                     + "groupDescription, " //
                     + "timezone, " //
                     + "hostId as hosts.hostId, " //
                     + "centreId as marketCentreId, " //
                     + "centreName as marketCentreName")); //

         if (isSystemUser) {
            ejbConfig.setCachedData("hostGroups", result);
         }
      }

      return result;
   }

   /**
    * Get the hostGroupId for the group with the given name.
    * 
    * @param user
    *           non <code>null</code>
    * @param hostGroupDesc
    *           non <code>null</code>
    * @return the hostGroupId
    * @throws DataAccessException
    *            if an underlying error occurs
    */
   public static long getHostGroupId(User user, String hostGroupDesc) throws DataAccessException {

      // Get application context for this customer.
      EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);

      // Get jdbcTemplate to obtain data.
      JdbcTemplate jt = ejbConfig.getJdbcTemplate();

      String strQuery = "SELECT hostGroupId " //
            + "FROM hostGroup " //
            + "WHERE groupDescription = ? ";

      try {
         long result = ((Long) jt.queryForObject(strQuery, //
               new Object[] { hostGroupDesc },
               Long.class)).longValue();
         return result;
      } catch (IncorrectResultSizeDataAccessException irsdae) {
         throw new IllegalArgumentException("No hostGroup found with description '"
               + hostGroupDesc + "'");
      }
   }

   /**
    * @param user
    *           non <code>null</code>.
    * @param permissionName
    *           The permission we want to convert to a where clause
    * @return the where clause as a <code>String</code>
    */
   private static String getWhereClause(User user, String permissionName) {
      TopLevelExpression expression = null;
      String sqlWhere = "";
      String expressionSqlString = null;

      EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
      SecurityContext securityContext = ejbConfig.getSecurityContext();
      List permissions = securityContext.getPermissions(user, permissionName);

      if (permissions == null || permissions.size() == 0) {
         throw new SecurityException("User '" + user.getUsername() + "' does not have '"
               + permissionName + "' permission; cannot view host groups. ");
      }

      // Iterate through the list of permissions of the user
      for (Iterator i = permissions.iterator(); i.hasNext();) {
         Permission permission = (Permission) i.next();
         logger.debug("getting permission for role '" + permission.getRole() + "'");

         ResourceCriteria criteria = permission.getResourceCriteria();

         if (criteria != null) {
            try {
               expression = ExpressionTools.stringToExpression(criteria.getCriteriaString());
               logger.debug("RepositoryDA.getWhereClause(): criteria string "
                     + "for role '" + permission.getRole() + "' is: " + criteria.getCriteriaString());

               Map evalContext = new HashMap();
               evalContext.put("groupDescription", new SqlColumn("GROUPDESCRIPTION"));

               expressionSqlString = ExpressionTools.expressionToSql(ejbConfig, "customAction",
                     expression, null, evalContext);

               if (sqlWhere.equals("")) {
                  sqlWhere = "(" + expressionSqlString + ") ";
               } else {
                  sqlWhere = sqlWhere + " OR (" + expressionSqlString + ") ";
               }

            } catch (ParseException e) {
               throw new IllegalStateException("Could not parse '" + permissionName
                     + "' permission for role '" + permission.getRole() + "'; criteria='"
                     + criteria.getCriteriaString() + "'");
            } catch (Exception e) {
               throw new IllegalStateException("Could not convert '" + permissionName
                     + "' permission for role '" + permission.getRole() + "' to SQL; criteria='"
                     + criteria.getCriteriaString() + "'");
            }
         }
      }

      logger.debug("sqlString is '" + sqlWhere + "'");

      if (!sqlWhere.equals("")) {
         sqlWhere = "AND (" + sqlWhere + ") ";
      }

      return sqlWhere;
   }

   /**
    * Determine the distinct values which exist in the data for the given column.
    * Note: This gets used to generate a list of values for a column when the
    * table does not have any enumerated set of values.
    * 
    * @param user
    *           non <code>null</code>
    * @param columnName
    *           non <code>null</code>
    * @return <code>List</code> of the non-null values as strings
    * @throws DataAccessException
    *            if an error occurs
    */
   public static List getDistinctHeaderValues(User user, String columnName)
         throws DataAccessException {
      logger.debug("Retrieving values for column '" + columnName + "'");

      JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

      List result = (List) jt.query("SELECT DISTINCT " //
            + columnName + " " //
            + "FROM messages " //
            + "WHERE customerId = ? " //
            + "ORDER BY " + columnName, //
            new Object[] { new Long(user.getCustomerId()) },
            new RowMapperResultSetExtractor(new StringRowMapper()));

      // Remove any null values.
      Iterator i = result.iterator();
      while (i.hasNext()) {
         Object obj = i.next();
         if (obj == null) {
            i.remove();
         }
      }

      return result;
   }

   /**
    * @param cal
    *           non <code>null</code>
    * @param nonWorkingDays
    *           non <code>null</code>
    * @param workingWeekDays
    *           non <code>null</code>, day of week numbers which are valid working
    *           days surrounded by commas.
    * @return true if this day is a working day.
    */
   private static boolean isWorkingDay(Calendar cal, Set nonWorkingDays, String workingWeekDays) {
      int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

      if (workingWeekDays.indexOf("," + dayOfWeek + ",") == -1) {
         // Today is a non-working day.
         return false;
      }

      return !nonWorkingDays.contains(cal.getTime());
   }

   /**
    * Computes the dates of interest for all market centres of the customer:
    * today, yesterday, tomorrow and the previous and next working days, taking
    * into account the working week days and the non-working days of each
    * market centre. <br>
    * If no date is given, the customer's rundateOverride (yyyyMMdd) is used, or
    * the current date when no override is set.
    * 
    * @param user
    *           non <code>null</code>.
    * @param date
    *           null, Date to check the centres against. If null, the current
    *           date is used.
    * @return List<Map> one map per market centre with the keys 'today',
    *         'yesterday', 'tomorrow', 'previousWorkingDay' and
    *         'nextWorkingDay' holding DateSpan objects.<br>
    * @throws DataAccessException
    *            when an underlying error occurs.
    */
   public static List getMarketCentreSystemDates(User user, Date date) throws DataAccessException {
      return _getMarketCentreSystemDates(EjbConfig
            .getEjbConfig(user).getJdbcTemplate(), user, date, true);
   }

   /**
    * Get the system dates using a NonXA datasource.
    * 
    * @param user
    *           non <code>null</code>.
    * @param date
    *           null, Date to check the centres against. If null, the current
    *           date is used.
    * @return List<HashMap> one map per market centre.
    * @throws DataAccessException
    *            when an underlying error occurs.
    */
   public static List getMarketCentreSystemDatesNoXA(User user, Date date)
         throws DataAccessException {
      return _getMarketCentreSystemDates(EjbConfig.getEjbConfig(user)
            .getJdbcTemplateNoXA(),
            user, date, true);
   }

   /**
    * See {@link #getMarketCentreSystemDates(User, Date)}() for notes on
    * functionality. <br>
    * 
    * @param jt
    *           non <code>null</code>. jdbc template to use to query the
    *           database.
    * @param user
    *           non <code>null</code>.
    * @param date
    *           null, Date to check the centres against. If null, the current
    *           date is used.
    * @param checkCache
    *           true if we can check the cache otherwise false.
    * @return List<HashMap> one map per market centre.
    * @throws DataAccessException
    *            when an underlying error occurs.
    */
   public static List _getMarketCentreSystemDates(JdbcTemplate jt, User user, Date date,
         boolean checkCache) throws DataAccessException {
      EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);

      Calendar cal = new GregorianCalendar();
      String rundateOverride = null;

      DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
      DateFormat yyyymmddFormat = new SimpleDateFormat("yyyyMMdd");
      DateFormat nextWorkDayisoFormat = new SimpleDateFormat("yyyy-MM-dd");

      yyyymmddFormat.setLenient(false);

      // If not supplied, look it up
      if (date == null) {
         String rundateOverrideTest = null;

         // Check the cache whether the rundateOverride is already known
         if (checkCache) {
            rundateOverrideTest = (String) ejbConfig.getCachedData("rundateOverrideTest");
         }
         if (rundateOverrideTest != null) {
            rundateOverride = (String) ejbConfig.getCachedData("rundateOverride");
         } else {
            // Query the database to retrieve the rundateOverride for this
            // customer
            String sql = // 1
                  "SELECT rundateOverride " //
                        + "FROM customer " //
                        + "WHERE customerId=?";

            rundateOverride = (String) jt.queryForObject(sql, //
                  new Object[] { new Long(user.getCustomerId()) },
                  String.class);

            // tell the world that we know the rundateoverride.
            ejbConfig.setCachedData("rundateOverrideTest", "Y");
            if (rundateOverride != null) {
               // Store the rundateOverride in the cache but only if it
               // is not null
               ejbConfig.setCachedData("rundateOverride", rundateOverride);
            }
         }

         if (rundateOverride == null) {
            date = new Date();
         } else {
            // Locate the ISO date
            try {
               date = yyyymmddFormat.parse(rundateOverride);

            } catch (ParseException pe) {
               throw new IllegalStateException("Invalid " //
                     + "CUSTOMER.RUNDATEOVERRIDE value '" + rundateOverride + "'");
            }
         }
      }

      // Go get the list of market centres for this customer
      List allMarketCentres = checkCache ? (List) ejbConfig
            .getCachedData("marketCentres") : null;

      if (allMarketCentres == null) {
         logger.debug("refreshing market centre list");

         allMarketCentres = (List) jt.queryForList(//
               "SELECT centreId, centreName, " //
                     + "isoCurrencyCode AS currencyCode, timezone, workingDays " //
                     + "FROM marketCentre " //
                     + "WHERE customerId = ?", //
               new Object[] { new Long(user.getCustomerId()) });
         marketCentreCamelCaser.renameList(allMarketCentres);

         ejbConfig.setCachedData("marketCentres", allMarketCentres);
      }

      // The dates of each market centre are computed once per day and
      // cached in the market centre map.

      // just to make sure some one else does not change the marketcentre
      // object whilst I am looping
      synchronized (allMarketCentres) {
      for (Iterator i = allMarketCentres.iterator(); i.hasNext();) {
         Map marketCentre = (Map) i.next();

         long marketCentreId = ((Number) marketCentre.get("centreId")).longValue();
         String marketCentreName = (String) marketCentre.get("centreName");
         String timezoneString = (String) marketCentre.get("timezone");
         String workingWeekDays = (String) marketCentre.get("workingDays");

         // Update the fields with the appropriate timezone
         TimeZone timezone = TimeZone.getTimeZone(timezoneString);
         yyyymmddFormat.setTimeZone(timezone);
         isoFormat.setTimeZone(timezone);

         // Create a list of working week days where each day is separated
         // by a comma
         workingWeekDays = "," + workingWeekDays + ",";

         Date yesterday = new Date(date.getTime() - (24 * 60 * 60 * 1000));
         Date tomorrow = new Date(date.getTime() + (24 * 60 * 60 * 1000));

         // Calculate isoDate in the appropriate market centre TimeZone
         String isoDate = isoFormat.format(date);
         if (isoDate.equals(marketCentre.get("todayCacheId"))) {
            // The dates are already computed for this day.
            continue;
         }

         logger.debug("Retrieving market centre dates for " + //
               "'" + marketCentreName + "' " + "(" + marketCentreId + ")" //
               + " - today = " + isoDate);

         marketCentre.put("todayCacheId", isoDate);
         marketCentre.put("today", new DateSpan(isoFormat.format(date), timezone));
         marketCentre.put("yesterday", new DateSpan(isoFormat.format(yesterday), timezone));
         marketCentre.put("tomorrow", new DateSpan(isoFormat.format(tomorrow), timezone));

         cal.setTime(date);
         cal.set(Calendar.HOUR_OF_DAY, 0);
         cal.set(Calendar.MINUTE, 0);
         cal.set(Calendar.SECOND, 0);
         cal.add(Calendar.YEAR, -1);

         Date minDate = cal.getTime();

         cal.add(Calendar.YEAR, 2);

         Date maxDate = cal.getTime();

         // Determine the non-working days of this market centre within a
         // year either side of the date
         Set nonWorkingDays = new HashSet();
         List list = jt.queryForList(//
               "SELECT nonWorkingDay  " //
                     + "FROM marketCentreNonWorkingDay  " //
                     + "WHERE centreId = ?  " //
                     + "AND nonWorkingDay > ? " //
                     + "AND nonWorkingDay < ?",
               new Object[] { new Long(marketCentreId), yyyymmddFormat.format(minDate), //
                     yyyymmddFormat.format(maxDate) });

         Iterator rowIterator = list.iterator();
         while (rowIterator.hasNext()) {
            Map tempRow = (Map) rowIterator.next();

            try {
               Date nonWorkingDay;
               String dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
               if (dbVendor.equals("SqlServer")) {
                  nonWorkingDay = yyyymmddFormat.parse((String) tempRow.get("nonWorkingDay"));
               } else {
                  nonWorkingDay = yyyymmddFormat.parse((String) tempRow.get("NONWORKINGDAY"));
               }

               nonWorkingDays.add(nonWorkingDay);
            } catch (ParseException pe) {

               throw new RuntimeException("Invalid date '" + tempRow.get("NONWORKINGDAY") + "'"
                  + " found in marketCentreNonWorkingDay table");
            }
         }

         // Scroll back from yesterday to find the *actual* previous
         // working day at this location
         cal.setTime(yesterday);

         while (!isWorkingDay(cal, nonWorkingDays, workingWeekDays)
               && cal.getTime().getTime() > minDate.getTime()) {
            cal.add(Calendar.DATE, -1);
         }

         Date prevWorkingDay = cal.getTime();

         // Scroll forward from tomorrow to find the *actual*
         // next working day at this location
         cal.setTime(tomorrow);

         while (!isWorkingDay(cal, nonWorkingDays, workingWeekDays)
               && cal.getTime().getTime() < maxDate.getTime()) {
            cal.add(Calendar.DATE, 1);
         }

         Date nextWorkingDay = cal.getTime();

         marketCentre.put("previousWorkingDay", new DateSpan(isoFormat //
               .format(prevWorkingDay), timezone));

         // The next working day uses the time zone of the calendar
         TimeZone systemTimeZone = cal.getTimeZone();

         marketCentre.put("nextWorkingDay", new DateSpan(nextWorkDayisoFormat //
               .format(nextWorkingDay), systemTimeZone));
      }
      }

      return allMarketCentres;
   }

   /**
    * 
    * Method getBicAddressWithCriteria. Retrieve BIC address details from
    * database
    * 
    * @param user
    * @param criteria
    * @param limit
    * @param picker
    * @return List<Map<String,Object>>
    */

   public static List getBicAddressWithCriteria(User user, String criteria, long limit,
         boolean picker) throws DataAccessException {
      // Get application context for this customer.
      EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);

      // Get jdbcTemplate to obtain data.
      JdbcTemplate jt = ejbConfig.getJdbcTemplate();
      List bicList = null;

      String dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
      String strQuery = null;

      if (picker) {
         strQuery = // 1
         "SELECT BANKDIRECTORYPLUS.BIC," //
               + "IBANPLUS.IBANBIC," //
               + "IBANPLUS.ROUTINGBIC," //
               + "BANKDIRECTORYPLUS.INSTNAME," //
               + "BANKDIRECTORYPLUS.COUNTRYNAME," //
               + "BANKDIRECTORYPLUS.CITY," //
               + "BANKDIRECTORYPLUS.CPS," //
               + "BANKDIRECTORYPLUS.BRANCHBIC," //
               + "BANKDIRECTORYPLUS.ADDRESS," //
               + "BANKDIRECTORYPLUS.ZIPCODE," //
               + "BANKDIRECTORYPLUS.SUBTYPEIND " //
               + " FROM BANKDIRECTORYPLUS " //
               + "  FULL OUTER JOIN IBANPLUS " //
               + "  ON (BANKDIRECTORYPLUS.IBANKEY = IBANPLUS.RECORDKEY) ";
      } else {
         strQuery = // 1
         "SELECT BANKDIRECTORYPLUS.BIC," //
               + "IBANPLUS.IBANBIC," //
               + "IBANPLUS.ROUTINGBIC," //
               + "BANKDIRECTORYPLUS.INSTNAME," //
               + "BANKDIRECTORYPLUS.COUNTRYNAME," //
               + "BANKDIRECTORYPLUS.CITY," //
               + "BANKDIRECTORYPLUS.CPS," //
               + "BANKDIRECTORYPLUS.BRANCHBIC," //
               + "BANKDIRECTORYPLUS.ADDRESS," //
               + "BANKDIRECTORYPLUS.ZIPCODE," //
               + "BANKDIRECTORYPLUS.SUBTYPEIND " //
               + " FROM BANKDIRECTORYPLUS " //
               + "  LEFT OUTER JOIN IBANPLUS " //
               + "  ON (BANKDIRECTORYPLUS.IBANKEY = IBANPLUS.RECORDKEY) ";
      }

      logger.debug("Running Query: " + strQuery + " Picker = " + picker);

      // DB2 uses a left outer join, combined with a right outer join for the
      // picker.
      if (dbVendor.equals("DB2")) {
         strQuery = // 1
         "SELECT bankDirectoryPlus.bic," //
               + "ibanPlus.ibanbic," //
               + "ibanPlus.routingbic," //
               + "bankDirectoryPlus.instname," //
               + "bankDirectoryPlus.countryName," //
               + "bankDirectoryPlus.city," //
               + "bankDirectoryPlus.cps," //
               + "bankDirectoryPlus.branchbic," //
               + "bankDirectoryPlus.address," //
               + "bankDirectoryPlus.zipCode," //
               + "bankDirectoryPlus.subtypeind " //
               + " FROM bankdirectoryplus " //
               + " LEFT OUTER JOIN ibanplus " //
               + " ON (bankdirectoryplus.ibankey = ibanPlus.recordkey) ";

         if (picker) {
            // Apply the criteria to the left outer join query, then
            // append the right outer join query with UNION ALL.
            if (criteria != null) {
               criteria = criteria.replace('*', '%');
               strQuery = strQuery + " WHERE " + criteria;
            }
            String strQuery2 = // 1
            " UNION ALL SELECT bankDirectoryPlus.bic," //
                  + "ibanPlus.ibanbic," //
                  + "ibanPlus.routingbic," //
                  + "bankDirectoryPlus.instname," //
                  + "bankDirectoryPlus.countryName," //
                  + "bankDirectoryPlus.city," //
                  + "bankDirectoryPlus.cps," //
                  + "bankDirectoryPlus.branchbic," //
                  + "bankDirectoryPlus.address," //
                  + "bankDirectoryPlus.zipCode," //
                  + "bankDirectoryPlus.subtypeind " //
                  + " FROM bankdirectoryplus " //
                  + " RIGHT OUTER JOIN ibanplus " //
                  + " ON (bankdirectoryplus.ibankey = ibanPlus.recordkey) ";
            strQuery = strQuery + strQuery2;

         }
      }

      logger.debug("criteria: " + criteria);
      String strQueryTail = "";

      if (limit >= 0) {
         if (dbVendor.equals("Oracle")) {
            if (!Text.isBlank(criteria)) {
               criteria = "(" + criteria + ") AND ROWNUM <= " + limit;
            } else {
               criteria = "ROWNUM <= " + limit;
            }
         } else if (dbVendor.equals("DB2")) {
            strQueryTail = " FETCH FIRST " + limit + " ROWS ONLY";
         } else if (dbVendor.equals("SqlServer")) {
            strQuery = "SELECT TOP " + limit + " " + strQuery.substring(7);
         } else {
            throw new IllegalStateException("Unsupported Database Vendor'" + dbVendor + "'");
         }

      }
      if (criteria != null) {
         criteria = criteria.replace('*', '%');
         strQuery = strQuery + " WHERE " + criteria;
      }

      strQuery = strQuery + strQueryTail;

      if (dbVendor.equals("Oracle")) {
         // Nulls are returned last so that they order the same on DB2 and
         // Oracle servers
         strQuery = strQuery + " ORDER BY BIC NULLS LAST";
      }

      bicList = (List) jt.queryForList(strQuery);
      logger.debug(Codec.structuredListToString("bic list", bicList));
      bicCamelCaser.renameList(bicList);
      logger.debug(Codec.structuredListToString("bic list camel case", bicList));
      return bicList;
   }

   /**
    * Get the host systems matching the given criteria, sorted by host id.
    * 
    * @param user
    * @param criteria
    * @param params
    * @return List<Map> one map per host system
    * @throws DataAccessException
    */
   public static List getHostIDsWithCriteria(User user, String criteria, String[] params)
         throws DataAccessException {
      // Get application context for this customer.
      EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);

      // Get jdbcTemplate to obtain data.
      JdbcTemplate jt = ejbConfig.getJdbcTemplate();
      List hostList = null;
      String strQuery = "SELECT HOSTTYPE, HOSTID, HOSTGROUPID " // 1
            + "FROM HOSTSYSTEM";

      if (params.length != 0) {
         if (criteria != null) {
            criteria = criteria.replace('*', '%');
            strQuery = strQuery + " WHERE " + criteria;
         }

         Object[] args = new Object[params.length];
         for (int i = 0; i < params.length; i++) {
            args[i] = params[i];
         }

         hostList = (List) jt.queryForList(strQuery, args);

      } else {
         hostList = (List) jt.queryForList(strQuery);
      }
      hostSystemCamelCaser.renameList(hostList);

      Collections.sort(hostList, new HostsHashMapComparator());
      return hostList;
   }

   /**
    * To run End Of Day reports and Archive the message
    * 
    * @param customerId
    *           the customer id.
    * @param hostGroupId
    *           the host group id.
    * @param enableArchive
    *           true to record the archive of the host group.
    * @param enableEodReports
    *           true to run the end of day reports.
    */
   public static void runEodAndArchive(long customerId, long hostGroupId, boolean enableArchive,
         boolean enableEodReports) {
      Connection conn = null;

      EjbConfig ejbConfig = EjbConfig.getEjbConfig(customerId);
      User user = new User();
      user.setCustomerId(customerId);
      user.setUsername(ejbConfig.getProperty("offlineReporting.username"));
      String strPword = ejbConfig.getProperty("offlineReporting.password");
      if (ejbConfig.getProperty("eod.access.encrypted").equalsIgnoreCase("true")) {
         user.setPassword(decryptPword(strPword));
      } else {
         user.setPassword(strPword);
      }

      JdbcTemplate jt = ejbConfig.getJdbcTemplate();

      String lmvCountDisabled = ejbConfig.getProperty("lmv.disableCount");
      // To run license message volume count
      if (Text.isBlank(lmvCountDisabled) || lmvCountDisabled.equals("true")) {
         // count not enabled, do nothing
      } else {
         try {
            conn = jt.getDataSource().getConnection();
            LicensedMessageVolume lmv = new LicensedMessageVolume(conn);
            lmv.runMessageVolumeCount();
         } catch (Exception e) {
            // no need to log the exception
            // no way of doing anything about it!
         } finally {
            if (conn != null) {
               try {
                  conn.close();
               } catch (SQLException e) {
               }
            }
         }
      }

      // To run End of the day reports
      if (enableEodReports) {
         List queries = QueryDA.getPrintQueries(user, // 1
               hostGroupId, // 2
               new String[] { "IE", // 3
                     "OE", // 4
                     "GE" });

         Iterator i = queries.iterator();
         while (i.hasNext()) {
            Map query = (Map) i.next();
            long queryId = ((Long) query.get("queryId")).longValue();
            String queryName = (String) query.get("name");
            String category = (String) query.get("category");

            ReportDA.saveEndOfDayReport(user, hostGroupId, queryName, category, queryId);

         }

      } // enableEodReports
      // To archive the message
      if (enableArchive) {
         HostGroupArchive archive = new HostGroupArchive();
         archive.setHostGroupId(hostGroupId);
         archive.setArchiveSuccess(1L);
         archive.add();
      } // enableArchive

      // Delete query results from the database as they are no longer
      // required
      QueryDA.deleteQueryResults(user);

   }

   /**
    * Run eod reports and archiving after a host triggered the eod. This method
    * retrieves the 'triggered' host groups. It then runs eod reports and
    * archiving for each one of them.
    * 
    * @param customerId
    *           the customer id.
    */
   public static void runHostTriggeredEodAndArchive(long customerId) {

      // Get the 'triggered' host groups
      EjbConfig ejbConfig = EjbConfig.getEjbConfig(customerId);
      User user = new User();
      user.setCustomerId(customerId);
      user.setUsername(ejbConfig.getProperty("offlineReporting.username"));
      String strPword = ejbConfig.getProperty("offlineReporting.password");
      if (ejbConfig.getProperty("eod.access.encrypted").equalsIgnoreCase("true")) {
         user.setPassword(decryptPword(strPword));
      } else {
         user.setPassword(strPword);
      }

      String sql = "SELECT hostGroupArchive.archiveControlId, " // 1
            + "hostGroupArchive.hostGroupId, " //
            + " hostGroupArchive.archiveSuccess, " //
            + "hostGroup.printEodReports " //
            + "FROM (hostGroupArchive " //
            + " INNER JOIN hostGroup ON " //
            + "(hostGroupArchive.hostGroupId = hostGroup.hostGroupId)) " //
            + " INNER JOIN marketCentre ON " // 5
            + "(hostGroup.centreId = marketCentre.centreId) " //
            + " WHERE marketCentre.customerId = " + customerId //
            + " AND hostGroupArchive.archiveSuccess = 0";

      JdbcTemplate jt = EjbConfig.getEjbConfig(customerId)
            .getJdbcTemplate();
      List hostgroups = (List) jt.queryForList(sql);
      hostGroupArchiveCamelCaser.renameList(hostgroups);

      // Run eod reports and archiving for each one of these host groups
      // and update the table to let it know these have been dealt with.
      Set uniqueHostGroups = new HashSet();
      Iterator i = hostgroups.iterator();
      while (i.hasNext()) {
         Map hostGroup = (Map) i.next();
         Number hostGroupId = (Number) hostGroup.get("hostGroupId");
         if (!uniqueHostGroups.contains(hostGroupId)) { // Check duplicates
            uniqueHostGroups.add(hostGroup.get("hostGroupId"));
            Number printEodReports = (Number) hostGroup.get("printEodReports");

            if (printEodReports != null
                  && printEodReports.longValue() == 1L) {
               logger.debug("End-of-day reports triggered for hostGroup '"
                     + hostGroupId + "'");
               runEodAndArchive(customerId, hostGroupId.longValue(), true, true);
            } else {
               logger.warn("hostgroupId " + hostGroupId
                     + " has an archiveSuccess of 0 (=pending eod reports), "
                     + "but it's printEodReports column is not " //
                     + "set to 1" //
                     + " (eod reports disabled). " //
                     + "Skipping eod reports.");

            }
            // Update the table showing that the host group has been
            // dealt with
            jt.execute("UPDATE hostGroupArchive " //
                  + " SET archiveSuccess = 1 " //
                  + " WHERE hostGroupId = " //
                  + hostGroupId);
         }
      }
   }

   /**
    * Store the set of currently logged in users in the cached data of the
    * configuration.
    * 
    * @param user
    *           non <code>null</code>
    * @param usernames
    *           list of all currently logged in users.
    */
   public static void setApplicationUsers(User user, List usernames) {
      EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
      Set usernameSet = new HashSet();
      Iterator i = usernames.iterator();
      while (i.hasNext()) {
         usernameSet.add(i.next());
      }
      ejbConfig.setCachedData("activeUsers", usernameSet);
   }

   /**
    * Returns true if there componentDetails information.
    * 
    * @param user
    *           non <code>null</code>
    * @return true if the componentDetails table can be queried.
    */
   public static boolean hasComponentDetails(User user) {
      EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
      JdbcTemplate jt = ejbConfig.getJdbcTemplate();

      try {
         JdbcTemplateUtils.queryForLong(jt, // 1
               "SELECT COUNT(*) FROM componentDetails");
         return true;
      } catch (BadSqlGrammarException e) {
         // ignore - probably does not exist
         return false;
      }
   }

   /**
    * Get the details of the columns and the row count of the given table.
    * 
    * @param user
    *           non-null
    * @param connectionName
    *           non null
    * @param catalog
    *           may be null
    * @param schema
    *           may be null
    * @param table
    *           non null
    * @return <code>Map</map> of fields/results
    */
   public static Map databaseAudit(User user, String connectionName, String catalog, String schema,
         String table) {
      Validate.notNull(connectionName, "connectionName should not be null.");

      TxAwareTemplate txAwareTemplate = AppContextManager
            .getBean(TxAwareTemplate.class);

      final DoDatabaseAudit doDatabaseAudit = new DoDatabaseAudit(table);

      if (StringUtils.contains(connectionName, "Archive")) {
         // requires new archive transaction
         return txAwareTemplate.executeRequiresNew(
               TxAwareContext.useArchiveTxType(), doDatabaseAudit);

      } else {
         return txAwareTemplate.execute(doDatabaseAudit);
      }
   }

   /**
    * Performs the actual databaseAudit.
    */
   private static class DoDatabaseAudit implements ConnectionCallable<Map> {
      private String table;

      public DoDatabaseAudit(String table) {
         this.table = table;
      }

      @Override
      public Map call(Connection conn) throws Exception {

         Map result = new HashMap();
         Statement stmt = conn.createStatement();

         // Fetch the column information
         ResultSet rs = stmt.executeQuery("SELECT * FROM " + table + " " // 1
               + "WHERE 1 = 2");
         ResultSetMetaData rsmd = rs.getMetaData();

         List columns = new ArrayList();
         for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            Map colMap = new HashMap();
            colMap.put("name", rsmd.getColumnName(i));

            String typeName = rsmd.getColumnTypeName(i);

            try {
               // Append the precision and scale to the type name
               typeName = typeName + "(" + rsmd.getPrecision(i)
                     + (rsmd.getScale(i) == 0 ? "" : ", " + rsmd.getScale(i)) + ")";
            } catch (Exception e) {
               // ignore -- we at least have the basic type name
            }

            colMap.put("typeName", typeName);

            colMap.put("label", rsmd.getColumnLabel(i));
            colMap.put("class", rsmd.getColumnClassName(i));
            columns.add(colMap);
         }
         rs.close();

         result.put("columns", columns);

         // Fetch the row count
         rs = stmt.executeQuery("SELECT COUNT(*) FROM " + table);
         if (rs.next()) {
            long count = rs.getLong(1);
            result.put("count", new Long(count));
         } else {
            result.put("count", null);
         }
         rs.close();

         logger.debug("within EJB: " + result.size());

         return result;
      }
   }

   /**
    * Obtain additional information about what a users configuration corresponds
    * to the applications configuration. i.e. what config values may need to be
    * overriden in their properties file.
    * 
    * @param user
    *           non <code>null</code>
    * @param jdbcTemplate
    *           non <code>null</code> jdbc connections to use.
    * @param existingConfig
    *           non <code>null</code> the current configuration.
    * @return Map of bean properties which will need to be overriden.
    */
   @SuppressWarnings("unchecked")
   public static Map getConfigOverride(User user, JdbcTemplate jdbcTemplate, Map existingConfig) {
      Map result = new HashMap();

      Connection conn = null;

      try {
         conn = jdbcTemplate.getDataSource().getConnection();
         DatabaseMetaData dm = conn.getMetaData();

         String dbProduct = dm.getDatabaseProductName();
         String dbVersion = dm.getDatabaseProductVersion();

         // Fetch the current columns in the messages table
         Map columnMap = new HashMapIgnoreCase(); // Make this accessor not Case
         // sensitive
         Statement stmt = conn.createStatement();
         ResultSet rs = stmt.executeQuery("SELECT * FROM MESSAGES WHERE MESSAGEID = -1");
         ResultSetMetaData rsmd = rs.getMetaData();
         for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            columnMap.put(rsmd.getColumnName(i), Boolean.TRUE);
         }
         rs.close();

         // Override the MESSAGE.* properties which are in use
         List repositoryNames = Text.parseCsv((String) existingConfig
               .get("message.field.repositoryNames"));
         List fieldNames = Text.parseCsv((String) existingConfig.get("message.field.names"));
         List fieldTypes = Text.parseCsv((String) existingConfig.get("message.field.types"));

         // Filter the list such that only those fields in the current
         // database remain.
         for (Iterator fieldNameIterator = fieldNames.iterator(), fieldTypeIterator = fieldTypes
               .iterator(), repositoryNameIterator = repositoryNames.iterator(); fieldNameIterator
               .hasNext();) {
            String fieldName = (String) fieldNameIterator.next();
            String fieldType = (String) fieldTypeIterator.next();
            String repositoryName = (String) repositoryNameIterator.next();

            if (!columnMap.containsKey(fieldName)) {
               fieldNameIterator.remove();
               fieldTypeIterator.remove();
               repositoryNameIterator.remove();
            }
         }

         result.put("message.field.names", Text.join(fieldNames, ","));
         result.put("message.field.types", Text.join(fieldTypes, ","));
         result.put("message.field.repositoryNames", Text.join(repositoryNames, ","));

         // Check whether the MESSAGELOCK table has a SESSIONID column
         result.put("database.enableMessageLockSessions",
               hasColumn(stmt, "MESSAGELOCK", "MESSAGEID", "SESSIONID", dbProduct, dbVersion) ? "true"
                     : "false");

         result.put("database.hasQueryDefinitionsRoleId",
               hasColumn(stmt, "QUERYDEFINITIONS", "QUERYID", "ROLEID", dbProduct, dbVersion) ? "true"
                     : "false");

         result.put("database.hasRepositoryActionConfirmAction",
               hasColumn(stmt, "REPOSITORYACTION", "ACTIONNAME", "CONFIRMACTION", dbProduct, dbVersion)
                     ? "true"
                     : "false");

      } catch (SQLException sqle) {
         throw jdbcTemplate.getExceptionTranslator().translate("retrieving " //
               + "database metadata", "", sqle);

      } catch (ParseException pe) {
         throw (IllegalStateException) new IllegalStateException("Could not parse "
               + // 1
               "application data").initCause(pe);

      } finally {
         if (conn != null) {
            try {
               conn.close();
            } catch (SQLException sqle2) {
               logger.error("SQL Exception closing connection", sqle2);
            }
         }
      }

      return result;
   }

   /**
    * Check if the given tableName exists and has the supplied columnName.
    * 
    * @param stmt
    *           non <code>null</code> statement to execute the queries.
    * @param tableName
    *           non null tableName to check existence of.
    * @param priKey
    *           non null name of the key to use in the query
    * @param columnName
    *           non <code>null</code> the column we are searching for.
    * @param dbProduct
    *           non <code>null</code> the database product.
    * @param dbVersion
    *           non <code>null</code> the database version
    * @return <code>true</code> if the column exists
    */
   private static boolean hasColumn(Statement stmt, String tableName, String priKey,
         String columnName, String dbProduct, String dbVersion) {
      boolean hasColumn = false;
      ResultSet rs = null;

      try {
         if (dbProduct.contains("DB2/AIX") || dbProduct.contains("DB2/NT")) {
            rs = stmt.executeQuery("SELECT * FROM " + tableName + " WHERE 1 = 2");
         } else {
            rs = stmt.executeQuery("SELECT * FROM " + tableName + " WHERE "//
                  + priKey + " = '-1'");
         }

         ResultSetMetaData rsmd = rs.getMetaData();
         for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            // Case insensitive for DB2 ish.
            if (rsmd.getColumnName(i).equalsIgnoreCase(columnName)) {
               hasColumn = true;
            }
         }
      } catch (SQLException sqle) {
         // Table or column may not exist.
         logger.error("Error determining presence of column {} in table {}", columnName, tableName,
               sqle);
      } finally {
         if (rs != null) {
            try {
               rs.close();
            } catch (SQLException sqle) {
               logger.warn("Error closing resultset", sqle);
            }
         }

      }

      return hasColumn;
   }

   /**
    * Create a string representation of the desired object. The aim is to focus
    * on creating something that humans want to view rather than programmers. The
    * object is property specific but it defaults to object.toString if it does
    * not know what to do (or its null).
    * 
    * @param property
    *           The property name
    * @param object
    *           the object to create a string of.
    * @return the string of the object.
    */
   private static String toString(String property, Object object) {
      if (object == null) {
         return "null";
      }

      if (object instanceof Map) {
         return "<pre>"
               + Text.escapeHtml(Codec.structuredMapToString("object", (Map) object)) + "</pre>";
      } else if (object instanceof List) {
         return "<pre>"
               + Text.escapeHtml(Codec.structuredListToString("object", (List) object)) + "</pre>";
      } else if (object instanceof Exception) {
         return "<pre>" + Text.escapeHtml(ExceptionUtils.getStackTraceWithRevisions( // 1
               (Exception) object, // 2
               CustomerDA.class.getClassLoader(), 0, ""))
               + "</pre>";
      } else if ("exception".equals(property)) {
         // Just incase the stack trace could not be created.
         return "<pre>" + Text.escapeHtml(object.toString()) + "</pre>";
      } else {
         return Text.escapeHtml(Text.getDisplayString(property, object.toString()));
      }

   }

   /**
    * 
    * Get the list of all the config properties for the user.
    * 
    * @param user
    *           non-null.
    * @return map of config properties.
    */
   public static Map getConfigProperties(User user) {
      EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);

      Map result = new HashMap();

      for (Iterator i = ejbConfig.keySet().iterator(); i.hasNext();) {
         String name = (String) i.next();
         result.put(name, toString(name, ejbConfig.get(name)));
      }

      return result;

   }

   /**
    * Create an alert for the given key. This allows you to overwrite the
    * previous alert rather than having an ever increasing list of alerts. This
    * function will check if an unacknowledged alert exists for the particular
    * key. If one exists it will be accordingly updated if not, it will be
    * inserted.
    * 
    * @param user
    *           non-null
    * @param key
    *           non-null unique identifier for this alert.
    * @param alertUser
    *           non-null the user to raise an alert on.
    * @param level
    *           non-null level of the alert.
    * @param message
    *           non-null reason to display.
    */
   public static void createAlert(User user, String key, String alertUser, String level,
         String message) {
      EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
      JdbcTemplate jt = ejbConfig.getJdbcTemplate();

      DateFormat dateFormat = new SimpleDateFormat("ddMMMyy");
      DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

      Date now = new Date();

      String eventDate = dateFormat.format(now);
      String eventTime = timeFormat.format(now);

      if (((Long) jt.queryForObject(
            "SELECT COUNT(*) FROM meridianErrors " //
                  + " WHERE errorKey=? and acknowledgedby IS NULL", //
            new Object[] { key }, Long.class)).longValue() > 0) {
         jt.update("UPDATE meridianErrors " //
               + " SET reason = ?, eventDate = ?, eventTime = ?, " //
               + "messageType = ? " //
               + " WHERE errorKey = ? ", //
               new Object[] { message, eventDate, eventTime, level, key });
      } else {
         jt.update("INSERT INTO meridianErrors (errorKey, reason, " // 1
               + "eventDate, eventTime, messageType) " //
               + "VALUES (?, ?, ?, ?, ?)", //
               new Object[] { key, message, eventDate, eventTime, level });
      }
   }

   /**
    * Method hasMoreThanWorkingDaysNumber. This method returns true when, for
    * any market centre, the number of days between startDate and dueDate less
    * the non-working days of that centre is greater than workingDays.
    * 
    * @param startDate
    * @param dueDate
    * @param workingDays
    * @return boolean.
    */
   public static boolean hasMoreThanWorkingDaysNumber(Date startDate, Date dueDate, User user,
         int workingDays)
         throws DataAccessException {
      EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
      JdbcTemplate jt = ejbConfig.getJdbcTemplate();

      DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
      DateFormat yyyymmddFormat = new SimpleDateFormat("yyyyMMdd");

      List allMarketCentres = (List) jt.queryForList(
            " SELECT centreId, centreName, isoCurrencyCode AS currencyCode," //
                  + " timezone,  workingDays FROM marketCentre " // 2
                  + "WHERE customerId = ? ", // 1
            new Object[] { new Long(user.getCustomerId()) });

      marketCentreCamelCaser.renameList(allMarketCentres);

      for (Iterator i = allMarketCentres.iterator(); i.hasNext();) {
         Map marketCentre = (Map) i.next();

         long marketCentreId = ((Number) marketCentre.get("centreId")).longValue();
         String timezoneString = (String) marketCentre.get("timezone");

         // Update the fields with the appropriate timezone
         TimeZone timezone = TimeZone.getTimeZone(timezoneString);
         yyyymmddFormat.setTimeZone(timezone);
         isoFormat.setTimeZone(timezone);

         // Determine the non-working days of this market centre between
         // the start date and the due date
         Set nonWorkingDays = new HashSet();
         List list = jt.queryForList(//
               "SELECT NONWORKINGDAY  " //
                     + "FROM marketCentreNonWorkingDay  " //
                     + "WHERE centreId = ?  " //
                     + "AND nonWorkingDay > ? " //
                     + "AND nonWorkingDay < ?",
               new Object[] { new Long(marketCentreId), yyyymmddFormat.format(startDate), //
                     yyyymmddFormat.format(dueDate) });

         Iterator rowIterator = list.iterator();
         while (rowIterator.hasNext()) {
            Map tempRow = (Map) rowIterator.next();

            try {
               Date nonWorkingDay = yyyymmddFormat.parse((String) tempRow.get("NONWORKINGDAY"));

               nonWorkingDays.add(nonWorkingDay);
            } catch (ParseException pe) {

               throw new RuntimeException("Invalid date '" + tempRow.get("NONWORKINGDAY") + "'"
                     + " found in marketCentreNonWorkingDay table");
            }
         }

         Calendar calendarStartDate = Calendar.getInstance();
         calendarStartDate.setTime(startDate);

         Calendar calendarDueDate = Calendar.getInstance();
         calendarDueDate.setTime(dueDate);

         long begin = calendarStartDate.getTimeInMillis();
         long end = calendarDueDate.getTimeInMillis();
         long hours = ((end - begin) / 1000) / 3600;
         int totalDays = (int) hours / 24;
         int currentDateCount = totalDays - nonWorkingDays.size();

         // Check if number of working days required by the user
         // to finalize the repair action is greater than workingDays
         if (currentDateCount > workingDays) {
            return true;
         }
      }
      return false;
   }

   /**
    * Inner class defining a class which compares two hasmaps by host IDs, which
    * are stored in the hashmaps.
    * 
    * 
    */
   public static class HostsHashMapComparator implements Comparator {

      /**
       * @param object1
       *           non <code>null</code>. First HashMap to compare
       * @param object2
       *           non <code>null</code>. Second HashMap to compare
       * @return the result of comparing the hostId of object1 with the hostId
       *         of object2
       */
      @Override
      public int compare(Object object1, Object object2) {
         String obj1Value = (String) ((Map) object1).get("hostId");
         String obj2Value = (String) ((Map) object2).get("hostId");
         return obj1Value.compareTo(obj2Value);
      }
   }

   /**
    * Get a list of LBC details along with some formatted strings for BIC Picker
    * 
    * @param user
    * @param criteria
    * @param limit
    * @return List
    * @throws DataAccessException
    */
   public static List getLBCDetailsWithCriteria(User user, String criteria, long limit)
         throws DataAccessException {
      // Get application context for this customer.
      EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);

      // Get jdbcTemplate to obtain data.
      JdbcTemplate jt = ejbConfig.getJdbcTemplate();
      List lbcList = null;

      String strQuery = "SELECT * FROM localbankcode"; // 1
      String strQueryTail = "";

      if (limit >= 0) {
         String dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
         if (dbVendor.equals("Oracle")) {
            if (!Text.isBlank(criteria)) {
               criteria = "(" + criteria + ") AND ROWNUM <= " + limit;
            } else {
               criteria = "ROWNUM <= " + limit;
            }
         } else if (dbVendor.equals("DB2")) {
            strQueryTail = " FETCH FIRST " + limit + " ROWS ONLY";
         } else if (dbVendor.equals("SqlServer")) {
            strQuery = "SELECT TOP " + limit + " " + strQuery.substring(7);
         } else {
            throw new IllegalStateException("Unsupported Database Vendor'" + dbVendor + "'");
         }

      }

      if (criteria != null) {
         criteria = criteria.replace('*', '%');
         strQuery = strQuery + " WHERE " + criteria;
      }
      strQuery = strQuery + strQueryTail;

      lbcList =
            (List) jt.queryForList(strQuery);
      logger.debug("LBC List: {}", Codec.structuredListToString("lbc list", lbcList));
      lbcCamelCaser.renameList(lbcList);
      List orderedList = new ArrayList();
      if (lbcList.size() > 0) {
         Iterator iter = lbcList.iterator();
         while (iter.hasNext()) {
            Map rows = (Map) iter.next();
            Map row = new LinkedHashMap();
            row.put("DISPLAYVALUE", rows.get("bankCode") + " - " + rows.get("bankName"));
            row.put("BANKCODE", rows.get("bankCode"));
            row.put("SCHEMECODE", rows.get("schemeCode"));
            row.put("COUNTRYCODE", rows.get("countryCode"));
            row.put("BIC", rows.get("bic"));
            row.put("HOSTID", rows.get("hostID"));
            row.put("NETWORK", rows.get("network"));
            row.put("BANKNAME", rows.get("bankName"));
            row.put("BRANCHNAME", rows.get("branchName"));

            String addresses = "";
            if (rows.get("address1") != null) {
               addresses += (String) rows.get("address1");
            }
            if (rows.get("address2") != null) {
               addresses += " " + (String) rows.get("address2");
            }
            if (rows.get("address3") != null) {
               addresses += " " + (String) rows.get("address3");
            }
            row.put("ADDRESS", addresses);

            row.put("REGIONALINDICATOR", rows.get("regionalIndicator"));
            row.put("STATUSINDICATOR", rows.get("statusIndicator"));
            row.put("CLEARINGINDICATOR", rows.get("clearingIndicator"));
            orderedList.add(row);
         }
      }

      logger.debug("LBC List camel case: {}",
            Codec.structuredListToString("lbc list camel case", lbcList));
      return orderedList;
   }

   /**
    * Method isFeatureEnabled
    * 
    * @param hostID
    * @param switchableFeature
    * @param user
    * @return boolean
    */
   public static boolean isFeatureEnabled(String hostID, String switchableFeature, User user) {
      String currentlyOn = "N";

      try {
         // Get application context for this customer.
         EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);

         // Get jdbcTemplate to obtain data.
         JdbcTemplate jt = ejbConfig.getJdbcTemplate();

         List result = (List) jt.queryForList(//
               "SELECT CURRENTLYON " //
                     + "FROM SWITCHABLEFEATURES " //
                     + "WHERE HostID = ? " //
                     + "AND FeatureReference = ?", //
               new Object[] { hostID, switchableFeature });

         if (result.size() != 0) {
            Map row = (Map) result.get(0);
            currentlyOn = (String) row.get("CURRENTLYON");

            if ("Y".equals(currentlyOn)) {
               return true;
            }

            return false;
         }

         logger.warn("Unable to obtain record for feature {} from the "
               + "SWITCHABLEFEATURES table, assuming feature is disabled.", switchableFeature);
      } catch (Exception e) {
         logger.error("Exception encoutered when trying to obtain record for feature {}"
               + " from the SWITCHABLEFEATURES table.", switchableFeature, e);

         return currentlyOn.equals("Y");
      }

      return false;
   }

   /**
    * To get all the BIC from LocalBankCode
    * 
    * @param user
    * @param schemeCode
    * @param bankCode
    * @return list of rows holding the bic
    * @throws DataAccessException
    */
   public static List getBICFromLBC(User user, String schemeCode, String bankCode) {
      // Get application context for this customer.
      JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

      List result = (List) jt.queryForList("SELECT bic " // 1
            + "FROM localbankcode " //
            + "WHERE (schemeCode = ? AND bankCode = ? AND bic IS NOT NULL AND " //
            + "BIC != '') " //
            + "ORDER BY bic ", //
            new Object[] { schemeCode, bankCode });
      return result;

   }

   /**
    * Decode the Base64 encoded password.
    * 
    * @param encryptedString
    *           the password
    * @return String
    */
   private static String decryptPword(String encryptedString) {
      // decode the password
      byte[] encData = Base64.getDecoder().decode(encryptedString);

      // convert the decoded password byte array to string
      encryptedString = new String(encData);

      logger.debug("Password decoded");
      return encryptedString;
   }

}
