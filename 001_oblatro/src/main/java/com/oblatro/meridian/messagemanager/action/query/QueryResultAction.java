/*
 * Runs a stored query for the current user and turns one page of its rows into a display-ready
 * table for a Struts view. On the first request, which has no pageNumber parameter, it builds a
 * SQL where clause from the stored criteria. It applies prompted values, a queue filter and a host
 * or host-group restriction, then has the facade prepare the result set under the session id.
 * Every request then fetches one page with getQueryResults, rewrites row values in place (dates,
 * enums, money, file sizes) and builds column, action and paging attributes before forwarding to
 * "successHtml". State shared across requests lives in session attributes:
 * "queryResult.lastQueryDate" for throttling, plus "nettBean" and "netting" for netting queries.
 * Page turns depend on data prepared by an earlier request with the same session id and query id.
 */
package com.oblatro.meridian.messagemanager.action.query;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.jexl.eval.EvalException;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.criteria.ConditionData;
import com.oblatro.meridian.messagemanager.criteria.ExpressionTools;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.dataAccess.queryhelpers.SystemQuery;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.NettBean;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActConstants;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.RepositoryDA;
import com.oblatro.meridian.util.Fields;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Controller;

/**
 * Controller for viewing query results.  This may perform these functions:
 * <ul>
 * <li>Invoking queries on resources
 * <li>Applying filters
 * <li>Rendering queries of all types and rendering in a tabular way
 * </ul>
 * <p/>
 * Query Parameters:
 * <dl>
 * <dt>queryId</dt><dd>ID of new query to use</dd>
 * <dt>oldQueryId</dt><dd>Used for filters and page turning</dd>
 * <dt>pageNumber</dt><dd>The page to display</dd>
 * <dt>filter</dt><dd>Name of a filter to apply</dd>
 * <dt>output</dt><dd>Requested output format</dd>
 * </dl>
 */

@Controller
public class QueryResultAction extends Action {
	
    public static final String _revision = "$Id: QueryResultAction.java,v 1.97 2014-09-30 09:59:14 jdoe Exp $";
    
    /**
     * Static logger shared by all requests; its own level is also read in the file-size loop to
     * decide whether per-row size details are logged.
     */
    private static  Logger logger = Logger.getLogger(QueryResultAction.class.getName());
    /**
     * Upper bound on the page count given to the view unless "enable.multiple.pages" is "true";
     * for example 250 rows at 20 per page gives 13 pages, reported as 10.
     */
    public static final int MAX_PAGES = 10;
    /**
     * Appended to the where clause only for an unfiltered run of query id 1018 whose clause
     * mentions msgHostReference; it keeps rows whose hostReference differs from trno.
     */
    public static final String linkingQuery = " AND (messages.hostReference != messages.trno)";
    public static final String msgHostReference ="messages.hostReference";
    /**
     * Reads the group of the one named system query; the loop that consumes it keeps the value of
     * the last row returned.
     */
    private static final String SELECT_QUERYDEFINITIONS_SQL = " SELECT groupId FROM QUERYDEFINITIONS WHERE name = 'System Query to link batch files to messages'";
    /**
     * Moves that same named system query to the group bound as its single parameter.
     */
    private static final String UPDATE_QUERYDEFINITIONS_SQL = " UPDATE QUERYDEFINITIONS SET GROUPID = ? WHERE NAME ='System Query to link batch files to messages'";


    /**
     * Expects "user" and "userConfig" in the session, with userConfig holding numeric strings for
     * currentHostGroupId, rowsPerPage and selectTop. It returns "invalidPromptableQuery" when
     * prompted values fail validation and "successHtml" otherwise. Unknown filters, resources,
     * host groups or columns, and missing column options, end the request with an exception rather
     * than a forward.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Collects validation messages from prompted conditions; it is only inspected inside the
        // promptable branch.
        ErrorList errors = new ErrorList();
        HttpSession session = request.getSession();
        User user = (User) session.getAttribute("user");
        AppConfig appConfig = AppConfig.getAppConfig(user);


        // Per-user options stored as strings; currentHostGroupId must parse as a long here and
        // becomes the group used for date values and host restriction, unless the query's own
        // group replaces it later.
        Map userConfig = (Map) session.getAttribute("userConfig");
        Long hostGroupId = new Long((String) userConfig.get("currentHostGroupId"));
        String userTimezone = (String) userConfig.get("timezone");
        JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate(); 

        // When this property is set, the system linking query is moved into that group whenever
        // the user is currently working in it.
        String hostGroupSysQueries = appConfig.getProperty("HostGroupIDForSystemQueries");
        Connection connection = null;
        PreparedStatement updateStatement = null;
        Statement selectStatement = null;
        // Stays 0 if the select returns no row, so the comparison then treats the stored group as
        // 0.
        long dbLongId = 0;
        String oldQ;
        Long oldQuery = null;
		// The optional oldQueryId identifies the base query for filter requests and page turns; a
		// blank value leaves oldQuery null.
		oldQ = request.getParameter("oldQueryId");
		if (!Text.isBlank(oldQ)) {
            oldQuery = new Long(oldQ);
        }
		// The page the view was showing; after the first fetch it is used to re-request that page
		// if it differs from pageNumber.
		String currentPage = request.getParameter("currentPage");
     	// A where clause the view echoes back from an earlier request; it is normalised to an
     	// empty string so the later equals test does not fail on null.
     	String promptQuery = request.getParameter("promptQuery");
     
     	 if (promptQuery == null) {
             promptQuery = "";
         	}
     	 
     	String currentHostGroupId = (String) userConfig.get("currentHostGroupId");
		// -1 stands for no current group and is passed to the prompt date values as null.
		long currentHostGroup = -1;
		if (!currentHostGroupId.equals(""))
			currentHostGroup = new Long(currentHostGroupId);
		// The connection is taken straight from the template's DataSource rather than through
		// JdbcTemplate, so the finally block has to close both statements and then the connection
		// itself.
		try{
        	  connection = jt.getDataSource().getConnection();
        	   if (!(hostGroupSysQueries == null) && !("".equals(hostGroupSysQueries))) {
        		   selectStatement = connection.createStatement();
        		   ResultSet rs = selectStatement.executeQuery(SELECT_QUERYDEFINITIONS_SQL);
        		     // Only the groupId of the last matching row survives the loop.
        		     while (rs.next())
        		        dbLongId = rs.getLong("GROUPID");
        		     // A non-numeric property value throws NumberFormatException here, which ends
        		     // the whole request.
        		     int hostGroupSysQuery =Integer.parseInt(hostGroupSysQueries);
        		    // Updates only when the user's current group equals the configured group and
        		    // the stored group differs. For example, with the property at 5, current group
        		    // 5 and stored group 3, the query moves to 5; if the stored group is already
        		    // 5, nothing is written.
        		    if(dbLongId!=currentHostGroup && currentHostGroup ==hostGroupSysQuery){
        		   updateStatement = connection.prepareStatement(UPDATE_QUERYDEFINITIONS_SQL);
        		   updateStatement.setInt(1, hostGroupSysQuery);  	
        		   updateStatement.executeUpdate();
        		    }
        	   }
		} finally {
		    if (selectStatement != null) selectStatement.close();
		    if (updateStatement != null) updateStatement.close();
            if (connection != null) connection.close();
        }
        
        // Drives the row window passed to getQueryResults and the page count given to the view.
        int rowsPerPage = new Integer((String) userConfig.get("rowsPerPage")).intValue();
        // Separator symbols handed to CurrencyEx.formatAmount when money columns are formatted.
        DecimalFormatSymbols symbols = (DecimalFormatSymbols) userConfig.get("amountSeparatorSymbols");
        MessageManagerFacade mmFacade = AppConfig.getAppConfig(user).getMessageManagerFacade();

        String filesizeUnit = appConfig.getProperty("fileAct.filesizeUnit");

        // Divisor for file sizes and also the suffix of the label key; for example "1024" turns
        // 2048 into "2.000 " followed by the text of fileAct.field.fileSize.1024.label. The
        // default "1" leaves sizes in bytes.
        String byteCountDisplay = (String) userConfig.get("byteCountDisplay");
        if (Text.isBlank(byteCountDisplay)) {
            byteCountDisplay = "1";
        }

        String category = null;
        Long newQueryId = null;
        List messages = null;
        Map message = null;
        Map results = null;
        Long rowsFound = null;
        int pageNumber = 1;
        // When RequestedQuery reports a requested query, the payment analytics system query,
        // looked up by name, is used instead of the queryId parameter, and its criteria are
        // rewritten below.
        boolean hasRequestedQuery = RequestedQuery.hasRequestedQuery(request);
        Long queryId;
        if(hasRequestedQuery) {
        	String paymentAnalyticsQueryId = mmFacade.getQueryIdByName(user, SystemQuery.FOR_PAYMENT_ANALTICS.getName());
        	 queryId =   Long.parseLong(paymentAnalyticsQueryId);
        }else{
        	 // Otherwise queryId is mandatory; a missing or non-numeric value makes the Long
        	 // constructor throw NumberFormatException.
        	 queryId = new Long(request.getParameter("queryId"));
        }

        String filter = request.getParameter("filter");

        String sessionId = request.getSession().getId();

        boolean promptable = "true".equals(request.getParameter("promptable"));
        // When true, the user's current group is kept instead of being replaced by the query's own
        // group.
        boolean showBatchMessage = "true".equals(request.getParameter("showBatchMessage"));

        // Parses fixedDate values stored as eight-digit year-month-day strings before they are
        // reformatted with the user's date format.
        DateFormat isoFormat = new SimpleDateFormat("yyyyMMdd");
        NettBean nettBean = null;
        // TF detail and extension linked results.
        boolean tfDetailAndExtension = "true".equals(request.getParameter("tfDetailAndExtension"));
        // Extracted MT102 component linked results.
        boolean extractedMT102Component = "true".equals(request.getParameter("extractedMT102Component"));
        logger.debug("tfDetailAndExtension: " + tfDetailAndExtension);
        // Both flags are passed back to the view so it can link to the first row found.
        request.setAttribute("tfDetailAndExtension", tfDetailAndExtension);
        request.setAttribute("extractedMT102Component", extractedMT102Component);
        // Only a request without pageNumber builds and prepares the query. A page turn skips this
        // block, so category stays null and is later read from the request's category parameter.
        if (request.getParameter("pageNumber") == null) {
        	// The one-query-per-second throttle applies only when the payment database vendor is
        	// DB2.
        	if ("DB2".equals(DatasourceContext.getPaymentManagerDatabaseVendor().toString())){
                // Throttle repeated queries by the same session to at most one per second
                Date lastQueryDate = (Date) session.getAttribute("queryResult.lastQueryDate");
                if (lastQueryDate != null) {
                    long now = System.currentTimeMillis();
                    logger.debug("Query delay stats: now=" + now + ", lastQuery = " + lastQueryDate.getTime() + ", delay=" + (now - lastQueryDate.getTime()));
                    // Each pass re-reads the session value, since another request in the same
                    // session may have stored a newer start time. It waits until 1000 ms have
                    // passed since the recorded start; for example, a value 300 ms old causes one
                    // sleep of 1000 ms, then a recheck.
                    while ((now - lastQueryDate.getTime()) < 1000) {
                        try {
                            logger.info("Recent query executed by user '" + user.getUsername() + "'; delaying 1 second before processing further query by same user");
                            // An interruption is swallowed, and the loop simply re-evaluates the
                            // elapsed time.
                            Thread.sleep(1000);
                        } catch (InterruptedException ignored) {
                        }
                        lastQueryDate = (Date) session.getAttribute("queryResult.lastQueryDate");
                        now = System.currentTimeMillis();
                    }
                }

                // Record the start time of this query using the system clock
                lastQueryDate = new Date();
                // Saved in the session so the next query from the same session measures its delay
                // from this start.
                session.setAttribute("queryResult.lastQueryDate", lastQueryDate);
            }

            // With an oldQueryId present, no filter and a different queryId, the base query is
            // used again, so a request without a filter returns to the unfiltered query.
            if (!queryId.equals(oldQuery) && Text.isBlank(filter) && !Text.isBlank(oldQ)) {
                queryId = oldQuery;
            }


            Map query;
            // A filter request reads its criteria from the base query named by oldQueryId, while
            // queryId keeps the id sent with the request.
            if (oldQuery != null) {
            	 	query = mmFacade.getQuery(user, oldQuery);
            } else {
                query = mmFacade.getQuery(user, queryId);
            }
            // check if we have to change query to get updates details
            if(hasRequestedQuery){
            	// Replaces the stored criteria for the payment analytics case before the
            	// expression is parsed.
            	query = RequestedQuery.modifyQueryCriteria(request, query);
            }

            // Bind values for the '?' placeholders, in placeholder order: it is handed to
            // expressionToSql, and the filter then adds queue names and the authoriser pattern
            // after the criteria SQL.
            List parameters = new ArrayList();
            String expressionString = (String) query.get("queryCriteria");
            TopLevelExpression expression = ExpressionTools.stringToExpression(expressionString);
            category = (String) query.get("category");
            logger.debug("QueryResultAction.execute(): query category is: " + category);
            String nettingstr = null;
            // Category "N" starts a netting view with a fresh NettBean, which discards earlier
            // selections in the session. For any other category, "netting" is set to null, and the
            // servlet API treats that as removing the attribute.
            if (category.equals("N")) {
            nettBean = new NettBean();
            session.setAttribute("nettBean", nettBean);
            nettingstr = "true";
            }
            session.setAttribute("netting", nettingstr);
            // The resource chosen from the category decides the host restriction, the i18n bundle,
            // the field configuration and the row key used below.
            String resource = QueryData.getResourceForCategory(category);
            Map queryHostGroupId = mmFacade.getQuery(user, queryId);
            // Unless batch messages are being shown, the group stored on the query replaces the
            // user's group for date values and for the host restriction.
            if(currentHostGroupId != queryHostGroupId.get("hostGroupId").toString() && !showBatchMessage){
            	currentHostGroupId = queryHostGroupId.get("hostGroupId").toString();
            	hostGroupId = Long.parseLong(currentHostGroupId);
            	currentPage = request.getParameter("currentPage");
            }
            // Data values for date fields.  e.g. yday
            Map evalContextMap = DateUtils.getQueryDateValues(userTimezone, 
                    (List) appConfig.getCachedData("marketCentres"), (List) appConfig.getCachedData("hostGroups"), hostGroupId);

           
            // Promptable conditions take their values from request parameters numbered only over
            // the promptable conditions, in order. For example, with conditions A (prompted), B
            // and C (prompted), A reads promptable0 and C reads promptable1. stringAjax fields
            // instead use "promptable" + queryId + fieldName + count.
            if (promptable) {
                int promptableCount = 0;
                // These date values use the user's current group rather than the query's group
                // chosen above.
                Map dateValues = DateUtils.getQueryDateValues(userTimezone,
                (List) appConfig.getCachedData("marketCentres"), (List) appConfig.getCachedData("hostGroups"),
                currentHostGroup == -1 ? null : new Long(currentHostGroup));

                	
                // Converting the expression into QueryData exposes each condition so its value can
                // be replaced before the expression is rebuilt.
                QueryData queryData = ExpressionTools.expressionToQueryData(appConfig, resource, expression, dateValues);
                Iterator conditionIter = queryData.getConditions().iterator();
                while (conditionIter.hasNext()) {
                    ConditionData conditionData = (ConditionData) conditionIter.next();
                    QuerySupport querySupport = new QuerySupport();
                    if (conditionData.isPromptable()) {
                        String dataType = conditionData.getFieldDataType();
                        String valueString = null;
                        if(dataType.equals("stringAjax")){
                        	valueString = request.getParameter("promptable" + queryId + conditionData.getFieldName() + promptableCount);
                        }else{
                        	valueString = request.getParameter("promptable" + promptableCount);
                        }
                        // dateTime conditions also read hour, minute and second parameters
                        // carrying the same count suffix; clearing the date type makes the entered
                        // date take precedence over a relative one.
                        if (dataType.equals("dateTime")) {
                            // these lines override the type value, which is important if we are just
                            // using the current date and time
                            conditionData.setDateTypeOne("");
                            conditionData.setDateOne(valueString);
                            conditionData.setHourOne(request.getParameter("promptableHour" + promptableCount));
                            conditionData.setMinuteOne(request.getParameter("promptableMinute" + promptableCount));
                            conditionData.setSecondOne(request.getParameter("promptableSecond" + promptableCount));
                            querySupport.validateQueryData(null, conditionData, request, errors);
                            // Errors accumulate across conditions, so after any failure no later
                            // date condition is converted; the request then forwards to the error
                            // view anyway.
                            if (!errors.hasErrors()) {
                                conditionData.setDateValue(user, userConfig);
                            }
                        } else if (dataType.equals("fixedDate")) {
                            // these lines override the type value, which is important if we are just
                            // using the current date
                            conditionData.setDateTypeOne("");
                            conditionData.setDateOne(valueString);
                            querySupport.validateQueryData(null, conditionData, request, errors);
                            if (!errors.hasErrors()) {
                                conditionData.setDateValue(user, userConfig);
                            }
                        } else if (dataType.equals("money")) {
                            // The currency comes from a single un-numbered parameter, so every
                            // money prompt in the query shares it.
                            String currency = request.getParameter("promptableCurrency");
                            conditionData.setCurrency(currency);
                            conditionData.setValueOne(valueString);
                            querySupport.validateQueryData(null, conditionData, request, errors);
                        } else {
                            conditionData.setValueOne(valueString);
                            querySupport.validateQueryData(null, conditionData, request, errors);
                        }
                        // The counter moves only for promptable conditions, which keeps parameter
                        // names aligned with the form.
                        promptableCount++;
                    }
                }
                // Any validation error stops here with the errors in the request; nothing is
                // prepared and the throttle time has already been recorded.
                if (errors.hasErrors()) {
                    request.setAttribute("errors", errors);
                    return mapping.findForward("invalidPromptableQuery");
                }
                // Rebuilds the expression with the prompted values so the SQL below uses them.
                expression = ExpressionTools.queryDataToExpression(queryData);
            }

            String whereClause = ExpressionTools.expressionToSql(appConfig,
            resource, expression, parameters, evalContextMap);
         
			// Unescaping is applied to the generated SQL before filter and host conditions are
			// appended.
			whereClause = Text.unescapeJavaStrings(whereClause);
			
			String orderByClause = (String) query.get("orderBy");
			String dbVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();

			
			// On SQL Server the onUs sort direction is inverted
			if (dbVendor.equals("SqlServer") && !Text.isBlank(orderByClause) ) {
				if (orderByClause.contains("A_onUs")) {
					orderByClause = orderByClause.replaceAll("A_onUs", "D_onUs");
				} else if (orderByClause.contains("D_onUs")) {
					orderByClause = orderByClause.replaceAll("D_onUs", "A_onUs");
				}
			}

            // A non-empty promptQuery from the request replaces the freshly built clause;
            // otherwise the built clause is saved into promptQuery so the view can send it back on
            // the next request.
            if(!promptQuery.equals("") && promptQuery != " "){
            	logger.debug("QueryResultAction :: promptQuery is present" + promptQuery);
            	whereClause = promptQuery;
            }
            else{
            	promptQuery = whereClause;
            }
            if ( filter != null) {

                String filterSql = "";
                logger.debug("Filter '" + filter + "' active");

                // The filter names a queue action in the cached repository actions; the last
                // action with that name wins, and an unknown name throws RuntimeException.
                List actions = (List) appConfig.getCachedData("repository.queueActions");
                Set queueSet = null;
                Iterator actionIter = actions.iterator();
                while (actionIter.hasNext()) {
                    Map action = (Map) actionIter.next();
                    if (filter.equals(action.get("name"))) {
                        queueSet = (Set) action.get("queueSet");
                    }
                }
                if (queueSet == null) {
                    throw new RuntimeException("Unknown filter '" + filter + "'");
                }

                // Each queue adds " OR queue = ?" with a bind value. For the fileAct "Retry"
                // filter, each queue instead adds the retriable-status clause with no bind value.
                Iterator queueIter = queueSet.iterator();
                while (queueIter.hasNext()) {
                    String queue = (String) queueIter.next();
                    if (resource.equals("fileAct") && filter.equals("Retry")) {
                        filterSql += " OR status in (" + FileActConstants.retriableStatusesAsCsv() + ") ";
                    } else {
                        filterSql += " OR queue = ?";
                        parameters.add(queue);
                        logger.debug("queue - " + queue);
                    }
                }

                String deleteAction = appConfig.getProperty("repository.deleteAction");
                String repairAction = appConfig.getProperty("repository.repairAction");
                String createAction = appConfig.getProperty("repository.createAction");
                // Drops the leading " OR"; for example " OR queue = ? OR queue = ?" becomes "
                // queue = ? OR queue = ?". An empty queue set leaves filterSql empty, and
                // substring(3) then throws StringIndexOutOfBoundsException.
                filterSql = filterSql.substring(3);
                // Delete, repair and create filters only restrict queues; any other filter also
                // keeps just rows whose authoriserId is null or does not contain the current
                // username.
                if (filter.equals(deleteAction)||filter.equals(repairAction)||filter.equals(createAction)) {
                    whereClause += " AND (" + filterSql + ")";
                } else {

                    whereClause += " AND (" + filterSql + ") AND (" +
                    "authoriserId" + " NOT LIKE ?" + " OR " + "authoriserId" + " IS NULL) ";
                    parameters.add("%" + user.getUsername() + "%");
                }

            }

            String hostSql = "";
            if (hostGroupId == null) {
                throw new NullPointerException("null hostGroupId");
            }
            List hostGroups = null;
            Map hostGroup = null;
            // Group id 0 means every host group of the customer, and their hosts are gathered from
            // the facade.
            if (hostGroupId.longValue() == 0) { // All: special case
                // all hostGroups - for the customer
                hostGroups = mmFacade.getCustomerHostGroups(user);

                Iterator hostGroupIter = hostGroups.iterator();
                while (hostGroupIter.hasNext()) {
                    hostGroup = (Map) hostGroupIter.next();
                    Iterator hostIter = ((List) hostGroup.get("hosts")).iterator();
                    while (hostIter.hasNext()) {
                        Map host = (Map) hostIter.next();
                        String hostId = (String) host.get("hostId");
                        // Builds a comma-led list of quoted host ids, so hosts H1 and H2 give
                        // ",'H1','H2'"; the leading comma is removed below.
                        hostSql += ",'" + hostId + "'";
                    }
                }

            } else {
                // specific hostGroupId
                hostGroups = (List) appConfig.getCachedData("hostGroups");
                // A specific group must exist in the cached hostGroups; otherwise
                // IllegalStateException is thrown.
                hostGroup = Codec.getStructuredListItem(hostGroups, "hostGroupId", hostGroupId.longValue());
                if (hostGroup == null) {
                    throw new IllegalStateException("Cannot retrieve hostGroup with id '" + hostGroupId + "'");
                }
                Iterator hostIter = ((List) hostGroup.get("hosts")).iterator();
                while (hostIter.hasNext()) {
                    Map host = (Map) hostIter.next();
                    String hostId = (String) host.get("hostId");
                    hostSql += ",'" + hostId + "'";
                }
            }

            // With no hosts, no host or group condition is appended and the resource checks in the
            // else branch are skipped.
            if (hostSql.length() == 0) {
                logger.warn("Host group id '" + hostGroupId + "' has no hosts assigned to it - returning empty result to user");
            } else {
                // Strips the leading comma, giving a list such as "'H1','H2'" for the IN clause.
                hostSql = hostSql.substring(1);
                logger.debug("QueryResultAction.execute(): Before being chopped around, whereClause is \n\n\t" + whereClause + 
                		";  resource.equals(QueryData.RESOURCE_FILEACT) is " + resource.equals("fileAct") + "\n\n");
               
                // Messages are restricted by host id. The other resources are restricted by a
                // hostGroupId column on their view, and only when the group is greater than 0.
                if (resource.equals("message")) {
                	whereClause = "(" + whereClause + ")" + " AND (MESSAGES.hostId IN (" + hostSql + "))";

                } else if (resource.equals("fileAct")) {
                    String qualifyingView = "FILEACTTRANSFERQUERY";
                    logger.debug("QueryResultAction.execute(): expressionString=" + expressionString);
                    // Criteria containing "ever(" after the first character switch the group check
                    // to the EVER view.
                    if (expressionString.indexOf("ever(") > 0) {
                        qualifyingView = "FILEACTTRANSFERQUERYEVER";
                    }
                    whereClause =
                    		"(" + whereClause + ") " +
                            (hostGroupId.longValue() > 0 ? "AND (" + qualifyingView + "." + 
                            		"hostGroupId" + " = " + hostGroupId + ")" : "")
                           ;


                     logger.debug("QueryResultAction.execute(): whereClause is: \n\n\t" + whereClause + "; hostSql is " + hostSql + "\n\n");
                } else if (resource.equals("batchFile")) {
                	String qualifyingView = "BATCHFILE";
                	logger.debug("QueryResultAction.execute(): expressionString=" + expressionString);
                	if (expressionString.indexOf("ever(") > 0) {
                		qualifyingView = "FILEACTTRANSFERQUERYEVER";
                	}
                	whereClause=
                		"(" + whereClause + ") " +
                		(hostGroupId.longValue() > 0 ? "AND (" + qualifyingView + "." +
                				"hostGroupId" + " = " + hostGroupId + ")" : "")
                		;
                	// Batch file date columns are compared as dates
                	String databaseVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
                	// Batch file date columns are wrapped in a vendor-specific conversion so they
                	// are compared as dates.
                	whereClause = convertStringToDate( whereClause, databaseVendor);
                	
                	logger.debug("QueryResultAction.execute(): whereClause is: \n\n\t" + whereClause + "; hostSql is " + hostSql + "\n\n");
                } else if (resource.equals("mandate")) {
                	String qualifyingView = "MANDATE";
                	logger.debug("QueryResultAction.execute(): expressionString=" + expressionString);
                	whereClause=
                		"(" + whereClause + ") " +
                		(hostGroupId.longValue() > 0 ? "AND (" + qualifyingView + "." +
                				"hostGroupId" + " = " + hostGroupId + ")" : "")
                		;
                	logger.debug("QueryResultAction.execute(): whereClause is: \n\n\t" + whereClause + "; hostSql is " + hostSql + "\n\n");
                } else if (resource.equals("mandate_exchange")) {
                	String qualifyingView = "mandate_exchange".toUpperCase();
                	logger.debug("QueryResultAction.execute(): expressionString=" + expressionString);
                	whereClause=
                		"(" + whereClause + ") " +
                		(hostGroupId.longValue() > 0 ? "AND (" + qualifyingView + "." +
                				"hostGroupId" + " = " + hostGroupId + ")" : "")
                		;
                	logger.debug("QueryResultAction.execute(): whereClause is: \n\n\t" + whereClause + "; hostSql is " + hostSql + "\n\n");
                } else if (resource.equals("technicalException")) {
                	logger.debug("QueryResultAction.execute(): expressionString=" + expressionString);
                	logger.debug("Resource " + resource + " doesn't have hostGroupId");
                } else {
                    // Any other resource may only run with group 0; otherwise
                    // IllegalStateException is thrown.
                    if (hostGroupId.longValue() != 0) {
                        throw new IllegalStateException("Cannot have a hostGroup set for queries with resource '" + resource + "'");
                    }
                }
               
            }

           
            logger.debug(Codec.structuredListToString("parameters", parameters));

            // The user's selectTop option caps the number of rows prepared.
            Long maxRows = Long.valueOf((String) userConfig.get("selectTop"));

            String requestCategory = request.getParameter("category");
            
            logger.debug("QueryResultAction.execute(): category is: " + category);
            logger.debug("QueryResultAction.execute(): requestCategory is: " + requestCategory);
            // A system query requested from an archive category is switched to the archive form of
            // its category by appending "R", so "X" becomes "XR".
            if (isSystemQuery(query)) {
                if (QueryData.isCategoryArchive(requestCategory) && !QueryData.isCategoryArchive(category)) {
                    category = category + "R";
                    logger.debug("QueryResultAction.execute(): category updated to: " + category);
                }
            }

           
            // Without a filter, the data is prepared under the existing queryId. With a filter,
            // passing null makes the facade return a new id, which is exposed to the view and
            // later replaces queryId for fetching.
            if (filter == null) {
            	  
			if (whereClause.indexOf(msgHostReference) != -1 && queryId == 1018) {
				whereClause = whereClause + linkingQuery;
			}
            	logger.debug("QueryResultAction.execute(): whereClause updated to: " + whereClause);
            	logger.debug("QueryResultAction.execute(): queryId updated to: " + queryId);
            	logger.debug("QueryResultAction.execute(): category updated to: " + category);
                mmFacade.prepareQueryData(user, resource, sessionId, queryId, hostGroupId, maxRows, whereClause, orderByClause, category, parameters);
            } else {
                newQueryId = mmFacade.prepareQueryData(user, resource, sessionId, null, hostGroupId, maxRows, whereClause, orderByClause, category, parameters);
                request.setAttribute("newQueryId", newQueryId);
                request.setAttribute("filter", filter);
            }
            request.setAttribute("resource", resource);
        }

        // Each configured report is localised by its index through the key "report[i]" in the
        // general bundle, so the bundle needs one key per report.
        List reports = (List) appConfig.get("report");
        List localisedReports = new ArrayList();

        for (int i = 0; i < reports.size(); i++) {
            String report = (String) reports.get(i);
            String localisedReport = AppConfig.getBundle("general", user).getString("report[" + i + "]");
            localisedReports.add(localisedReport);
        }
        request.setAttribute("reports", reports);
        request.setAttribute("localisedReports", localisedReports);

        // oldQueryId defaults to the query actually run and is overridden by the request's
        // oldQueryId; both ids are passed to getQueryResults.
        Long oldQueryId = queryId;
        if (newQueryId != null) {
            queryId = newQueryId;
            logger.debug("Overriding queryId with '" + queryId + "'");
        }

        if (!Text.isBlank(request.getParameter("oldQueryId"))) {
            logger.debug("Retrieving name from oldQueryId");
            oldQueryId = new Long(request.getParameter("oldQueryId"));
        }

        // On page turns the category never came from a stored query, so the request parameter
        // supplies it.
        if (category == null) {
            category = request.getParameter("category");
        }
        String resource = QueryData.getResourceForCategory(category);

        // Resource-specific bundle in the user's locale, used for the file-size unit labels.
        ResourceBundle mrb = ResourceBundle.getBundle("i18n." + resource, user.getLocale());

        request.getParameter("output");

        logger.debug("Records per page: " + rowsPerPage + " Query ID: " + queryId + " Session ID: " + sessionId);

			// A non-numeric pageNumber falls back to page 1.
			if (!Text.isBlank(request.getParameter("pageNumber"))) {
				try {
					String p=request.getParameter("pageNumber");
					pageNumber = Integer.parseInt(p);
				} catch (NumberFormatException nfe) {
					pageNumber = 1;
				}
			}
		
			// Row window for the page; for example page 3 at 20 rows per page asks for rows 40 to
			// 60.
			int rowFrom = ((pageNumber - 1) * rowsPerPage);
			int rowTo = (pageNumber * rowsPerPage);
			results = mmFacade.getQueryResults(user, resource, sessionId, queryId, oldQueryId, category, rowFrom, rowTo, null);
			rowsFound = (Long) results.get("rowsFound");
		
			String pageNo=String.valueOf(pageNumber);
			// When the view's current page differs, that page is fetched instead, stepped back one
			// if it lies past the last page. For example 41 rows at 20 per page gives 3 pages, so
			// a current page of 4 becomes 3; 0 rows still yields 1 page through integer division.
			if(!Text.isBlank(currentPage)&&!currentPage.equals("null")){
				int current = Integer.parseInt(currentPage);
				if(current!=pageNumber){
					long totalPage = ((rowsFound - 1) / rowsPerPage) + 1;
					pageNumber = current;
					if(current >totalPage){
						pageNumber =  (current - 1);
					}
					pageNo=String.valueOf(pageNumber);
					 rowFrom = ((pageNumber - 1) * rowsPerPage);
					 rowTo = (pageNumber * rowsPerPage);
					 results = mmFacade.getQueryResults(user, resource, sessionId, queryId, oldQueryId, category, rowFrom, rowTo, null);
					 rowsFound = (Long) results.get("rowsFound");
				}
			}

        // Each row is a map, and all the formatting below rewrites these maps in place before they
        // reach the view.
        messages = (List) results.get("results");

        // TF detail and extension linked results.
		if (tfDetailAndExtension && messages.size() > 0) {
		   Map firstMT798Detail = (Map) messages.get(0);
		   if (tfDetailAndExtension && firstMT798Detail.size() > 0) {
		       Long firtsDetailAndExtId = (Long) firstMT798Detail.get("messageId");

		       request.setAttribute("firtsDetailAndExtId", firtsDetailAndExtId);
		       logger.debug("MT798 First Message: " + firstMT798Detail);
		       
		   }
		}
		
        // Extracted MT102 component linked results.
		if (extractedMT102Component && messages.size() > 0) {
		   // Same as above for extracted MT102 components.
		   Map firstComponent = (Map) messages.get(0);
		   if (extractedMT102Component && firstComponent.size() > 0) {
		       Long firtsComponentId = (Long) firstComponent.get("messageId");
		       request.setAttribute("firtsComponentId", firtsComponentId);
		       logger.debug("Extracted MT102 First Message: " + firtsComponentId);
		   }
		}


        // The query name shown in the view; a filter description may be appended below.
        String name = (String) results.get("name");

        List verifyCensoredFields = (List) appConfig.getCachedData("verification.censorFields");
        // Turns the censor list into a map so the view can look fields up by name.
        Map verifyCensoredFieldsMap = new HashMap();
        Iterator censorIter = verifyCensoredFields.iterator();
        while (censorIter.hasNext()) {
            verifyCensoredFieldsMap.put(censorIter.next(), true);
        }

        //create queue action arrays to display in the table.
        // NB. This list is SEPARATE from any queue actions result to the filter actions at the top of the message list.
        List queueActions = new ArrayList();
        List validQueueActions = new ArrayList();

        // Permission check
        if (appConfig.hasPermission(user, "perform.customAction")) {
            // Without the custom-action permission, the list stays empty and no queue actions are
            // offered.
            validQueueActions = RepositoryDA.getQueueActions(user);
        }

        if (resource.equals("message")) {
            Set verifyQueues = (Set) appConfig.getCachedData("repository.verifyQueueSet");
            List verifyMessageTypes = (List) appConfig.getCachedData("verification.messageTypes");

            // Determine whether a message can be verified.
            Iterator msgIter = messages.iterator();
            while (msgIter.hasNext()) {
                message = (Map) msgIter.next();
                // A message is verifiable only when its queue is a verify queue and its external
                // type is a verification type.
                if (verifyQueues.contains(message.get("queue")) &&
                    verifyMessageTypes.contains(message.get("externalMessageType"))) {
                    message.put("verifiable", Boolean.TRUE);
                }
                // Composite key of messageId and messageSequenceId joined by '|', used as the row
                // key for messages.
                message.put("messageAndSequenceId", message.get("messageId") + "|" + message.get("messageSequenceId"));
            }

        } else if (resource.equals("fileAct")) {
            logger.debug("*** Setting up FileAct queueActions");
            Iterator msgIter = messages.iterator();
            while (msgIter.hasNext()) {
                message = (Map) msgIter.next();
                // Status must be a non-null Number; it is boxed as a Long to match the retriable
                // status list.
                Long currMsgStatus = new Long(((Number) message.get("status")).longValue());
                // Determine whether a file can be retried.
                if (FileActConstants.retriableStatusesAsList().contains((Long) currMsgStatus)) {
                    message.put("retriable", Boolean.TRUE);
                }
            }
            logger.info(Codec.structuredListToString("fileActTransfers", messages));

        // Format file sizes for display
        Iterator fileActIter = messages.iterator();
        // This loop sits inside the fileAct branch, so file sizes are formatted only for fileAct
        // results.
        while (fileActIter.hasNext()) {
            message = (Map) fileActIter.next();
            if ((Number) message.get("fileSize") != null) {
                DecimalFormat df = new DecimalFormat("0.000");
                long fileSize = ((Number) message.get("fileSize")).longValue();

                // getLevel returns the logger's own level, which is null when the level is
                // inherited.
                if (logger.getLevel()  == null || logger.getLevel().equals(Level.DEBUG)) {
                    logger.debug("QueryResultAction.execute(): fsize=" + fileSize + "; byteCountDisplay='" + byteCountDisplay + "'");
                }
                message.put("fileSize", df.format((fileSize / Double.parseDouble(byteCountDisplay))) + " " +
                    mrb.getString("fileAct.field.fileSize." + byteCountDisplay + ".label"));
            }
        }

        }

        // A filter adds its description to the name, falling back to the filter name, and passes
        // oldQueryId and the filter in uriData for paging links.
        if (!Text.isBlank(filter)) {
            String filterDesc = (String) ((Map) appConfig.getCachedData("repository.actionDescriptions")).get(filter);
            if (filterDesc == null) {
                logger.warn("Could not determine description for filter '" + filter + "'");
                filterDesc = filter;
            }
            name += " (Filter: " + filterDesc + ")";
            request.setAttribute("filtered", "true");
            request.setAttribute("uriData", "&oldQueryId=" + oldQueryId + "&filter=" + filter);

        } else {
            request.setAttribute("uriData", "");
        }


        // Work out the valid actions for this query result using permissions
        Iterator queueActionIter = validQueueActions.iterator();
        // Every permitted action except repair and create becomes a display entry; the entry
        // matching the active filter is marked "(active)" and disabled.
        while (queueActionIter.hasNext()) {
            Map queueAction = (Map) queueActionIter.next();
            Map newQueueAction = new HashMap();
            String queueActionName = (String) queueAction.get("name");
            if (!queueActionName.equals(appConfig.getProperty("repository.repairAction"))) {
		if (!queueActionName.equals(appConfig.getProperty("repository.createAction"))) {
		    newQueueAction.put("name", queueAction.get("name"));
		    newQueueAction.put("description", ((Map) appConfig.getCachedData("repository.actionDescriptions")).get(queueAction.get("name")));
		    newQueueAction.put("enabled", Boolean.TRUE);
		    // Boolean to check for confirmation
		    newQueueAction.put("confirmAction", queueAction.get("confirmAction"));
		    newQueueAction.put("disableBulkRelease", queueAction.get("disableBulkRelease"));
		    newQueueAction.put("messageNote", queueAction.get("messageNote"));	
		    queueActions.add(newQueueAction);

		    //if this is the current filter, make the filter link not selectable
		    if (queueAction.get("name").equals(filter)) {
			newQueueAction.put("description", (String) newQueueAction.get("description") + " (active)");
			newQueueAction.put("enabled", Boolean.FALSE);
		    }
		}
            }
        }
        request.setAttribute("queueActions", queueActions);

        // The user's column options are keyed by the core category, for example "columns" plus
        // that category.
        String colCategory = QueryData.getCoreCategory(category);
        logger.debug("QueryResultAction.execute(): category/colCategory='" + category + "'/'" + colCategory + "'");
        String columnsString = (String) userConfig.get("columns" + colCategory);
        // Cleaning may still leave a blank value, and that ends the request with
        // IllegalStateException below.
        columnsString = removeSpecialChars(columnsString);
        String columnWidthsString = (String) userConfig.get("columnWidths" + colCategory);
        columnWidthsString = removeSpecialChars(columnWidthsString);
        
        
        
        if (Text.isBlank(columnsString)){
          throw new IllegalStateException("Missing user option 'columns" + colCategory + "'");
        }

        if (Text.isBlank(columnWidthsString)) {
            throw new IllegalStateException("Missing user option 'columnWidths" + colCategory + "'");
        }


        // Note: user options columns and columnsWidths define these in ordered CSV lists
        List columnsList = new ArrayList();
        // Names and types are parallel CSV lists, so the type at index i belongs to the field at
        // index i.
        String allColumnsString = (String) appConfig.get(resource + ".field.names");
        String allTypesString = (String)appConfig.get(resource + ".field.types");
        List allColNameList = Text.parseCsv(allColumnsString, true);
        List allColTypeList = Text.parseCsv(allTypesString, true);
        List columnWidths = Text.parseCsv(columnWidthsString, true);
        List columns = Text.parseCsv(columnsString, true);

        // For each field type, every row's value for that field is rewritten for display.
        for(int typeIdx = 0; typeIdx < allColTypeList.size(); typeIdx++){
        	 // dateTime, date, money and enum values are converted to localised strings for display
             if (allColTypeList.get(typeIdx).equals("fixedDate")){
            	 logger.debug("*#* QueryResultAction.execute: dealing with a fixedDate");
            	 DateFormat dateFormat = (DateFormat) userConfig.get("dateFormatObject");
         		// string fields, etc
         		Iterator msgIter = messages.iterator();
         		while (msgIter.hasNext()) {
	      				Date date = null;
         			message = (Map) msgIter.next();
         			Object obj =  message.get(allColNameList.get(typeIdx));
         			if (obj instanceof String) {
         				String dateString = (String) obj;
         				// Blank or "0" means no date. An unparsable value is logged and left
         				// unchanged.
         				if (!Text.isBlank(dateString) && !dateString.equals("0")) {
         					try {
			  				date = isoFormat.parse(dateString);
         					} catch (ParseException pe) {
         						logger.warn("Cannot parse date for field " + allColNameList.get(typeIdx) +
         						    "; found value '" + dateString + "'");
         					}

         				}
                     } else if (obj instanceof Date) {
         					date = (Date) obj;
         			}
         			if (date != null) { // may have been set explicitly null
         				message.put(allColNameList.get(typeIdx), dateFormat.format(date));
					}
			  }
             } else if (allColTypeList.get(typeIdx).equals("dateTime")){
            	 DateFormat dateFormat = (DateFormat) userConfig.get("dateTimeFormatObject");
         		// string fields, etc
         		Iterator msgIter = messages.iterator();
         		while (msgIter.hasNext()) {
     	      		message = (Map) msgIter.next();
     	      		// Only Date values are reformatted; other values are put back unchanged.
     	      		if (message.get(allColNameList.get(typeIdx)) instanceof Date) {
						Date date = (Date) message.get(allColNameList.get(typeIdx));
						if (date != null) { // may have been set explicitly null
							message.put(allColNameList.get(typeIdx), dateFormat.format(date));
						}
     	      		} else {
     	      			message.put(allColNameList.get(typeIdx), message.get(allColNameList.get(typeIdx)));
         		}
     	    }
             } else if (allColTypeList.get(typeIdx).equals("enum")
                 || allColTypeList.get(typeIdx).equals("enumLong")
                 || allColTypeList.get(typeIdx).equals("enumLongWithHistory")) {
                 // Queue values are left untranslated.
                 if (allColNameList.get(typeIdx).toString().equals("queue")) {
                     continue;
                 }
             	
         		// string fields, etc
         		ResourceBundle messageResource = AppConfig.getBundle(resource, user);

         		Iterator msgIter = messages.iterator();
         		while (msgIter.hasNext()) {
         			message = (Map) msgIter.next();
         			if (message.containsKey(allColNameList.get(typeIdx))) {
         				String fieldName = (String) allColNameList.get(typeIdx);
         				String fieldValue;
         				/*
         				 * We are studying an enum value.  This enum value may be in either the database
         				 * as either a string or a Long.  Thus the actual enum value is store as either:
         				 *  - a long
         				 *  - a String that matches the long
         				 */
                        if (allColTypeList.get(typeIdx).equals("enum")) {
                            // "enum" values are read as strings; the Long variants must hold a
                            // Number and are turned into their digit string.
                            fieldValue = (String) message.get(allColNameList.get(typeIdx));
                        } else {
                            fieldValue = String.valueOf(((Number) message.get(allColNameList.get(typeIdx))).longValue());
                        }
         				if (!Text.isBlank(fieldValue)) {
         					String localisedValue = null;
         					// paymentSubType keeps its raw value, and continue moves straight to
         					// the next row.
         					if (fieldName.equalsIgnoreCase(Fields.PAYMENTSUBTYPE.getName())){
         						// don't do a translation for paymentSubType
         						localisedValue = fieldValue;
         						continue;
                            } else {
                                List enumValues = (List) appConfig.get(resource + ".enum." + fieldName);                                
                                // The value's position in the configured enum list picks the label
                                // key; for example list ["A","B"] and value "B" give
                                // resource.enum.field[1].label.
                                int enumIndex = enumValues.indexOf(fieldValue);
                                
                                if (enumIndex == -1) {
         						logger.warn("Cannot localise unknown " + fieldName + " enum '" + fieldValue +
         						     "'.  To localise this value add appropriate data to application and message property files.");
         						localisedValue = fieldValue;
         					} else {
         						localisedValue = messageResource.getString(resource + ".enum." + fieldName +
         							   "[" + enumIndex + "].label");
         					}
         				}
         				if (localisedValue != null) {
         					message.put(allColNameList.get(typeIdx), localisedValue);
         				}
                        }
         			}
         		}

         	}
             else if (allColTypeList.get(typeIdx).equals("money")){
            	 // The currency column for each money field comes from configuration. An amount is
            	 // formatted only when both it and its currency are present.
            	 String currencyColumn = appConfig.getProperty(resource + ".field." + allColNameList.get(typeIdx) + ".currency");
            	 Iterator msgIter = messages.iterator();
          		while (msgIter.hasNext()) {
          			message = (Map) msgIter.next();
          			Number amount = ((Number) message.get(allColNameList.get(typeIdx)));
          			if (amount != null &&
          				!Text.isBlank((String) message.get(currencyColumn))) {
          						message.put(allColNameList.get(typeIdx),
          						CurrencyEx.formatAmount(
          								(String) message.get(currencyColumn),
          								amount.longValue(), symbols));
          					}
          				}

             }
        }


        // Set up the columns and compute the total width
        int totalWidth = 0;
        // Visible columns follow the user's order, but each width is taken from columnWidths at
        // the field's index in the full name list, defaulting to 150. For example, names [a,b,c],
        // widths [80,90,100] and columns [c,a] give c=100, a=80 and total 180.
        Iterator columnIter = columns.iterator();
        while (columnIter.hasNext()) {
            String colName = (String) columnIter.next();
            int idx = allColNameList.indexOf(colName);
            if (idx == -1) {
                // A column not in the resource's field list stops the request with JspException.
                throw new JspException("Unknown column '" + colName + "' in userConfig property 'columns" + colCategory + "'");
            }
            int width;
            if (idx >= columnWidths.size()) {
                width = 150;
            } else {
                width = Integer.parseInt((String) columnWidths.get(idx));
            }

            Map column = new HashMap();
            column.put("name", colName);
            column.put("width", new Integer(width));
            column.put("visible", Boolean.TRUE);
            columnsList.add(column);
            totalWidth += width;
        }

        // If all properties are not displayed, set visible to false
	// This is used after to update the datatable js function
	// and for all localisation works
        for (int nameIdx = 0; nameIdx < allColNameList.size(); nameIdx++) {
		// Fields the user does not show are added as hidden columns, with a width of 100 when no
		// width exists; for fileAct, "filesize" gets the configured unit appended to its name.
		if (columns.indexOf(allColNameList.get(nameIdx)) == -1) {
			String colName = (String) allColNameList.get(nameIdx);
			Map column = new HashMap();
            if (resource.equals("fileAct")) {
			    if (colName.equals("filesize")) {
				colName = colName + filesizeUnit;
			    }
			}
			column.put("name", colName);
			if (nameIdx < columnWidths.size()) {
			    column.put("width", new Integer((String) columnWidths.get(nameIdx)));
			} else {
			    logger.debug("Warning: width userOption 'columnWidths" + colCategory + "' for user " +
				user.getUsername() +
				" has insufficient values (expected " + allColNameList.size() + "; found " +
				columnWidths.size() + ")");
			    column.put("width", new Integer(100));
			}
            column.put("visible", Boolean.FALSE);
			columnsList.add(column);
        	}
        }

        // Determine the id used for table rows
        String tableKey;
        // The row key per resource must match a value present in every row; an unknown resource
        // throws IllegalStateException.
        if (resource.equals("fileAct")) {
            tableKey = "transferId";
        } else if (resource.equals("batchFile")) {
            tableKey = "batchFileId";
        } else if (resource.equals("audit")) {
            tableKey = "messageId";
        } else if (resource.equals("message")) {
            tableKey = "messageAndSequenceId";
        } else if (resource.equals("mandate")) {
        	tableKey = "mandate_ref_id";
        } else if (resource.equals("mandate_exchange")) {
        	tableKey = "id";
        } else if (resource.equals("technicalException")){
        	tableKey = "errorKey";
        } 
        else {
            throw new IllegalStateException("Unknown resource '" + resource + "'");
        }

	// Bulk actions on the message list can be disabled in the app config
	boolean disableBulkAction = false;
	String disableBulkActionProp = appConfig.getProperty("messageManager.disableMessageListBulkAction");
	// Only the exact value "true" disables bulk actions.
	if(disableBulkActionProp != null){
	    if(disableBulkActionProp.equals("true")){
		disableBulkAction = true;
	    }
	}
	
	 // The GME category opens rows in contentFullFrame; every other category uses topContentFrame.
	 String target = category.equalsIgnoreCase("GME")?"contentFullFrame":"topContentFrame";	

        String enableMultiplePages = appConfig.getProperty("enable.multiple.pages");

        request.setAttribute("resource", resource);
        request.setAttribute("verifyCensoredFields", verifyCensoredFieldsMap);
        request.setAttribute("columns", columnsList);
        request.setAttribute("totalWidth", new Integer(totalWidth));
        request.setAttribute("rowsFound", rowsFound);
        request.setAttribute("listMsg", messages);
        if ("true".equals(enableMultiplePages)) {
		    // For example 250 rows at 20 per page give 13 pages; rowsFound must be non-null for
		    // the unboxing here.
		    request.setAttribute("numPages", new Long((rowsFound - 1) / rowsPerPage + 1));
		} else {
		    request.setAttribute("numPages", new Long(Math.min((rowsFound - 1) / rowsPerPage + 1, MAX_PAGES)));
		}
	request.setAttribute("target", target);	
        request.setAttribute("oldQueryId", oldQueryId);
        request.setAttribute("queryId", queryId);
        request.setAttribute("category", category);
        request.setAttribute("queryName", name);
        request.setAttribute("thisPage", String.valueOf(pageNumber));
        request.setAttribute("tableKey", tableKey);
        request.setAttribute("disableBulkAction", disableBulkAction);

        String disablePerformActionOnMultipleMessages = appConfig.getProperty("disablePerformActionOnMultipleMessages");
        // Normalised to lower-case "true" or "false"; a blank or any other value becomes "false".
        if (Text.isBlank(disablePerformActionOnMultipleMessages)) {
            disablePerformActionOnMultipleMessages = "false";
        } else {
            if (!disablePerformActionOnMultipleMessages.equalsIgnoreCase("true") && !disablePerformActionOnMultipleMessages.equalsIgnoreCase("false")) {
                disablePerformActionOnMultipleMessages = "false";
            }
        }

        disablePerformActionOnMultipleMessages = disablePerformActionOnMultipleMessages.toLowerCase();
        request.setAttribute("disablePerformActionOnMultipleMessages", disablePerformActionOnMultipleMessages);
        // URL-encoded so the view can carry the clause in a link back to this action.
        promptQuery = URLEncoder.encode(promptQuery, "UTF-8");
        request.setAttribute("promptQuery", promptQuery);
     	// A filtered result always reports page 1.
     	if(filter!=null){
     		pageNo="1";
     	}
     	request.setAttribute("pageNo", pageNo);
        // Hide the Verify All button if the feature is disabled in app-config
        String disableVerifyAllAction = (String) appConfig.get("messageManager.disableVerifyAllAction");
        // The Verify All button is shown unless the property is "true" in any case.
        if (disableVerifyAllAction != null && disableVerifyAllAction.equalsIgnoreCase("true")) {
            request.setAttribute("displayVerifyAllAction", new Boolean(false));
        } else {
            request.setAttribute("displayVerifyAllAction", new Boolean(true));
        }
        
        //Setting selected msg records in request scope for netting
        if(category.equals("N")){
        // Reads the NettBean stored in the session, which was created on the first request of a
        // netting query, and exposes the keys selected for this query and page.
        nettBean = (NettBean)session.getAttribute("nettBean");
        List selectedList = nettBean.getList(queryId,String.valueOf(pageNumber));  
        request.setAttribute("selectedKeysForThisPage", selectedList);
        }

        return mapping.findForward("successHtml");
    }

    /**
     * The method checks if the given query is a system query or not
     *
     * @param query the query to be tested
     * @return true if system query and false if not
     */
    private boolean isSystemQuery(Map query) {
        boolean isSystemQuery = false;
        String queryName = (String) query.get("name");
        logger.debug("QueryResultAction.isSystemQuery(): query name is: " + queryName);
        String userName = (String) query.get("username");
        logger.debug("QueryResultAction.isSystemQuery(): user name is: " + userName);

            // Matches when the owner is "SystemQuery" in any case or the name starts with "System
            // Query" (case-sensitive); a null field simply does not match.
            isSystemQuery = (userName != null && userName.equalsIgnoreCase("SystemQuery"))
                    || (queryName != null && queryName.startsWith("System Query"));

        return isSystemQuery;
    }
    /**
     * Removes any special characters from user columns and columnswidth strings.
     *
     * @param columnValues comma separated column values
     * @return the string after removing special characters
     */

	private String removeSpecialChars(String columnValues){
	    // Splits on commas, strips both two-character backslash-n sequences and real newline
	    // characters from each item, trims it and rejoins. For example "a\n, b" with a literal
	    // backslash-n becomes "a,b". A trailing empty item is dropped by split, and a blank result
	    // returns the input, so null stays null.
	    String newColumn="";
	    if(!Text.isBlank(columnValues)){
		    String[] columnArrays = columnValues.split(",");
		    for(int i=0;i < columnArrays.length;i++){
	     		String column = columnArrays[i];
	     			if(column.indexOf("\\\\n") > -1){
	     				column = column.replaceAll("\\\\n","");
	     			}
	     			if(column.indexOf("\\\n") > -1){
	     				column = column.replaceAll("\\\n","");
	     			}
	     			if(column.indexOf("\\n") > -1){
	     				column = column.replaceAll("\\n","");
	     			}
	     			if(column.indexOf("\n") > -1){
	     				column = column.replaceAll("\n","");
	     			}
					newColumn = newColumn + column.trim();
					if(i+1 < columnArrays.length){
						newColumn = newColumn + ",";
					}
	     	     }
	    } if(Text.isBlank(newColumn)){
	    	newColumn=columnValues;
	    }
		return newColumn;
	}
	    
	/**
	 * Replaces every occurrence of the two batch date column names with a vendor-specific
	 * string-to-date conversion. For example, on Oracle "dateTimeReceived > ?" becomes
	 * "(TO_DATE(dateTimeReceived, 'dd/mm/yyyy:HH24:mi:ss')) > ?". The vendor name is matched
	 * case-insensitively, and an unknown vendor throws EvalException.
	 */
	private String convertStringToDate( String whereClause, String databaseVendor) {
		if (databaseVendor.equalsIgnoreCase("ORACLE")) {

			if (whereClause.contains("dateTimeReceived")) {
				whereClause = whereClause.replace("dateTimeReceived", "(TO_DATE(dateTimeReceived, 'dd/mm/yyyy:HH24:mi:ss'))");
			}
			if (whereClause.contains("dateTimeRejected")) {
				whereClause = whereClause.replace("dateTimeRejected", "(TO_DATE(dateTimeRejected, 'dd/mm/yyyy:HH24:mi:ss'))");
			}

		} else if (databaseVendor.equalsIgnoreCase("SQLSERVER")) {
			if (whereClause.contains("dateTimeReceived")) {
				whereClause = whereClause
						.replace("dateTimeReceived", "(CONVERT(datetime, dateTimeReceived, 131))");
			}
			if (whereClause.contains("dateTimeRejected")) {
				whereClause = whereClause
						.replace("dateTimeRejected", "(CONVERT(datetime, dateTimeRejected, 131))");
			}
		} else if (databaseVendor.equalsIgnoreCase("DB2")) {
			if (whereClause.contains("dateTimeReceived")) {
				whereClause = whereClause.replace("dateTimeReceived",
						"(TIMESTAMP_FORMAT(dateTimeReceived, 'dd/mm/yyyy HH24:mi:ss'))");
			}
			if (whereClause.contains("dateTimeRejected")) {
				whereClause = whereClause.replace("dateTimeRejected", "(TIMESTAMP_FORMAT(dateTimeRejected, 'dd/mm/yyyy HH24:mi:ss'))");
			}
		}
			 else  {
				throw new EvalException("Do not know how to express date constants in database type '" +
			    		databaseVendor + "'");
					}
		return whereClause;

	}

    /**
     * Builds anyTrue criteria from a comma-separated id list, skipping and logging non-numeric
     * entries; for example "5,x,7" gives "anyTrue(messageId == 5,messageId == 7)".
     */
    private Map modifyQueryCriteria(String qid, Map<String,String> query) {
    	List<String> qidList = Arrays.asList(qid.split(","));
    	String queryCriteria = "anyTrue(";
    	
    	for(String id : qidList){
    		if(!NumberUtils.isNumber(id)) {
    		    logger.error("Message id = " + id + " is not valid.");
    			continue;
    		}
    		queryCriteria += "messageId == " + id + ",";
    	}
    	
    	// With no valid id, the query is returned unchanged.
    	if(!queryCriteria.contains("==")) {
    	    return query;
    	}
    	// replace last occurrence of , with )
    	queryCriteria = queryCriteria.substring(0,queryCriteria.lastIndexOf(",")) + ")";
    	// Map.replace writes only when "queryCriteria" is already a key in the map.
    	query.replace("queryCriteria", queryCriteria);
    	return query;
    }
}
