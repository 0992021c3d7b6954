package com.oblatro.meridian.userapi.dataaccess;

import com.google.common.collect.MapMaker;
import com.google.common.collect.Maps;
import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.MRUCache;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.ThreadContext;
import com.oblatro.meridian.devtools.timer.Benchmark;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.jexl.eval.EvalException;
import com.oblatro.meridian.jexl.sql.SqlSequence;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.criteria.ConditionData;
import com.oblatro.meridian.messagemanager.criteria.ExpressionTools;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.dataAccess.queryhelpers.DirectionClauseGetter;
import com.oblatro.meridian.messagemanager.dataAccess.queryhelpers.QueryCacheKey;
import com.oblatro.meridian.messagemanager.dataAccess.queryhelpers.QueryDataHandler;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.ValidationException;
import com.oblatro.meridian.messagemanager.tx.TxAwareContext;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.security.Permission;
import com.oblatro.meridian.security.ResourceCriteria;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.util.date.TimestampConverter;
import com.oblatro.meridian.util.sql.ResultSetUtils;

import java.io.IOException;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.jdbc.support.lob.OracleLobHandler;
import org.springframework.stereotype.Repository;

/**
 * Performs queries using the JDBC API; does not use Hibernate.
 */
// CHECKSTYLE:OFF - Don't want check if the flow is too complicated
@SuppressWarnings({"unchecked", "rawtypes"})
@Repository
@Scope("prototype")
public class QueryDA
{

    public static final String _revision = "$Id: QueryDA.java,v 1.217 2014-08-05 11:43:07 builder Exp $";

    // Query categories used when polling for alarms
    private static String[] MENU_NORMAL = new String[] {"O", "I", "G", "A"};
    private static Logger logger = Logger.getLogger(QueryDA.class.getName());
    public static final String AUDIT_TABLE = "AUDITS";
    private static CamelCaser repositoryActionCamelCaser;

    // Field names of batch file messages
    private static String batchFileMessageFields = "messageId,batchFileId,systemArrivalTime,swiftTime,answer," +
        "description,ndf";

    // The CamelCaser used to convert the map names to the equivalent entity
    private static CamelCaser batchFileMessageCamelCaser = new CamelCaser(batchFileMessageFields);

    // Field names of batch file audits
    private static String batchFileAuditsFields = "auditKey, auditDateTime, status, username, filename, narrative";

    // The CamelCaser used to convert the map names to the equivalent entity
    private static CamelCaser batchFileAuditsCamelCaser = new CamelCaser(batchFileAuditsFields);

    // Field names of batch file transfer profiles
    private static String batchFileProfileFields = "transferProfileId, transferProfileName";

    // The CamelCaser used to convert the map names to the equivalent entity
    private static CamelCaser batchFileProfileCamelCaser = new CamelCaser(batchFileProfileFields);

    /**
     * The default user for this class
     */
    private static final String DEFAULT_USER = "SYSTEM";

    /**
     * Lowest queryId of user defined queries.
     */
    private static final int QUERYID = 1000;

    static
    {
        int rowCountCacheSize = Integer.parseInt((String) EjbConfig.getGlobal("rowCountCache.size"));
        int rowCountCacheExpiry = Integer.parseInt((String) EjbConfig.getGlobal("rowCountCache.expiry"));
        rowCountCache = new MRUCache(rowCountCacheSize, rowCountCacheExpiry, null);
        repositoryActionCamelCaser = new CamelCaser("actionName,filterDescription");
    }

    /**
     * Retrieval callback that counts the rows of a query.
     */
    static class RowCountCallback implements MRUCache.RetrievalCallback
    {

        JdbcTemplate jt;
        String sql;
        Object[] params;

        /**
         * Constructor for RowCountCallback
         *
         * @param jt
         * @param sql
         * @param params
         */
        public RowCountCallback(JdbcTemplate jt, String sql, Object[] params)
        {
            this.jt = jt;
            this.sql = sql;
            this.params = params;
        }

        /**
         * @param key
         * @throws NullPointerException
         * @throws IllegalArgumentException
         * @return Object
         */
        @Override
        public Object get(Object key)
        {
            if (key == null)
            {
                throw new NullPointerException("null key");
            }
            if (!(key instanceof String))
            {
                throw new IllegalArgumentException("Expected string, found " + key.getClass().getName());
            }
            return jt.queryForObject(sql, params, Long.class);
        }

    }

    /**
     * Caches count per user query.
     */
    private static MRUCache rowCountCache;

    /**
     * Cache of query data handlers keyed by username and session id.
     */
    private static ConcurrentMap<QueryCacheKey, QueryDataHandler> resultsCache;

    private static final Object resultsCacheLock = new Object();

    /**
     * Checks the alert counts of the active users' queries and caches an alert for each query whose count has
     * been exceeded.
     *
     * @param systemUser The system user
     * @throws DataAccessException
     */
    public static void pollForAlarm(User systemUser) throws DataAccessException
    {
        List alerts = new ArrayList();

        EjbConfig ejbConfig = EjbConfig.getEjbConfig(systemUser);
        SecurityContext securityContext = ejbConfig.getSecurityContext();

        Set users = (Set) ejbConfig.getCachedData("activeUsers");
        if (users == null)
        {
            return;
        }

        Iterator i = users.iterator();
        while (i.hasNext())
        {
            String username = (String) i.next();
            User user = new User();
            user.setCustomerId(systemUser.getCustomerId());
            user.setUsername(username);

            // Check if user has permission to view queries. If not, dont alarm.
            // If they do have view query permission, alarm for any query regardless of underlying
            // resource or resourceCriteria
            if (securityContext.hasPermission(user, "view.hostGroup")
                && securityContext.hasPermission(user, "view.message"))
            {
                // Fetch the user's queries of all host groups that have an alert count set
                String timezone = UserDA.getUserOption(systemUser, "timezone");
                if (timezone == null)
                {
                    timezone = TimeZone.getDefault().getDisplayName();
                }

                List<?> queries =
                    QueryDA.getUserQueries(user, timezone, new Long(-1), true, MENU_NORMAL, true, null);

                Iterator j = queries.iterator();
                while (j.hasNext())
                {
                    Map query = (Map) j.next();
                    long queryCount = QueryDA.getUserQueryCount(user, timezone, query);
                    String alertCount = (String) query.get("alertCount");
                    String queryName = (String) query.get("name");
                    Long queryId = (Long) query.get("queryId");

                    if (queryCount > Long.parseLong(alertCount))
                    {
                        Map alert = new HashMap();

                        alert.put("key", "Q" + queryId.toString());
                        alert.put("user", user.getUsername());
                        alert.put("message", "Query '" + queryName
                            + "' has exceeded " + alertCount + " records; (" + queryCount + " found)");
                        alert.put("level", "medium");
                        alert.put("date", new Date());
                        alerts.add(alert);
                        logger.debug("Setting alert for user '" + user.getUsername() + "' for query '"
                            + queryName + "'");
                    }
                }
            }
        }

        if (alerts != null)
        {
            ejbConfig.setCachedData("alerts", alerts);
        }
    }

    /**
     * Creates a map for each row found. Each map contains the query data plus configuration information
     *
     */
    public static class QueryRowMapper implements RowMapper
    {

        final LobHandler lobHandler;
        String realUsername;
        boolean hasRoleId = false;

        /**
         * Constructor from QueryRowMapper.
         *
         * @param realUsername
         * @param hasRoleId
         * @throws RuntimeException
         */
        public QueryRowMapper(String realUsername, boolean hasRoleId)
        {
            try
            {
                this.realUsername = realUsername;
                this.hasRoleId = hasRoleId;
                lobHandler = new OracleLobHandler();
            }
            catch (Exception e)
            {
                throw new RuntimeException("Could not instantiate lobHandler");
            }
        }

        /**
         * @param rs
         * @param rowNum
         * @throws SQLException
         * @return Object
         */
        @Override
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException
        {
            Map<String, Object> query = new HashMap<String, Object>();

            query.put("queryId", new Long(rs.getLong("QUERYID")));
            query.put("hostGroupId", rs.getObject("GROUPID"));

            String dbUsername = rs.getString("USERNAME");
            if (DEFAULT_USER.equals(dbUsername))
            {
                query.put("username", this.realUsername);
                query.put("systemQuery", true);
            }
            else
            {
                query.put("username", dbUsername);
                query.put("systemQuery", false);
            }

            query.put("name", rs.getString("NAME"));
            query.put("category", rs.getString("CATEGORY"));

            Object obj = rs.getObject("QUERYCRITERIA");

            if (obj instanceof Clob)
            {
                int queryCriteria = rs.findColumn("QUERYCRITERIA");
                query.put("queryCriteria", lobHandler.getClobAsString(rs, queryCriteria));
            }
            else
            {
                query.put("queryCriteria", obj);
            }

            Time alertTime = null;

            Date alertTimeAsDate = rs.getDate("ALERTMINTIME");
            TimestampConverter converter = new TimestampConverter(alertTimeAsDate);

            try
            {
                alertTime = converter.timeValue();
            }
            catch (ParseException e)
            {
                throw new SQLException(e);
            }

            query.put("alertCount", rs.getString("ALERTCOUNT"));
            query.put("alertMinTime", alertTime);
            query.put("autoCount", rs.getLong("AUTOCOUNT") == 1);
            query.put("orderBy", rs.getString("ORDERBY"));

            if (this.hasRoleId)
            {
                Long roleId = new Long(rs.getLong("ROLEID"));
                if (roleId.longValue() != 0)
                {
                    query.put("roleQuery", true);
                }
                else
                {
                    query.put("roleQuery", false);
                }
                query.put("roleId", roleId);
            }
            else
            {
                query.put("roleId", new Long(0));
                query.put("roleQuery", false);
            }

            obj = query.get("hostGroupId");
            if (obj != null)
            {
                query.put("hostGroupId", new Long(((Number) obj).longValue()));
            }

            // Add a placeholder for count so counts can be calculated later
            query.put("count", new Long(-1));

            return query;
        }
    }

    /**
     * Records a benchmark checkpoint if a benchmark is active for this thread.
     *
     * @param checkpointId the name of the checkpoint
     */
    private static void checkpoint(String checkpointId)
    {
        if (ThreadContext.contextExists()
            && ThreadContext.get("ejbBenchmark") != null)
        {
            ((Benchmark) ThreadContext.get("ejbBenchmark")).checkpoint(checkpointId);
        }
    }

    /**
     * Returns the cached query results of the user's session, used to output the result set for the UI view.
     *
     * @param user The logged in user
     * @param resource the query resource
     * @param session - sessionId
     * @param queryId - The ID of the query
     * @param queryNameId queryId
     * @param category queryCategory
     * @param rowFrom - Start Data
     * @param rowTo - Entry High Limit
     * @param messageIds List of message ids that should be updated with new query result
     * @return map holding the rows from rowFrom to rowTo
     * @throws DataAccessException
     */
    public static Map getQueryResults(User user, String resource, String session, Long queryId,
        Long queryNameId, String category, int rowFrom, int rowTo, List<String> messageIds)
        throws DataAccessException
    {
        checkResource(resource);
        Map<String, Object> results = null;
        // Check the cache before retrieving the data.
        QueryCacheKey resultsKey = new QueryCacheKey(user.getUsername(), session);
        if (resultsCache == null || !resultsCache.containsKey(resultsKey))
        {
            results = handleMissingCacheEntry();
        }
        else
        {
            debug("The Results Cache contains the Key.  About to get the results.");
            QueryDataHandler data = resultsCache.get(resultsKey);
            data.setOldQueryID(queryNameId);
            data.setRowFrom(rowFrom);
            data.setRowTo(rowTo);
            data.setMessageIDs(messageIds);

            debug("In getQueryResults.  About call data.getResults.");
            results = data.getResults();
        }

        return results;
    }

    /**
     * @param resource - The query resource
     */
    private static void checkResource(final String resource)
    {
        if (resource == null)
        {
            throw new NullPointerException("Resource cannot be null");
        }

        if (resource.equals("message")
            || resource.equals("audit")
            || resource.equals("batchFile")
            || resource.equals("fileAct")
            || resource.equals("mandate")
            || resource.equals("mandate_exchange")
            || resource.equals("technicalException"))
        {
            return;
        }

        throw new IllegalArgumentException("Unexpected resource '" + resource
            + "' " + "(expecting '" + "message" + "', '" +
            "batchFile" + ", " + "audit"
            + "' or '" + "fileAct" + "' or '" +
            "mandate" + "' or '" +
            "mandate_exchange" + "' or '" +
            "technicalException" + "')");
    }

    private static Map<String, Object> handleMissingCacheEntry()
    {
        logger.warn("Results Cache did not contain the key.  It was probably removed by "
            + "garbage collection.");
        Map<String, Object> results = Maps.newHashMap();
        results.put("rowsFound", new Long(0L));
        results.put("name", "N/A");
        results.put("results", new ArrayList<Map<String, Object>>());
        return results;
    }

    /**
     * Gets the available queries for a customer/user. If a non-null host group id is provided, then only queries
     * specific to that host group and not other groups are returned. If a null host group is specified, then the query
     * must be explicitly NULL and thus apply to all host groups.
     *
     * @param user The logged in user
     * @param userTimezone The timezone for the user
     * @param hostGroupId the database id of the host group
     * @param updateCount if true then update the record count for the returned queries
     * @param queryCategories array of query Categories to display
     * @param alertCount If true then return records based on Alert Count
     * @param availableRoleIdList A list that has users role Id's
     * @return list of maps of the available queries for the customer/user. Map keys are: queryId, customerId, username,
     * name, queryCriteria, groupId, alerCount, alertMinTime, autoCount,orderBy, roleQuery, roleId
     * @throws DataAccessException
     */
    public static List getUserQueries(User user, String userTimezone, Long hostGroupId,
        boolean updateCount, String[] queryCategories, boolean alertCount, List availableRoleIdList)
        throws DataAccessException
    {
        String hostGroupClause;
        String categoryClause = null;
        boolean hasRoleId = false;
        String roleIdClause = null;
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        JdbcTemplate jt = ejbConfig.getJdbcTemplate();

        if (hostGroupId == null)
        {
            hostGroupClause = "QUERYDEFINITIONS.groupId IS NULL ";
        }
        else if (hostGroupId.longValue() == -1)
        {
            hostGroupClause = null;
        }
        else
        {
            hostGroupClause = "QUERYDEFINITIONS.groupId = ? ";
        }

        // Restrict the queries to the requested categories
        if (queryCategories != null && queryCategories.length > 0)
        {
            String placeHolder = QueryDA.createPlaceHolder(queryCategories.length);
            categoryClause = "category IN (" + placeHolder + ")";
        }

        SecurityContext securityContext = ejbConfig.getSecurityContext();
        List roleDetails;
        try
        {
            roleDetails = securityContext.getAllRoleDetails();
            List currentRoleNames = securityContext.getRolesForUser(user.getUsername());

            availableRoleIdList = new ArrayList<Long>();
            // The roleDetails is list of map -
            // Each map has roleId, roleDescription, roleName
            for (int i = 0; i < roleDetails.size(); i++)
            {
                Map role = (Map) roleDetails.get(i);
                String name = (String) role.get("roleName");
                // currentRoleNames holds the names of all the roles of the given user
                if (currentRoleNames.contains(name))
                {
                    availableRoleIdList.add(role.get("roleId"));
                }
            }
        }
        catch (IOException ioe)
        {
            throw (SecurityException) new SecurityException("Could not load security roles for user '"
                + user.getUsername() + "'").initCause(ioe);
        }

        // Get a list of queries.
        Object[] values = null;
        String sql;
        if (availableRoleIdList != null && availableRoleIdList.size() > 0)
        {
            String placeHolder = QueryDA.createPlaceHolder(availableRoleIdList.size());
            roleIdClause = " roleId IN (" + placeHolder + ")";

            sql = "SELECT queryId, customerId, groupId, username, name, category, "
                + " queryCriteria, alertCount, alertMinTime, autoCount, orderBy, roleId"
                + " FROM QUERYDEFINITIONS "
                + " WHERE queryId >= ? "
                + (categoryClause == null ? "" : " AND " + categoryClause)
                + (hostGroupClause == null ? "" : " AND " + hostGroupClause)
                + (alertCount ? " AND alertcount > 0" : "")
                + " AND ("
                + "  (roleId IS NULL AND username IN (?,?)) "
                + "  OR ("
                + roleIdClause
                + ") )"
                + " ORDER BY category, name";

            // Added username for system query since, query has
            // System in database which is replaced by user in resultsrowmapper
            hasRoleId = true;
            if (categoryClause != null && hostGroupClause != null)
            {
                values = buildValuesForUserQueries(queryCategories, hostGroupId, user.getUsername(),
                    availableRoleIdList);
            }
            else if (categoryClause != null && hostGroupClause == null)
            {
                values = buildValuesForUserQueries(queryCategories, null, user.getUsername(),
                    availableRoleIdList);
            }
            else if (categoryClause == null && hostGroupClause != null)
            {
                values = buildValuesForUserQueries(null, hostGroupId, user.getUsername(),
                    availableRoleIdList);
            }
            else
            {
                values = buildValuesForUserQueries(null, null, user.getUsername(), availableRoleIdList);
            }
        }
        else
        {
            sql = "SELECT queryId, customerId, groupId, username, name, category, "
                + "queryCriteria, alertCount, alertMinTime, autoCount, orderBy"
                + " FROM QUERYDEFINITIONS "
                + "WHERE queryId >= ? "
                + (categoryClause == null ? "" : " AND " + categoryClause)
                + (hostGroupClause == null ? "" : " AND " + hostGroupClause)
                + (alertCount ? "AND alertcount > 0" : "")
                + " AND username IN (?, ?)"
                + " ORDER BY category, name";
            hasRoleId = false;
            if (categoryClause != null && hostGroupClause != null)
            {
                values = buildValuesForUserQueries(queryCategories, hostGroupId, user.getUsername(), null);
            }
            else if (categoryClause != null && hostGroupClause == null)
            {
                values = buildValuesForUserQueries(queryCategories, null, user.getUsername(), null);
            }
            else if (categoryClause == null && hostGroupClause != null)
            {
                values = buildValuesForUserQueries(null, hostGroupId, user.getUsername(), null);
            }
            else
            {
                values = buildValuesForUserQueries(null, null, user.getUsername(), null);
            }
        }

        List result = new ArrayList();
        result =
            (List) jt.query(
                sql,
                values,
                (ResultSetExtractor) new RowMapperResultSetExtractor(new QueryRowMapper(user
                    .getUsername(), hasRoleId)));

        // Update the query record count for each query. Step through each query/map returned above and
        // update each with the record count using the user/host group credentials.
        if (hostGroupId != null && hostGroupId.longValue() != -1)
        {
            Iterator i = result.iterator();
            while (i.hasNext())
            {
                Map query = (Map) i.next();
                QueryDA.updateQueryCount(user, userTimezone, query, updateCount);
            }
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("QueryDa.getUserQueries(): sql is \n\n\t" + sql + "\n\n");
        }

        checkpoint("Finished updating query count");
        return result;
    }

    /**
     * Gets the available queries for printing a customer/user. Only queries specific to the given host group are
     * returned.
     *
     * @param user The logged in user
     * @param hostGroupId the database id of the host group
     * @param queryCategories array of query Categories to display
     * @return list of maps of the available queries for the customer/user. Map keys are: queryId, customerId,
     * username, name, queryCriteria, groupId, alerCount, alertMinTime, autoCount,orderBy, roleQuery, roleId
     * @throws DataAccessException
     */
    public static List getPrintQueries(User user, long hostGroupId, String[] queryCategories)
        throws DataAccessException
    {
        String categoryClause = null;

        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        // Restrict the queries to the requested categories
        if (queryCategories != null && queryCategories.length > 0)
        {
            categoryClause = "category IN (" + QueryDA.createPlaceHolder(queryCategories.length) + ")";
        }

        // Get a list of queries.
        Object[] values = null;
        String sql = "SELECT queryId, customerId, groupId, username, name, category, "
            + "queryCriteria, alertCount, alertMinTime, autoCount, orderBy, roleId"
            + " FROM QUERYDEFINITIONS "
            + "WHERE username IN (?,?) "
            + (categoryClause == null ? "" : " AND " + categoryClause)
            + " AND QUERYDEFINITIONS.groupId = ? "
            + " ORDER BY category, name";

        if (categoryClause != null)
        {
            values = buildValuesForPrintQueries(user.getUsername(), queryCategories, hostGroupId);
        }
        else
        {
            values = buildValuesForPrintQueries(user.getUsername(), null, hostGroupId);
        }

        List result = (List) jt.query(sql, values, (ResultSetExtractor) new RowMapperResultSetExtractor(
            new QueryRowMapper(user.getUsername(), true)));

        return result;
    }

    /**
     * Gets all queries for a customer.
     *
     * @param user The logged in user
     * @return list of maps of the available queries for the customer/user. Map keys are: queryId, customerId,
     * username, name, queryCriteria, groupId, alerCount, alertMinTime, autoCount,orderBy
     * @throws DataAccessException
     */
    public static List getAllQueries(User user) throws DataAccessException
    {

        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        // Get all the user defined queries of the customer.
        String sql =
            "SELECT queryId, groupId, username, name, category,  queryCriteria, "
                + "alertCount, alertMinTime, autoCount, orderBy, roleId"
                + " FROM QUERYDEFINITIONS "
                + " WHERE customerId = ? "
                + " AND queryId >= ? "
                + " ORDER BY category, name";

        List result =
            (List) jt.query(
                sql,
                new Object[] {new Long(user.getCustomerId()), new Integer(QUERYID)},
                (ResultSetExtractor) new RowMapperResultSetExtractor(new QueryRowMapper(user
                    .getUsername(), true)));

        return result;
    }

    /**
     * Calculates the total count of messages in the specified query.
     *
     * @param user The logged in user
     * @param userTimezone the timezone for the user
     * @param query Must be constructed on the basis of the data returned from getUserQueries
     * @return the query count value
     * @throws DataAccessException
     */
    public static long getUserQueryCount(User user, String userTimezone, Map query)
        throws DataAccessException
    {

        QueryDA.updateQueryCount(user, userTimezone, query, true);
        return ((Long) query.get("count")).longValue();
    }

    /**
     * Calculates the total count of records in the specified query and stores it under the "count" key.
     *
     * @param user The logged in user
     * @param userTimezone the timezone for the user
     * @param query Must be constructed on the basis of the data returned from getUserQueries
     * @param updateCount if true then run the count query, otherwise take the count from the row count cache
     */
    private static void updateQueryCount(User user, String userTimezone, Map query, boolean updateCount)
    {

        String queryCategory = (String) query.get("category");
        Validate.notNull(queryCategory, "Missing 'category' key in query Map");

        TopLevelExpression expression = null;
        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);

        // Set up the directional clauses based on category
        DirectionClauseGetter directionClauseGetter = new DirectionClauseGetter();
        directionClauseGetter.setQueryCategory(queryCategory);

        String directionClause = directionClauseGetter.get();
        String expressionString = (String) query.get("queryCriteria");

        try
        {
            List parameters = new ArrayList();
            Long hostGroupId = (Long) query.get("hostGroupId");
            String resource = QueryData.getResourceForCategory((String) query.get("category"));
            logger.debug("expression " + resource);
            logger.debug("expression " + expressionString);
            Map dateValues =
                DateUtils.getQueryDateValues(userTimezone,
                    CustomerDA.getMarketCentreSystemDates(user, null),
                    CustomerDA.getCustomerHostGroups(user), hostGroupId);

            expression = ExpressionTools.stringToExpression(expressionString);
            StringBuffer sqlWhere =
                new StringBuffer(ExpressionTools.expressionToSql(ejbConfig, resource,
                    expression, parameters, dateValues));
            sqlWhere = new StringBuffer(Text.unescapeJavaStrings(sqlWhere.toString()));
            sqlWhere =
                new StringBuffer("(" + sqlWhere + ")"
                    + (resource.equals("message")
                        ? " AND (messages.customerId = " + user.getCustomerId() + ")"
                        : ""));

            // Construct a list of all promptable fields
            QueryData queryData =
                ExpressionTools.expressionToQueryData(ejbConfig, resource, expression, dateValues);
            List conditions = queryData.getConditions();
            List promptableFields = new ArrayList();

            Iterator j = conditions.iterator();
            while (j.hasNext())
            {
                ConditionData condition = (ConditionData) j.next();
                if (condition.isPromptable())
                {
                    Map fields = new HashMap();
                    fields.put("fieldName", condition.getFieldName());
                    fields.put("fieldDataType", condition.getFieldDataType());
                    fields.put("operator", condition.getOperator());
                    fields.put("currency", condition.getCurrency());
                    fields.put("marketCentreId", condition.getMarketCentreIdOne());
                    fields.put("value", condition.getValueOne());
                    promptableFields.add(fields);
                }
            }
            if (promptableFields.size() > 0)
            {
                query.put("fields", promptableFields);
                query.put("promptable", "true");
            }

            String fromClause = null;

            boolean hasComponentDetails =
                (Boolean) ejbConfig.getCachedData("componentDetailsAvailable");

            // Check if componentDetails is searched for.
            if (sqlWhere.indexOf("componentTrn") == -1)
            {
                hasComponentDetails = false;
            }

            if (query.get("category").equals("A"))
            {
                fromClause = AUDIT_TABLE;
            }

            else if (QueryData.isCategoryFileAct((String) query.get("category")))
            {
                fromClause =
                    "FILEACTTRANSFERQUERY";

                // Check if this is an ever query
                if (expressionString.indexOf("ever(") > 0)
                {
                    fromClause = "FILEACTTRANSFERQUERYEVER";
                }
            }
            else if (QueryData.isCategoryBatchFile((String) query.get("category")))
            {
                fromClause = "batchFile";
            }
            else if (QueryData.isCategoryMandate((String) query.get("category")))
            {
                fromClause =
                    "mandate";
            }
            else if (QueryData.isCategoryTechnicalException((String) query.get("category")))
            {
                fromClause =
                    "technicalError";
            }
            else if (hasComponentDetails)
            {
                fromClause =
                    "messages LEFT OUTER JOIN componentDetails ON (messages.messageId = componentDetails.messageId) ";
            }
            else
            {
                fromClause = "messages";
            }

            SecurityContext securityContext = ejbConfig.getSecurityContext();
            String permissionName = null;
            if (resource.equals("message"))
            {
                permissionName = "view.message";
            }
            else if (resource.equals("audit"))
            {
                permissionName = "view.audit";
            }
            else if (resource.equals("fileAct"))
            {
                permissionName = "view.message";
            }
            else if (resource.equals("batchFile"))
            {
                permissionName = "view.message";
            }
            else if (resource.equals("mandate"))
            {
                permissionName = "view.mandate";
            }
            else if (resource.equals("technicalException"))
            {
                permissionName = "view.message";
            }

            // If security context says they cannot access this resource, choke
            List permissions = securityContext.getPermissions(user, permissionName);

            if (permissions.size() == 0)
            {
                throw new SecurityException("User '" + user.getUsername()
                    + "' does not have '" + permissionName + "' permission; "
                    + "cannot view queries on resource '" + resource
                    + "' (queryId=" + query.get("queryId") + ")");
            }

            // Retrieve resourceCriteria; concatenate and add to criteria
            String sqlSecurity = "";

            Iterator i = permissions.iterator();
            while (i.hasNext())
            {
                Permission permission = (Permission) i.next();
                ResourceCriteria criteria = permission.getResourceCriteria();
                if (criteria == null)
                {
                    sqlSecurity = "";
                    break;
                }
                else
                {
                    String sqlString = null;

                    try
                    {
                        expression = ExpressionTools.stringToExpression(criteria.getCriteriaString());
                        parameters = new ArrayList();
                        hostGroupId = (Long) query.get("hostGroupId");
                        resource = QueryData.getResourceForCategory((String) query.get("category"));
                        dateValues =
                            DateUtils.getQueryDateValues(userTimezone,
                                CustomerDA.getMarketCentreSystemDates(user, null),
                                CustomerDA.getCustomerHostGroups(user), hostGroupId);
                        sqlString =
                            ExpressionTools.expressionToSql(ejbConfig, resource, expression,
                                parameters, dateValues);
                    }
                    catch (ParseException pe)
                    {
                        throw (IllegalStateException) new IllegalStateException(
                            "Unable to parse criteriaString '"
                                + criteria.getCriteriaString() + "' for queryId '"
                                + query.get("queryId") + "'").initCause(pe);
                    }

                    sqlSecurity +=
                        (sqlSecurity.equals("") ? "" : " OR ") + "(" + sqlString + ")";
                }
            }

            if (sqlSecurity.length() != 0)
            {
                sqlWhere.append(" AND (" + sqlSecurity + ")");
            }

            // Identify the host group id -- if any -- so we can append a useful host clause to the sql
            String hostSql = "";
            if (hostGroupId != null)
            {
                List hostGroups = null;
                Map hostGroup = null;

                // If we get passed "All" host groups (i.e. 0) then construct host criteria using customer data
                if (hostGroupId.longValue() == 0)
                {
                    hostGroups = CustomerDA.getCustomerHostGroups(user);
                    // Collect the hosts of every group of the customer
                    for (Iterator hostGroupIter = hostGroups.iterator(); hostGroupIter.hasNext();)
                    {
                        hostGroup = (Map) hostGroupIter.next();
                        for (Iterator j1 = ((List) hostGroup.get("hosts")).iterator(); j1
                            .hasNext();)
                        {
                            String host = (String) ((Map) j1.next()).get("hostId");
                            hostSql += ",'" + Text.sanitizeForSql(host) + "'";
                        }
                    }
                }
                else
                {
                    // Get the host group by looking up user cached map of accessible host groups by id
                    hostGroups = (List) ejbConfig.getCachedData("hostGroups");
                    hostGroup = (Map) Codec.getStructuredListItem(hostGroups, "hostGroupId", hostGroupId.longValue());

                    if (hostGroup == null)
                    {
                        throw new IllegalStateException("Cannot retrieve hostGroup with id '"
                            + hostGroupId + "'");
                    }

                    // Now get each host within that group
                    for (Iterator j1 = ((List) hostGroup.get("hosts")).iterator(); j1.hasNext();)
                    {
                        String host = (String) ((Map) j1.next()).get("hostId");
                        hostSql += ",'" + Text.sanitizeForSql(host) + "'";
                    }
                }

                if (hostSql.length() == 0)
                {
                    logger.warn("Host group id '" + hostGroupId
                        + "' has no hosts assigned to it - returning empty result to user");
                }
                else
                {
                    // Chop the leading comma in the list of hosts
                    hostSql = hostSql.substring(1);

                    if (resource.equals("message"))
                    {
                        sqlWhere.append(" AND (messages.hostId IN (" + hostSql + "))");
                    }
                    if (resource.equals("batchFile")
                    && hostGroupId > 0)
                    {
                        sqlWhere.append(" AND (hostGroupID IN (" + hostGroupId + "))");
                        String databaseVendor =
                            DatasourceContext.getPaymentManagerDatabaseVendor().toString();
                        sqlWhere = new StringBuffer(convertStringToDate(sqlWhere.toString(), databaseVendor));
                    }
                }
            }

            sqlWhere.append(directionClause);

            String sql =
                "SELECT COUNT(*) FROM " + fromClause + " WHERE " + sqlWhere;

            if (resource.equals("message"))
            {
                sql = sql + " AND (inTransit IS NULL) ";
            }

            // Generate a sql string with parameters embedded
            String sqlKey = sql;
            for (int j1 = 0, paramIdx = 0; j1 < sqlKey.length(); j1++)
            {
                if (sqlKey.charAt(j1) == '?')
                {
                    String param = (String) parameters.get(paramIdx);
                    sqlKey =
                        sqlKey.substring(0, j1) + param + sqlKey.substring(j1 + 1);
                    j1 += param.length();
                    paramIdx++;
                }
            }

            // Ensure uniqueness across active and archive tables
            if (QueryData.isCategoryArchive(queryCategory))
            {
                sqlKey = "ARCHIVE:" + sqlKey;
            }

            if (updateCount)
            {
                // Copy variables to "final" ones, so that we can capture them in
                // the lambda expression
                final String useSql = sql;
                final String useSqlKey = sqlKey;
                final Object[] usePamArray = parameters.toArray();

                Callable<Long> callable = () ->
                {
                    final JdbcTemplate jt = DatasourceContext.getMessageManagerJdbcTemplate();
                    RowCountCallback rowCountCallback = new RowCountCallback(jt, useSql, usePamArray);
                    Long rowCount = (Long) rowCountCallback.get(useSqlKey);
                    return rowCount;
                };

                TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);
                if (QueryData.isCategoryArchive(queryCategory))
                {
                    query.put("count", txAwareTemplate
                        .executeRequiresNew(TxAwareContext.useArchiveTxType(), callable));
                }
                else
                {
                    query.put("count", txAwareTemplate.execute(callable));
                }
                return;
            }

            Long rowCount = (Long) rowCountCache.getNoCallback(sqlKey);

            if (rowCount != null)
            {
                query.put("count", new Long(rowCount.longValue()));
            }
        }
        catch (RuntimeException re)
        {
            // JdbcTemplate will wrap SQLExceptions in runtime exceptions of varying sorts, so
            // "connection not responding" type exceptions will come from here:
            logger.error("Problem retrieving query count for expression '" + expressionString + "'", re);
            query.put("count", new Long(-1));
        }
        catch (Exception ex)
        {
            logger.error("Problem retrieving query count for expression '" + expressionString + "'", ex);
            query.put("count", new Long(-1));
        }
    }

    /**
     * Inserts a new query into the repository.
     *
     * @param user The logged in user
     * @param query map of query attributes key is: the name of the attribute, value is: value of the attribute
     * attributes:
     * <ul>
     * <li>username
     * <li>systemQuery
     * <li>groupId
     * <li>name
     * <li>category
     * <li>expression
     * <li>alertCount
     * <li>alertMinTime
     * <li>autoCount
     * <li>orderBy
     * <li>roleId - the id of the role associated with the query (can be null or not)
     * </ul>
     * @throws DataAccessException
     * @throws ValidationException
     */
    public static void insertUserQuery(User user, Map query) throws ValidationException,
        DataAccessException
    {

        if (user == null)
        {
            throw new NullPointerException("Null user");
        }
        if (query == null)
        {
            throw new NullPointerException("Null query");
        }

        EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
        String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();

        JdbcTemplate jt = ejbConfig.getJdbcTemplate();
        String sql;

        // Get the user name, this passed in the query record in position username
        String username = (String) query.get("username");
        Boolean systemQuery = (Boolean) query.get("systemQuery");

        if (systemQuery != null && systemQuery)
        {
            username = DEFAULT_USER;
        }

        Long groupIdLong = new Long((String) query.get("groupId"));

        // Check for duplicate names.
        long duplicates =
            ((Long) jt
                .queryForObject(
                    "SELECT COUNT(*) FROM queryDefinitions "
                        + "WHERE customerId = ? "
                        + "AND username = ? "
                        + "AND groupId = ? "
                        + "AND category = ? "
                        + "AND name = ?",
                    new Object[] {new Long(user.getCustomerId()), // customerId
                        username, // username
                        groupIdLong, // hostGroupId
                        query.get("category"), query.get("name"), // name
                    },
                    new int[] {Types.NUMERIC, Types.VARCHAR, Types.NUMERIC,
                        Types.VARCHAR, Types.VARCHAR,}, Long.class)).longValue();

        if (duplicates > 0)
        {
            throw new ValidationException("name", "Duplicate name",
                "A query with the name '" + query.get("name")
                    + "' already exists for this user/hostgroup/category combination",
                1);
        }

        if (vendor.equals("SqlServer"))
        {
            sql =
                "INSERT INTO queryDefinitions (customerId, groupId, username,  name, category, "
                    + "queryCriteria, alertCount, alertMinTime, autoCount, orderBy, roleId)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }
        else
        {
            sql =
                SqlSequence.translateSql("INSERT INTO queryDefinitions " + "({COL:queryId}, customerId, groupId, username,  name, category, "
                    + "queryCriteria, alertCount, alertMinTime, autoCount, orderBy, roleId)"
                    + " VALUES ({SEQ:seq_queryDefinitions}, ?, ?, ?, ?, ?, ?, ?, "
                    + "?, ?, ?, ?)", vendor);
        }

        Long roleId = null;
        if ( (query.get("roleId") != null)
            && !(query.get("roleId").equals("")) && !(query.get("roleId").equals("0")) )
        {
            Object obj = query.get("roleId");
            if (obj instanceof String)
            {
                roleId = new Long((String) query.get("roleId"));
            }
            else if (obj instanceof Long)
            {
                roleId = (Long) query.get("roleId");
            }

            if (roleId.intValue() == 0)
            {
                roleId = null;
            }
        }

        jt
            .update(
                sql,
                new Object[] {new Long(user.getCustomerId()), // customerId
                    groupIdLong, // hostGroupId
                    username, // username
                    query.get("name"), // name
                    query.get("category"), query.get("expression"), // queryCriteria
                    query.get("alertCount"), // alertCount
                    DateUtils.getSqlTime(query.get("alertMinTime")), // alertMinTime
                    new Long(((Boolean) query.get("autoCount")).booleanValue() ? 1 : 0), // autoCount
                    query.get("orderBy"), // orderBy
                    roleId, // roleId
                },
                new int[] {Types.NUMERIC, Types.NUMERIC, Types.VARCHAR, Types.VARCHAR,
                    Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.TIME,
                    Types.NUMERIC, Types.VARCHAR, Types.NUMERIC,});
    }

    /**
     * Copies a query for the specified user.
     *
     * @param user The logged in user
     * @param queryId the queryId of the query
     * @param pNewQueryName The Name to be saved for the new copied query, if null will automatically
     * give a new name.
     * @return the name of the query passed in if the new name is too long or already exists, otherwise null.
     * @throws DataAccessException
     */
    public static String copyUserQuery(User user, Long queryId, String pNewQueryName)
        throws DataAccessException
    {
        if (user == null)
        {
            throw new NullPointerException("Null user");
        }
        if (queryId == null)
        {
            throw new NullPointerException("Null queryId");
        }

        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        String oldQueryName;

        // Get the query to copy from
        Map query = getQuery(user, queryId);
        Object obj = query.get("alertCount");

        if (obj != null && obj instanceof String)
        {
            query.put("alertCount", new Long((String) query.get("alertCount")));
        }

        oldQueryName = (String) query.get("name");
        String newQueryName;
        if (pNewQueryName == null)
        {
            int copyCount = 1;
            boolean exists = false;
            do
            {
                // Append the string "Copy of " to the query Name.
                newQueryName =
                    (copyCount == 1 ? "Copy of " + oldQueryName : oldQueryName + "_" + copyCount);

                // Check to see if the name exists for this user and SYSTEM
                List checkForQuery =
                    jt.queryForList(
                        "SELECT queryId FROM queryDefinitions "
                            + "WHERE customerId = ? "
                            + "AND  username IN (?,?) "
                            + "AND name = ?",
                        new Object[] {new Long(user.getCustomerId()), user.getUsername(),
                            DEFAULT_USER, // username
                            newQueryName,});
                copyCount++;

                // If a query was found repeat again
                exists = checkForQuery.size() > 0;
            } while (exists);
        }
        else
        {
            newQueryName = pNewQueryName;
        }

        // the user has exceeded the length of the query for Query Save
        if (newQueryName.length() > 50)
        {
            return oldQueryName;
        }
        query.put("name", newQueryName);
        query.put("owner", user.getUsername());
        query.put("groupId", query.get("hostGroupId").toString());
        query.put("expression", query.get("queryCriteria"));
        try
        {
            insertUserQuery(user, query);
        }
        catch (ValidationException ve)
        {
            return oldQueryName;
        }
        return null;
    }

    /**
     * Updates the attributes of an existing query.
     *
     * @param user The logged in user
     * @param query Query details
     * @throws ValidationException
     * @throws DataAccessException
     */
    public static void updateUserQuery(User user, Map<String, Object> query)
        throws ValidationException, DataAccessException
    {
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        // Get the user name, this passed in the query record in position username
        String username = (String) query.get("username");
        Boolean systemQuery = (Boolean) query.get("systemQuery");
        if (systemQuery != null && systemQuery)
        {
            username = DEFAULT_USER;
        }

        // Check for duplicate names.
        long duplicates =
            ((Long) jt
                .queryForObject(
                    "SELECT COUNT(*) FROM queryDefinitions "
                        + "WHERE queryId <> ? "
                        + "AND customerId = ? "
                        + "AND username = ? "
                        + "AND groupId = ? "
                        + "AND category = ? "
                        + "AND name = ?",
                    new Object[] {query.get("queryId"), // queryId
                        new Long(user.getCustomerId()), // customerId
                        username, // username
                        new Integer((String) query.get("groupId")), // hostGroupId
                        query.get("category"), // Category.
                        query.get("name"), // name
                    }, Long.class)).longValue();

        if (duplicates > 0)
        {
            throw new ValidationException("name", "Duplicate name",
                "A query with the name '" + query.get("name")
                    + "' already exists for this user/hostgroup/category combination",
                1);
        }

        // Identify the roleId
        Long roleId = null;
        if ( (query.get("roleId") != null)
            && !(query.get("roleId").equals("")) && !(query.get("roleId").equals("0")) )
        {
            roleId = new Long((String) query.get("roleId"));
        }

        // update query
        jt.update("UPDATE queryDefinitions "
            + "SET customerId = ?, "
            + "groupId = ?, "
            + "username = ?, "
            + "name = ?, "
            + "category = ?, "
            + "queryCriteria = ?, "
            + "alertCount = ?, "
            + "alertMinTime = ?, "
            + "autoCount = ?, "
            + "orderBy = ?, "
            + "roleId = ? "
            + "WHERE QUERYID = ?",
            new Object[] {new Long(user.getCustomerId()), // customerId
                new Long((String) query.get("groupId")), // hostGroupId
                username, // username
                query.get("name"), // name
                query.get("category"), query.get("expression"), // queryCriteria
                query.get("alertCount"), // alertCount
                DateUtils.getSqlTime(query.get("alertMinTime")), // alertMinTime
                new Long(((Boolean) query.get("autoCount")).booleanValue() ? 1 : 0), // autoCount
                query.get("orderBy"), // orderBy
                roleId, // Role Id
                query.get("queryId"), // queryId
            },
            // types
            new int[] {Types.NUMERIC, Types.NUMERIC, Types.VARCHAR, Types.VARCHAR,
                Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.TIME, Types.NUMERIC,
                Types.VARCHAR, Types.NUMERIC, Types.NUMERIC,});
    }

    /**
     * Deletes the specified query.
     *
     * @param user The logged in user
     * @param queryId The queryId of the query to delete
     */
    public static void deleteUserQuery(User user, Long queryId)
    {
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        jt.update("DELETE FROM queryDefinitions "
            + "WHERE queryId = ?", new Object[] {queryId});
    }

    /**
     * Prepares for extracting query data.
     *
     * @param user The user
     * @param resource the query resource
     * @param session the session id
     * @param queryId the original query
     * @param hostGroupId the host group Id
     * @param maxRows the maximum rows to return
     * @param whereClause the where clause
     * @param orderbyClause the orderby clause
     * @param category the query category
     * @param sqlParams the SQL parameters
     * @return the new queryId
     */
    public static Long prepareQueryData(User user, String resource, String session, Long queryId,
        Long hostGroupId, Long maxRows, String whereClause, String orderbyClause, String category,
        List sqlParams)
    {
        if (resultsCache == null)
        {
            synchronized (resultsCacheLock)
            {
                if (resultsCache == null)
                {
                    resultsCache =
                        new MapMaker().initialCapacity(UserDA.countUsers(user)).makeMap();
                }
            }
        }

        final QueryCacheKey resultsKey = new QueryCacheKey(user.getUsername(), session);
        if (resultsCache.containsKey(resultsKey))
        {
            debug("In prepareQueryData; key is already in cache; removing key: "
                + resultsKey.toString());
            resultsCache.remove(resultsKey);
        }

        debug("In prepareQueryData.  About to run the QueryDataHandler.");

        QueryDataHandler data =
            new QueryDataHandler(user, resource, session, queryId, hostGroupId, maxRows,
                whereClause, orderbyClause, category, sqlParams);

        data.prepare();
        resultsCache.put(resultsKey, data);

        return data.getQueryID();
    }

    /**
     * Retrieves details of a customer's query given its <code>queryId</code>.
     *
     * @param user The user
     * @param queryId the query Id
     * @return a map of query values
     * @throws DataAccessException
     */
    public static Map<String, String> getQuery(User user, Long queryId)
        throws DataAccessException
    {
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        return getQuery(user, queryId, jt);
    }

    /**
     * Retrieves details of a customer's query given its <code>queryId</code>.
     *
     * @param user The user
     * @param queryId the query Id
     * @param jt the JDBC template
     * @return a map of query values
     * @throws DataAccessException if there is not exactly one matching query
     */
    public static Map<String, String> getQuery(User user, Long queryId, JdbcTemplate jt)
        throws DataAccessException
    {
        if (user == null)
        {
            throw new NullPointerException("null user");
        }
        if (queryId == null)
        {
            throw new NullPointerException("null queryId");
        }

        String sql =
            "SELECT queryId, groupId, customerId, username, name, "
                + "category, queryCriteria,   "
                + "alertCount, alertMinTime, autoCount, orderBy, roleId "
                + "FROM QUERYDEFINITIONS "
                + "WHERE queryId = ?";

        List result =
            (List) jt.query(sql, new Object[] {queryId}, (ResultSetExtractor) new RowMapperResultSetExtractor(
                new QueryRowMapper(user.getUsername(), true)));

        Map<String, String> query = (Map) DataAccessUtils.requiredUniqueResult(result);

        return query;
    }

    /**
     * Retrieves Id of a customer's query given its name.
     *
     * @param user The user
     * @param name the query name
     * @return the queryId as a String, or null if it could not be retrieved
     * @throws DataAccessException
     */
    public static String getQueryIdByName(User user, String name) throws DataAccessException
    {
        if (user == null)
        {
            throw new NullPointerException("Null user");
        }
        if (name == null)
        {
            throw new NullPointerException("Null query name");
        }

        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();
        String id;

        String sql = "SELECT queryId FROM QUERYDEFINITIONS WHERE name = ?";
        try
        {
            id = String.valueOf(jt.queryForObject(sql, new Object[] {name}, Long.class));
        }
        catch (DataAccessException e)
        {
            logger.warn("Query definition not found for name " + name);
            id = null;
        }

        return id;
    }

    /**
     * Get the Repository Actions
     *
     * @param user the logged in user
     * @return a map of method names and friendly description
     * @throws DataAccessException
     */
    public static Map getActionDescriptions(User user) throws DataAccessException
    {

        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        String sql = "SELECT actionName, filterDescription FROM repositoryAction";

        List resultRows = jt.queryForList(sql);
        repositoryActionCamelCaser.renameList(resultRows);

        HashMap result = new HashMap();
        for (Iterator i = resultRows.iterator(); i.hasNext();)
        {
            Map resultRow = (Map) i.next();

            result.put(resultRow.get("actionName"), resultRow.get("filterDescription"));
        }

        return result;
    }

    /**
     * Looks up a list of parties which match the beginning of the specified partial name.
     *
     * @param user Username of the logged in user
     * @param partyPartialName The partial name of this party
     * @return a list of maps, keys are partyId, partyShortName
     * @throws DataAccessException
     */
    public static List getPartiesList(User user, String partyPartialName) throws DataAccessException
    {
        if (user == null)
        {
            throw new NullPointerException("null user");
        }

        EjbConfig.getEjbConfig(user);
        // The database vendor decides how the row limit is written
        String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
        boolean isOracle = vendor.equals("Oracle");

        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        String sql = null;

        if (isOracle)
        {
            sql = "SELECT partyId,partyShortName FROM parties WHERE partyShortName like ? and rownum <= 20"
                + " and isCounterParty = 'Y' order by partyShortName ";

        }
        else
        {
            sql =
                "SET ROWCOUNT 20 SELECT partyId,partyShortName FROM parties WHERE partyShortName like ? "
                    + "and isCounterParty = 'Y' order by partyShortName SET ROWCOUNT 0";
        }

        List result = jt.queryForList(sql, new Object[] {partyPartialName + "%"});

        // lowercase columnnames
        CamelCaser camelCaser = new CamelCaser("partyId,partyShortName");
        camelCaser.renameList(result);

        return result;
    }

    /**
     * Delete all query results whose sessionID doesn't appear in the supplied list.
     *
     * @param user The logged in user
     * @param activeList is the list of active sessions from Active Users page
     */
    public static void deleteInactiveSessionQueryResults(User user, List activeList)
    {
        debug("In deleteInactiveSessionQueryResults.  List of sessions follows");

        if (logger.isDebugEnabled())
        {
            debug(Codec.structuredListToString("Sessions", activeList));
        }
        if (resultsCache != null)
        {
            for (QueryCacheKey key : resultsCache.keySet())
            {
                if (!activeList.contains(key.getSessionID()))
                {
                    debug("About to remove cache entry for key " + key);
                    resultsCache.remove(key);
                }
            }
        }
    }

    /**
     * Delete all query results that has the sessionID.
     *
     * @param user The logged in user
     * @param sessionId the session id whose results are removed
     */
    public static void deleteInactiveSessionQueryResults(User user, String sessionId)
    {
        debug("In deleteInactiveSessionQueryResults.  User is " + user.getUsername()
            + "; sessionID is " + sessionId);

        if (resultsCache != null)
        {
            for (QueryCacheKey key : resultsCache.keySet())
            {
                if (key.getSessionID().equals(sessionId))
                {
                    debug("Removing a cache entry for key " + key.toString());
                    resultsCache.remove(key);
                }
            }
        }
    }

    /**
     * Clears all cached query results.
     *
     * @param user The logged in user
     */
    public static void deleteQueryResults(User user)
    {
        if (resultsCache != null)
        {
            debug("In deleteQueryResults about to clear cache.");
            resultsCache.clear();
        }
    }

    /**
     * builds up and executes the insert statements.
     *
     * @param rs resultset
     * @param tableName the table to insert into
     * @param ctr the value used for a sequenceId column
     * @param jt jdbcTemplate
     * @return Integer
     */
    public static Integer getInsertColumns(ResultSet rs, String tableName, int ctr, JdbcTemplate jt)
    {

        StringBuffer sb = new StringBuffer();
        List columnList = new ArrayList();
        List valueList = new ArrayList();

        try
        {
            ResultSetMetaData rsmd = rs.getMetaData();

            for (int i = 1; i <= rsmd.getColumnCount(); i++)
            {
                columnList.add(rsmd.getColumnName(i));

                int columnType = ResultSetUtils.getColumnType(rs, i);

                if (((columnType == Types.VARCHAR)
                    || (columnType == Types.CHAR) || (columnType == Types.LONGVARCHAR)
                    || (columnType == Types.BLOB) || (columnType == Types.CLOB)
                    || (columnType == Types.LONGVARBINARY) || (columnType == Types.TIME)
                    || (columnType == Types.TIMESTAMP) || (columnType == Types.BINARY))
                    && (rs.getObject(rsmd.getColumnName(i)) != null))
                {
                    // VAR -typed column, add single quotes !
                    Object data = rs.getObject(rsmd.getColumnName(i));

                    // Need to fix for if the string contains a single quote
                    // need to change this to two single quotes
                    if (data instanceof String)
                    {
                        data = ((String) data).replace("'", "''");
                    }

                    valueList.add("'" + data + "'");
                }
                else
                {
                    String cName = rsmd.getColumnName(i);

                    if (cName.equalsIgnoreCase("sequenceId"))
                    {
                        valueList.add(new Long(ctr));
                    }
                    else
                    {
                        valueList.add(rs.getObject(cName));
                    }
                }
            }

            sb.append("insert into " + tableName + " (").append(
                Text.join(columnList, ",") + ")").append(" values(")
                .append(Text.join(valueList, ",")).append(")");

            // do the insert
            jt.execute(sb.toString());

            logger.debug("Executed Query: " + sb.toString());
        }
        catch (SQLException se)
        {
            logger.debug(se);
        }

        return new Integer(ctr);
    }

    /**
     * Executes the given statements as one batch update.
     *
     * @param statementList the SQL statements
     * @param jt jdbcTemplate
     */
    public static void insertList(List statementList, JdbcTemplate jt)
    {
        logger.debug("Doing insert using Batch update...");
        Iterator i = statementList.iterator();
        String[] statementStr = new String[statementList.size()];
        int ctr = 0;

        while (i.hasNext())
        {
            String tempStr = (String) i.next();

            logger.debug("Executing: " + tempStr);
            statementStr[ctr] = tempStr;
            ctr++;
        }

        jt.batchUpdate(statementStr);
    }

    /**
     * Writes out the message to log4j.
     *
     * @param s Message to be written
     */
    private static void debug(String s)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug(QueryDA.class.getName() + ": " + s);
        }
    }

    /**
     * Wraps the date columns of the where clause in the vendor's string to date conversion. Only ORACLE, SQL SERVER
     * and DB2 are supported.
     *
     * @param whereClause, where clause string
     * @param databaseVendor , database vendor string
     * @return whereClause string concatenated with date
     * @throws EvalException when database vendor is neither of ORACLE, SQL SERVER or DB2
     */
    private static String convertStringToDate(String whereClause, String databaseVendor)
    {
        if (databaseVendor.equalsIgnoreCase("ORACLE"))
        {
            if (whereClause.contains("dateTimeReceived"))
            {
                whereClause =
                    whereClause.replace("dateTimeReceived",
                        "(TO_DATE(dateTimeReceived, 'dd/mm/yyyy:HH24:mi:ss'))");
            }
            if (whereClause.contains("dateTimeRejected"))
            {
                whereClause =
                    whereClause.replace("dateTimeRejected",
                        "(TO_DATE(dateTimeRejected, 'dd/mm/yyyy:HH24:mi:ss'))");
            }

        }
        else if (databaseVendor.equalsIgnoreCase("SQLSERVER"))
        {
            // using style 131 to convert the date
            if (whereClause.contains("dateTimeReceived"))
            {
                whereClause =
                    whereClause.replace("dateTimeReceived",
                        "(CONVERT(datetime, dateTimeReceived, 131))");
            }
            if (whereClause.contains("dateTimeRejected"))
            {
                whereClause =
                    whereClause.replace("dateTimeRejected",
                        "(CONVERT(datetime, dateTimeRejected, 131))");
            }

        }
        else if (databaseVendor.equalsIgnoreCase("DB2"))
        {
            if (whereClause.contains("dateTimeReceived"))
            {
                whereClause =
                    whereClause.replace("dateTimeReceived",
                        "(TIMESTAMP_FORMAT(dateTimeReceived, 'dd/mm/yyyy HH24:mi:ss'))");
            }
            if (whereClause.contains("dateTimeRejected"))
            {
                whereClause =
                    whereClause.replace("dateTimeRejected",
                        "(TIMESTAMP_FORMAT(dateTimeRejected, 'dd/mm/yyyy HH24:mi:ss'))");
            }
        }
        else
        {
            throw new EvalException("Do not know how to express date constants in database type '"
                + databaseVendor + "'");
        }

        return whereClause;
    }

    /**
     * @param numberOfValues has the count of list values for which the place holders are to be formed
     * @return String has the placeholder string. Eg: "?,?,?"
     */
    private static String createPlaceHolder(int numberOfValues)
    {

        String placeHolder = "";
        for (int i = 0; i < numberOfValues; i++)
        {
            placeHolder += "?";
            if (i < numberOfValues - 1)
            {
                placeHolder += ",";
            }
        }
        return placeHolder;
    }

    /**
     * @param userName Username
     * @param queryCategories list of query categories
     * @param hostGroupId host group Id
     * @return the list of values for system queries, user queries, query categories and host group Id.
     */
    private static Object[] buildValuesForPrintQueries(String userName,
        String[] queryCategories, Long hostGroupId)
    {

        int index = 0;
        ArrayList obj = new ArrayList();
        obj.add(index, DEFAULT_USER);

        index++;
        obj.add(userName);

        index++;
        // Adding query Categories to display

        if (queryCategories != null)
        {
            for (int x = 0; x < queryCategories.length; x++)
            {
                obj.add(queryCategories[x]);
                index++;
            }
        }

        if (hostGroupId != null)
        {
            obj.add(hostGroupId);
        }

        return obj.toArray();
    }

    /**
     * @param queryCategories list of query categories
     * @param hostGroupId host group Id
     * @param userName user name
     * @param availableRoleIdList available role id list
     * @return the list of values for queryid, query categories, host group Id, system queries, user queries and
     * role id's available.
     */
    private static Object[] buildValuesForUserQueries(String[] queryCategories, Long hostGroupId,
        String userName, List availableRoleIdList)
    {

        // Adding queryid to query statement.
        int index = 0;
        ArrayList obj = new ArrayList();
        obj.add(index, new Integer(QueryDA.QUERYID));

        index++;
        // Adding query Categories to display

        if (queryCategories != null)
        {
            for (int x = 0; x < queryCategories.length; x++)
            {
                obj.add(queryCategories[x]);
                index++;
            }
        }

        if (hostGroupId != null)
        {
            obj.add(hostGroupId);
            index++;
        }
        obj.add(DEFAULT_USER);

        index++;
        obj.add(userName);

        index++;
        if (availableRoleIdList != null && availableRoleIdList.size() > 0)
        {
            for (Iterator j = availableRoleIdList.iterator(); j.hasNext();)
            {
                obj.add(new Long(((Number) j.next()).longValue()));
                index++;
            }
        }

        return obj.toArray();
    }

}
// CHECKSTYLE:ON
