/*
 * Handles every request of the message query editor as one Struts action. The query being built or
 * edited is a QueryData object kept in the session under "queryData": "newQuery" and "getQuery"
 * create it, and later requests change it by adding, editing or deleting conditions, or by
 * counting its rows, saving it or cancelling. The branch is chosen in a fixed order: first the
 * "action" values, then the presence of the addCondition, editCondition, saveQuery and cancel
 * parameters, then "getAjaxData". After the branch, except on early returns, the code stores the
 * query back in the session and sets request attributes for the page. These include errors, the
 * current condition form, localised condition sentences and the roles the user may pick.
 */
package com.oblatro.meridian.messagemanager.action.query;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.messagemanager.criteria.ConditionData;
import com.oblatro.meridian.messagemanager.criteria.ExpressionTools;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.ejb.ValidationException;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.util.BooleanAdaptatron;
import com.oblatro.meridian.util.date.TimestampConverter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.ResponseUtils;
import org.springframework.stereotype.Controller;

/**
 * Spring-registered Struts action. Its only state is a static logger, so each request's data lives
 * in local variables, the HTTP session and the request attributes.
 */
@Controller
public class QueryAction extends ActionBase {

  public static final String _revision = "$Id: QueryAction.java,v 1.83 2014-09-16 13:06:05 jdoe Exp $";
  private static Logger logger = Logger.getLogger(QueryAction.class.getName());

  /**
   * Reads the user, userConfig and the session QueryData, then runs the branch that matches the
   * request. Any change is written back to the session. The method returns the forward name chosen
   * by the branch, which is "success" by default and "successReadOnly" when a readonly parameter
   * is present. Permission failures either throw a SecurityException or forward to "whitePage",
   * depending on the branch.
   */
  public ActionForward execute(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request,
      final HttpServletResponse response) throws Exception{

    // get the session
    HttpSession session = request.getSession();
    
    // get the user object
    User user = (User)session.getAttribute("user");

    // get the userConfig object
    Map userConfig = (Map)session.getAttribute("userConfig");

    // get a reference to the config object
    AppConfig appConfig = AppConfig.getAppConfig(user);

    // errors object
    ErrorList errors = new ErrorList();
    // This instance validates the form. It is also the one used for setQueryAttributes at the end,
    // unless the promptable loop has replaced it with a fresh instance.
    QuerySupport querySupport = new QuerySupport();

    String permissionString = null;

    // default forward
    String forward = "success";

    // some useful lists of data
    String queryFields[] = { "queryCategory", "queryName", "systemQuery", "aggregate", "alertCount",
        "alertMinTime", "autoCount", "orderBy", "roleId" };

    MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

    // The user's timezone drives the date values used to turn date conditions into SQL.
    String userTimezone = (String)userConfig.get("timezone");

    // Alert minimum times are stored as dates but shown and entered as hours:minutes, for example
    // 14:05.
    DateFormat minTimeFormat = new SimpleDateFormat("HH:mm");

    String queryIdString = request.getParameter("queryId");
    String readonly = request.getParameter("readonly");
    String hostGroupIdString = request.getParameter("hostGroupId");
    // A hostGroupId parameter, even an empty one, overwrites the session's current host group; an
    // empty value is stored as null. When the parameter is absent, the previous selection is kept.
    if (hostGroupIdString != null) {
      if (hostGroupIdString.equals("")) {
        hostGroupIdString = null;
      }
      userConfig.put("currentHostGroupId", hostGroupIdString);
    }
    String currentHostGroupId = (String)userConfig.get("currentHostGroupId");
    boolean promptable = "true".equals(request.getParameter("promptable"));

    if (readonly != null) {
      forward = "successReadOnly";
    }

    // A blank queryId means the query has never been saved, so the save branch inserts instead of
    // updating.
    Long queryId = Text.isBlank(queryIdString) ? null : new Long(queryIdString);
    String resource = null;

    // select queryData from session
    QueryData queryData = (QueryData)session.getAttribute("queryData");
    // The resource, such as "audit" or "fileAct", comes from the session query. It selects the
    // permission names and the field names used later.
    if (queryData != null) {
      resource = queryData.getResource();
    }

    // empty condition for the form
    ConditionData conditionData = new ConditionData(queryData);

    // index of selected condition
    int conditionIndex = -1;

    // check for conditionIndex parameter
    if (!Text.isBlank(request.getParameter("conditionIndex"))) {
      // The index picks a condition inside queryData's condition list for getCondition,
      // deleteCondition and editCondition. Integer.parseInt throws NumberFormatException on a
      // non-numeric value.
      conditionIndex = Integer.parseInt(request.getParameter("conditionIndex"));
    }

    String action = request.getParameter("action");

    // changes to query saved to database?
    boolean saveRequired = "true".equals(request.getParameter("saveRequired"));

    // Every action except getQuery and newQuery works on the query already in the session, so its
    // absence is reported as an error.
    if (queryData == null && (!action.equals("getQuery") && !action.equals("newQuery"))) {
      throw new RuntimeException("queryData not found in session - please try again");
    } else if (action.equals("newQuery")) {
      // get query parameters from request
      String queryCategory = request.getParameter("queryCategory");
      // The category decides the resource, and the new query starts with an empty condition list
      // for that resource.
      resource = QueryData.getResourceForCategory(queryCategory);

      // create a new QueryData instance
      queryData = new QueryData(resource);
      queryData.setQueryCategory(queryCategory);

      // GE, IE and OE queries are system queries
      if (queryCategory.equals("GE") || queryCategory.equals("IE") || queryCategory.equals("OE")) {
        queryData.setSystemQuery(true);

      }
      // New queries start unordered and with automatic counting switched on.
      queryData.setOrderBy("");

      queryData.setAutoCount(true);

      long currentHostGroup = -1;
      // An empty host group id maps to -1, which means no host group; "7" would give 7.
      if (!currentHostGroupId.equals("")) {
        currentHostGroup = new Long(currentHostGroupId);
      }
      queryData.setHostGroupId(currentHostGroup);

      // empty condition for the form
      conditionData = new ConditionData(queryData);
      saveRequired = false; // new query created by user no need for this
    } else if (action.equals("getQuery")) {
      // get the query
      Map query = mmFacade.getQuery(user, queryId);

      // The stored query is a map with keys such as category, queryCriteria, name, alertCount,
      // systemQuery, autoCount, orderBy, alertMinTime, roleId and hostGroupId. The criteria string
      // is parsed back into an expression tree.
      String queryCategory = (String)query.get("category");
      logger.info("QueryAction.execute(): queryCategory is '" + queryCategory + "'");
      String expressionString = (String)query.get("queryCriteria");
      TopLevelExpression expression = ExpressionTools.stringToExpression(expressionString);

      // derive the resource from the category
      resource = QueryData.getResourceForCategory(queryCategory);

      long currentHostGroup = -1;
      if (!currentHostGroupId.equals("")) {
        currentHostGroup = new Long(currentHostGroupId);
      }

      // The date values depend on timezone, market centres and the host group, with null passed
      // for host group -1. They are needed to turn the stored expression's date references back
      // into form conditions.
      Map dateValues = DateUtils.getQueryDateValues(userTimezone, (List)appConfig.getCachedData("marketCentres"), (List)appConfig
          .getCachedData("hostGroups"), currentHostGroup == -1 ? null : new Long(currentHostGroup));

      // Rebuilds the editable QueryData from the parsed expression. The stored scalar settings are
      // copied onto it next, overwriting whatever the conversion set.
      queryData = ExpressionTools.expressionToQueryData(appConfig, resource, expression, dateValues);

      queryData.setQueryName((String)query.get("name"));
      queryData.setAlertCount((String)query.get("alertCount"));

      queryData.setSystemQuery(BooleanAdaptatron.parseBoolean(query.get("systemQuery")));

      queryData.setAutoCount(BooleanAdaptatron.parseBoolean(query.get("autoCount")));

      queryData.setOrderBy(Text.strDefault((String)query.get("orderBy"), ""));

      Date alertMinTime = new TimestampConverter(query.get("alertMinTime")).dateValue();
      // A missing alert time becomes an empty string, not null, so the form field shows blank.
      queryData.setAlertMinTime(alertMinTime == null ? "" : minTimeFormat.format(alertMinTime));

      queryData.setQueryCategory(queryCategory);

      // A stored roleId marks the query as a role query. Without one, the role id is 0 and the
      // flag is false.
      Long roleId = (Long)query.get("roleId");
      if (roleId != null) {
        queryData.setRoleId(roleId);
        queryData.setRoleQuery(true);
      } else {
        queryData.setRoleId(0L);
        queryData.setRoleQuery(false);
      }

      Long hostGroupId = (Long)query.get("hostGroupId");
      // A null host group becomes -1, the same "none" value used for new queries.
      queryData.setHostGroupId(hostGroupId == null ? -1L : hostGroupId.longValue());

      // sort out implied conditions
      Iterator i = queryData.getConditions().iterator();
      while (i.hasNext()) {
        conditionData = (ConditionData)i.next();
        // if netting query, flag any implied conditions (queue Equals NettingQeue)
        if (queryData.getQueryCategory().equals("N") && shouldBeNettingImpliedCondition(conditionData, queryData)) {
          conditionData.setImpliedCondition(true);
        }
        conditionData.setDateComponents(user, userConfig);
      }

      // empty condition for the form
      conditionData = new ConditionData(queryData);
      saveRequired = false; // previously saved query retrieved from database no need for this
    } else if (action.equals("getCount")) {

      // check what query category is
      if (resource.equals("fileAct")) {
        // fileAct queries use their own permission name. For any other resource, for example
        // "message", either "view.message" or "view.messageQueryDefinition" allows counting.
        permissionString = "view.fileActTransferQueryDef";
      } else {
        permissionString = "view." + resource;
      }

      if (!appConfig.hasPermission(user, permissionString)
          && !appConfig.hasPermission(user, permissionString + "QueryDefinition")) {
        throw new SecurityException("Unauthorised operation - user " + user.getUsername()
            + " doesn't have the following permission: " + permissionString);
      } else {

        // Starts from an empty message, so a query with no conditions, or one that fails
        // validation, shows no count.
        request.setAttribute("messageText", 
          "");

        if (queryData.getConditions().size() != 0) {
          if (querySupport.validateQueryData(queryData, null, request, errors)) {

            // collects the parameters bound into the generated SQL
            List paramsList = new ArrayList();

            long queryCount = -1l;
            long currentHostGroup = -1;

            if (!currentHostGroupId.equals("")) {
              currentHostGroup = new Long(currentHostGroupId);
            }

            // construct expression tree from querydata
            TopLevelExpression expression = queryData.toExpression();

            // apply the prompted values, validate them and rebuild the expression
            if (promptable) {
              // Counts only promptable conditions, so the nth promptable condition reads parameter
              // "promptable"+n. Ajax string fields add the queryId and field name, giving for
              // example "promptable42party0" for queryId 42, field "party" and index 0.
              int promptableCount = 0;

              DateUtils.getQueryDateValues(userTimezone,
                              (List) appConfig.getCachedData("marketCentres"),
                              (List) appConfig.getCachedData("hostGroups"),
                              (currentHostGroup == -1) ? null : new Long(currentHostGroup));

              Iterator i = queryData.getConditions().iterator();

              // Each promptable condition receives its entered value according to its data type
              // and is validated. The three date types clear dateTypeOne so that the entered date
              // is used instead of a relative date type.
              while (i.hasNext()) {
                conditionData = (ConditionData) i.next();
                querySupport = new QuerySupport();

                if (conditionData.isPromptable()) {
                  String dataType = conditionData.getFieldDataType();
                  String valueString = null;

                  if (dataType.equals("stringAjax")) {
                    valueString = request.getParameter("promptable" + queryId + conditionData.getFieldName()
                        + promptableCount);
                  } else {
                    valueString = request.getParameter("promptable" + promptableCount);
                  }

                  // date types use the entered date, with an empty dateTypeOne
                  if (dataType.equals("dateTime")) {
                    conditionData.setDateTypeOne("");
                    conditionData.setDateOne(valueString);
                    conditionData.setHourOne(request.getParameter("promptableHour" + promptableCount));
                    conditionData.setMinuteOne(request.getParameter("promptableMinute" + promptableCount));
                    conditionData.setSecondOne(request.getParameter("promptableSecond" + promptableCount));
                    querySupport.validateQueryData(null, conditionData, request, errors);
                    // hasErrors covers the whole shared list. Once any earlier prompted value has
                    // failed, later date conditions skip setDateValue.
                    if (!errors.hasErrors()) {
                      conditionData.setDateValue(user, userConfig);
                    }
                  } else if (dataType.equals("fixedDate")) {
                    conditionData.setDateTypeOne("");
                    conditionData.setDateOne(valueString);
                    querySupport.validateQueryData(null, conditionData, request, errors);
                    if (!errors.hasErrors()) {
                      conditionData.setDateValue(user, userConfig);
                    }
                  } else if (dataType.equals("date")) {
                    conditionData.setDateTypeOne("");
                    conditionData.setDateOne(valueString);
                    querySupport.validateQueryData(null, conditionData, request, errors);
                    if (!errors.hasErrors()) {
                      conditionData.setDateValue(user, userConfig);
                    }
                  } else if (dataType.equals("money")) {
                    // Every money condition takes its currency from the single
                    // "promptableCurrency" parameter.
                    String currency = request.getParameter("promptableCurrency");
                    conditionData.setCurrency(currency);
                    conditionData.setValueOne(valueString);
                    querySupport.validateQueryData(null, conditionData, request, errors);
                  } else {
                    conditionData.setValueOne(valueString);
                    querySupport.validateQueryData(null, conditionData, request, errors);
                  }
                  promptableCount++;
                }
              }

              // On any prompt error the method returns at once. The session QueryData has already
              // been changed by the prompted values, but no other attributes are set.
              if (errors.hasErrors()) {
                request.setAttribute("errors", errors);
                return mapping.findForward("invalidPromptableQuery");
              }
              // The tree is rebuilt from the updated conditions so that the prompted values reach
              // the count and the displayed SQL.
              expression = ExpressionTools.queryDataToExpression(queryData);
            }

            // The row count comes from the facade using this expression string with the category
            // and host group. The generated SQL and date values are used only in the explanation
            // shown to the user.
            String expressionString = ExpressionTools.expressionToString(expression);

            Map dateValues = DateUtils.getQueryDateValues(userTimezone, (List)appConfig.getCachedData("marketCentres"),
                (List)appConfig.getCachedData("hostGroups"), (currentHostGroup == -1) ? null : new Long(currentHostGroup));
            logger.debug("Expression string: '" + expressionString + "'");
            String sqlString = ExpressionTools.expressionToSql(appConfig, resource, expression, paramsList, dateValues);
            Map query = new HashMap();

            query.put("category", queryData.getQueryCategory());
            query.put("hostGroupId", new Long(queryData.getHostGroupId()));
            query.put("queryCriteria", expressionString);
            queryCount = mmFacade.getUserQueryCount(user, userTimezone, query);

            // build the row count message with an expandable explanation
            String messageText = "This query would currently return " + queryCount + " rows "
                + "<a href=\"#\" id=\"showSqlHref\" " + "onclick=\""
                + "x = document.getElementById('showSqlDiv').style; "
                + "a = document.getElementById('showSqlHref'); "
                + "if (x.display=='block') { x.display = 'none'; a.innerHTML = '[Explain Query]'; } "
                + " else { x.display = 'block'; a.innerHTML = '[Hide explanation]'; } \">"
                + "[Explain query]</a>"
                + "<div id=\"showSqlDiv\" style=\"display:none\">"; 
            // The function text, the SQL and the date values are HTML-escaped with Struts
            // ResponseUtils.filter after Java escapes are undone, because they are placed inside
            // markup.
            messageText += "<br/>"
              + "<table class=\"queryDetails\">"
              + "<tr><th>Function:</th><td>"
              + ResponseUtils.filter(Text.unescapeJavaStrings(expressionString))
              + "</td></tr>"
              + "<tr><th>SQL:</th><td>"
              + ResponseUtils.filter(Text.unescapeJavaStrings(sqlString))
              + "</td></tr>"
              + "<tr><th>Dates:</th><td>";

            messageText += "<pre style=\"font-family: Arial\">" 
                  + ResponseUtils.filter(Codec.structuredMapToString("dateValues", dateValues)) 
                  + "</pre>";

            messageText += "</td></tr></table>";
            messageText += "</div>";

            // promptable queries only show the count
            if (promptable) {
              // Promptable requests replace the whole message with just the count in brackets, for
              // example "(12)".
              messageText = "(" + String.valueOf(queryCount) + ")"; 
            }

            request.setAttribute("messageText", messageText);

          }
        }

        // forward to simple
        forward = "simple";
      }
    } else if (action.equals("getCondition")) {

      // check what query category is
      if (resource.equals("fileAct")) {
        permissionString = "view.fileActTransferQueryDef";
      } else {
        // Viewing a single condition requires the QueryDefinition view permission; the plain view
        // permission accepted by getCount is not enough here.
        permissionString = "view." + resource + "QueryDefinition";
      }

      if (!appConfig.hasPermission(user, permissionString)) {
        errors.addError("Unauthorised operation - User", user.getUsername()
            + " doesn't have the following permission to perform this action. ", 0);
        request.setAttribute("errors", errors);
        return mapping.findForward("whitePage");
      } else {
        // Posted query-level fields such as name, category and orderBy are copied onto the session
        // query first, so they are not lost. The chosen condition then becomes the form content
        // for editing.
        Codec.setFromRequest(queryData, request, queryFields);
        conditionData = (ConditionData)queryData.getConditions().get(conditionIndex);
        // set condition index
        request.setAttribute("conditionIndex", new Long(conditionIndex));
      }
    } else if (action.equals("deleteCondition")) {

      // check what query category is
      if (resource.equals("fileAct")) {
        permissionString = "maintain.fileActTransferQueryDef";
      } else {
        permissionString = "maintain." + resource + "QueryDefinition";
      }

      if (!appConfig.hasPermission(user, permissionString)) {
        throw new SecurityException("Unauthorised operation - user " + user.getUsername()
            + " doesn't have the following permission: " + permissionString + "; action is deleteCondtion");
      } else {
        Codec.setFromRequest(queryData, request, queryFields);
        // Because conditionIndex is an int, List.remove removes by position.
        queryData.getConditions().remove(conditionIndex);
        saveRequired = true; // changes to database must be saved
      }
    } else if (request.getParameter("addCondition") != null) { // "new" condition button pressed

      // check what query category is
      if (resource.equals("fileAct")) {
        permissionString = "maintain.fileActTransferQueryDef";
      } else {
        permissionString = "maintain." + resource + "QueryDefinition";
      }

      if (!appConfig.hasPermission(user, permissionString)) {
        throw new SecurityException("Unauthorised operation - user " + user.getUsername()
            + " doesn't have the following permission: " + permissionString + "; action is addCondition");
      } else {

        Codec.setFromRequest(queryData, request, queryFields);
        Codec.setFromRequest(conditionData, request);

        // netting queries always carry the implied netting queue condition
        if (queryData.getQueryCategory().equals("N")) {
          // A netting query must contain the queue condition built from the "netting.queueName"
          // property. The market centre id is -1 when either the query's host group or the current
          // one is 0, otherwise -2.
          boolean queueConditionPresent = false;
          ConditionData queueImpliedCondition = new ConditionData(queryData);
          queueImpliedCondition.setFieldName("queue");
          queueImpliedCondition.setOperator("equals");
          queueImpliedCondition.setFieldDataType("string");
          queueImpliedCondition.setValueOne(appConfig.getProperty("netting.queueName"));
          if (queryData.getHostGroupId() == 0 || Long.valueOf(currentHostGroupId) == 0) {
            queueImpliedCondition.setMarketCentreIdOne("-1");
          } else {
            queueImpliedCondition.setMarketCentreIdOne("-2");
          }
          queueImpliedCondition.setDateTypeOne("");
          queueImpliedCondition.setImpliedCondition(true);

          Iterator i = queryData.getConditions().iterator();

          while (i.hasNext()) {
            ConditionData tempConditionData = (ConditionData)i.next(); // get next
            // conditionData object

            if (tempConditionData.equals(queueImpliedCondition)) {
              queueConditionPresent = true;
              tempConditionData.setImpliedCondition(true);
            }
          }
          if (!queueConditionPresent) {
            queryData.addCondition(queueImpliedCondition);
          }
        } // force queue condition

        if (querySupport.validateQueryData(queryData, conditionData, request, errors)) {
          // A blank condition passes validation but is not added. In both cases the form is reset
          // to an empty condition.
          if (querySupport.isBlankCondition(conditionData)) {
            // do nothing not added to query
          } else {
            conditionData.setDateValue(user, userConfig);
            queryData.addCondition(conditionData);
          }
          // start with empty condition
          conditionData = new ConditionData(queryData);
        } else {
          // On failure conditionData keeps the user's input, so the "invalid" page can show it
          // again with the errors.
          forward = "invalid";
        }

        saveRequired = true; // Now this query has been changed and not saved in the database
      }
    } else if (request.getParameter("editCondition") != null) { // "save" condition button pressed

      // Editing checks the fixed "maintain.messageQueryDefinition" permission, not one derived
      // from the resource as add and delete do.
      if (!appConfig.hasPermission(user, "maintain.messageQueryDefinition")) {
        throw new SecurityException("Unauthorised operation - user " + user.getUsername()
            + " doesn't have permission to maintain message query " + "definitions" + " - action is editCondtion");
      } else {

        logger.info("editCondition queryData = " + queryData.toString() + ", reguest = " + request.toString()
            + ", queryFields = " + queryFields.toString());
        Codec.setFromRequest(queryData, request, queryFields);
        Codec.setFromRequest(conditionData, request);

        if (querySupport.validateQueryData(queryData, conditionData, request, errors)) {
          if (querySupport.isBlankCondition(conditionData)) {
            // do nothing not added to query
          } else {
            conditionData.setDateValue(user, userConfig);
            // Replaces the condition at the selected position with the edited one. Blank edits
            // leave the old condition in place.
            queryData.getConditions().set(conditionIndex, conditionData);
          }
          // start with empty condition
          conditionData = new ConditionData(queryData);
        } else {
          forward = "invalid";
        }
        saveRequired = true; // Now this query has been changed and not saved in the database
      }
    } else if (request.getParameter("saveQuery") != null) { // "Save Query" button pressed

      if (!appConfig.hasPermission(user, "maintain.messageQueryDefinition")) {
        throw new SecurityException("Unauthorised operation - user " + user.getUsername()
            + " doesn't have permission to maintain message query definitions");
      } else {
        Codec.setFromRequest(queryData, request, queryFields);

        // a query needs at least one condition
        if (queryData.getConditions().size() == 0) {
          errors.addError("Invalid query", "You must have at least one condition specified in the query");
        }

        // Failed validation, or a failed mandatory-condition check, keeps the query unsaved and
        // forwards to "invalid".
        if (!querySupport.validateQueryData(queryData, conditionData, request, errors)) {
          forward = "invalid";
          saveRequired = true; // changes to database must be saved
        } else if (!querySupport.validateMandatoryConditions(queryData, errors, user)) {
          forward = "invalid";
          saveRequired = true; // changes to database must be saved
        } else {

          // netting queries without a value date condition get an implied value date of today
          if (queryData.getQueryCategory().equals("N")) {
            boolean valueDatePresent = false;
            Iterator i = queryData.getConditions().iterator();
        	while (i.hasNext()) {
        		ConditionData tempCondition = (ConditionData) i.next();
        		if(tempCondition.getFieldName().equals("counterpartyShortName") || tempCondition.getFieldName().equals("paymentBeneficiary")){
        			//do Nothing
        		} else if(tempCondition.getFieldName().equals("valueDate")){
        			valueDatePresent = true;
        		}
        	}             
        	if(!valueDatePresent){
        		ConditionData valueDateImpliedCondition = new ConditionData(queryData);
        		valueDateImpliedCondition.setFieldName("valueDate");
        		valueDateImpliedCondition.setOperator("equals");
        		valueDateImpliedCondition.setFieldDataType("fixedDate");
        		valueDateImpliedCondition.setDateTypeOne("today");
        		if(queryData.getHostGroupId() == 0 || Long.valueOf(currentHostGroupId) == 0){ 
        			valueDateImpliedCondition.setMarketCentreIdOne("-1");
        		} else {
        			valueDateImpliedCondition.setMarketCentreIdOne("-2");
        		}
        		queryData.addCondition(valueDateImpliedCondition);
        	}
    	  }
          // construct expression tree from querydata
          Map query = new HashMap();
          TopLevelExpression expression = queryData.toExpression();
          String expressionString = ExpressionTools.expressionToString(expression);
          Long alertCount = null;
          Date alertMinTime = null;

          // Blank alert settings are stored as null. The time is parsed back with the same HH:mm
          // pattern used when loading.
          if (!Text.isBlank(queryData.getAlertCount())) {
            alertCount = new Long(queryData.getAlertCount());
          }

          if (!Text.isBlank(queryData.getAlertMinTime())) {
            // parse value, create date
            alertMinTime = minTimeFormat.parse(queryData.getAlertMinTime());
          }

          // The map sent to the facade uses "expression" and "groupId" for the criteria and host
          // group, where loading read "queryCriteria" and "hostGroupId". The groupId value is the
          // session's current host group, not the query's own.
          query.put("category", queryData.getQueryCategory());
          query.put("alertCount", alertCount);
          query.put("alertMinTime", alertMinTime);
          query.put("name", queryData.getQueryName());
          query.put("username", user.getUsername());
          query.put("expression", expressionString);
          query.put("systemQuery", queryData.getSystemQuery());
          query.put("groupId", currentHostGroupId);
          query.put("autoCount", queryData.getAutoCount());
          query.put("orderBy", queryData.getOrderBy());
          query.put("roleId",String.valueOf(queryData.getRoleId()));
          query.put("roleQuery",queryData.getRoleQuery());
          
          // Holds the resource's field names from configuration, and each orderBy entry is checked
          // against it as a substring.
          String fieldString = appConfig.getProperty(resource + ".field.names");

          String orderBy = queryData.getOrderBy();
          boolean proceedInsertOrUpdate = true;
          // If we have trailing, leading or double commas on orderByField then
          // don't try to update or insert to database.

          if (!Text.isBlank(orderBy)) {
            // Each entry must be longer than 2 characters, start with "A_" or "D_", and name a
            // field found in fieldString. For example, "A_amount,D_valueDate" passes when both
            // names occur in fieldString, while "A_" or "X_amount" fails.
            String[] orderByArrays = orderBy.split(",");
            String values = "";

            for (int index = 0; index < orderByArrays.length; index++) {

              String orderByValue = orderByArrays[index];
              // If we have blank values separated by commas then dont try
              // to insert or update.
              if (Text.isBlank(orderByArrays[index])) {
                proceedInsertOrUpdate = false;
                break;
              } else if (orderByValue.length() <= 2) {
                proceedInsertOrUpdate = false;
                break;
              } else {
                // Compare the value against the fields available
                values = orderByValue.substring(2);
                if (!(orderByValue.startsWith("A_") || orderByValue.startsWith("D_"))
                    || !(Text.isBlank(values) || fieldString.contains(values))) {
                  proceedInsertOrUpdate = false;
                  break;
                }
              }
            } // End for
            // String.split drops trailing empty strings, so "A_amount," passes the loop; these
            // checks catch leading, trailing and doubled commas.
            if (orderBy.equals(",") 
              || orderBy.startsWith(",") 
              || orderBy.endsWith(",")
              || orderBy.indexOf(",,") > -1) {
              proceedInsertOrUpdate = false;
            }
          }
          if (proceedInsertOrUpdate) {
            try {
              // A known queryId updates the stored query; otherwise a new one is inserted. Either
              // way the page closes with a message key and the category.
              if (queryId != null) {
                query.put("queryId", queryId);
                mmFacade.updateUserQuery(user, query);
                request.setAttribute("messageKey", "query.queryUpdated");
                request.setAttribute("queryCategory", queryData.getQueryCategory());
                forward = "close";
              } else {
                mmFacade.insertUserQuery(user, query);
                request.setAttribute("messageKey", "query.queryCreated");
                request.setAttribute("queryCategory", queryData.getQueryCategory());
                forward = "close";
              }
              saveRequired = false; // changes to database saved
            } catch (ValidationException ve) {
              // If the facade rejects the query, its errors are shown and the forward stays at its
              // default. saveRequired also keeps its posted value, because the assignment that
              // clears it is skipped.
              errors.addErrors(ve.getErrorList());
            }
          } else {
            errors.addError("", "Invalid Entry", "An invalid column name was used to sort the results.", 1);
          }
        } // Valid query
      } // permission?
    } else if (request.getParameter("cancel") != null) { // "Cancel" button pressed
      // Cancel discards nothing explicitly. It only closes the page with a message, and the
      // session query stays as it is.
      logger.debug("changes cancelled for this page");
      request.setAttribute("messageKey", "query.queryCancelled");
      request.setAttribute("queryCategory", queryData.getQueryCategory());
      forward = "close";
    } else if (action.equals("getAjaxData")) {
      // The "fieldValue" parameter holds the name of another parameter, and that parameter's value
      // is the text used to look up parties.
      String fieldValue = request.getParameter(request.getParameter("fieldValue"));
      List fieldComboList = mmFacade.getPartiesList(user,fieldValue);
      StringBuffer xml = new StringBuffer();

      xml.append("<ajax-response>");
      xml.append("<response>");
      Iterator i = fieldComboList.iterator();
      while (i.hasNext()) {
          Map itemMap = (Map) i.next();
        String partyShortName = itemMap.get("partyShortName").toString();
        // Ampersands in party names become &amp; so the XML response stays well-formed. Each party
        // short name is used as both the item's name and its value.
        if (partyShortName.indexOf("&") != -1) {
          partyShortName = partyShortName.replaceAll("&", "&amp;");
        }
        xml.append("<item>");
        xml.append("<name>");
        xml.append(partyShortName);
        xml.append("</name>");
        xml.append("<value>");
        xml.append(partyShortName);
        xml.append("</value>");
        xml.append("</item>");
      }
      xml.append("</response>");
      xml.append("</ajax-response>");
      request.setAttribute("xml", xml.toString());
      response.setContentType("text/xml");

      forward = "successXml";
    }

    // Shows an unsaved-changes warning whenever the query differs from what was stored, including
    // after a failed save.
    if (saveRequired) {
      errors
          .addError(
              "",
              "You have made changes to this query, but they have not been saved. "
                  + "To save this query, please hit the 'Save Query' button below. ",
              0);
    }

    String dateFormat = (String) userConfig.get("dateFormatEntrySdfPattern");
    // Set up the session and request attributes.
    session.setAttribute("queryData", queryData);

    request.setAttribute("errors", errors);
    request.setAttribute("queryId", queryId);
    request.setAttribute("conditionData", conditionData);
    request.setAttribute("saveRequired", saveRequired ? "true" : "");
    // The user's Java date pattern is converted for the page's JavaScript date entry.
    request.setAttribute("jsDateFormat", DateUtils.javaDateFormatToJsDateFormat(dateFormat));

    // get a List representing the current condition's with wizard text
    try {
      List<String> sentenceList = new ArrayList<String>();
      // Turns each condition into a localised sentence. For the audit resource, "queue" is
      // replaced with "new queue" in every sentence that contains it.
      Iterator iter = queryData.localise(user, userConfig, appConfig).iterator();
      while (iter.hasNext()) {
        String sentence = (String)iter.next();
        if (sentence.contains("queue") && resource.equals("audit")) {
          sentence = sentence.replace("queue", "new queue");
        }
        
        sentenceList.add(sentence); 
      }
      request.setAttribute("conditions", sentenceList);
    } catch (IllegalStateException e) {
      // For promptable requests a localisation failure is ignored and the conditions attribute is
      // not set; otherwise it is rethrown wrapped.
      if (!promptable) {
        throw new IllegalStateException(e);
      }
    }

    // The generic search label is exposed only when it is configured and non-blank.
    String strGenericSearch = (String)appConfig.get("message.field.genericSearchField.label");

    if (!Text.isBlank(strGenericSearch)) {
      request.setAttribute("genericSearchFieldValue", strGenericSearch);
    }

    // include info for addition of fields etc
    querySupport.setQueryAttributes(request, user, queryData);
    request.setAttribute("readonly", readonly != null ? "readonly" : "");
    
    //  Get available roles
      
    String applicationId = "1";
    // Role lookups use the security context of application id 1.
    SecurityContext securityContext = appConfig
        .getSecurityContext(new Long(applicationId));      
    List roleDetails = securityContext.getAllRoleDetails();
    List currentRoleNames = securityContext.getRolesForUser(user.getUsername());
    List rolesAvailable = new ArrayList();
    List allRoles = new ArrayList();
    boolean isAdministrator = false;

    // The "System" role is removed from the role details before the list is built, so it is never
    // offered.
    Map systemRole = Codec.getStructuredListItem(roleDetails, "roleName", "System");

    if (systemRole != null) {
      roleDetails.remove(systemRole);
    }

    for (int i = 0; i < roleDetails.size(); i++) {
      Map role = (Map)roleDetails.get(i);
      String name = (String)role.get("roleName");
      // This flag is true when the role's "system" value does not parse as true. Only such roles
      // held by the user are offered to non-administrators.
      boolean system = !BooleanAdaptatron.parseBoolean(role.get("system"));
      allRoles.add(role);
      if (system && currentRoleNames.contains(name)) {
        rolesAvailable.add(role);
        if (name.equalsIgnoreCase("Administrator")) {
          isAdministrator = true;
        }
      }
    }

    // Administrators get every remaining role, sorted by name, with role selection enabled. Other
    // users get only their own non-system roles. When they open a saved query, the role selection
    // is disabled.
    if (isAdministrator) {
      Codec.sortStructuredListIgnoreCase(allRoles, "roleName");
      request.setAttribute("rolesAvailable", allRoles);
      request.setAttribute("disableRoles", null);
    } else {
      Codec.sortStructuredListIgnoreCase(rolesAvailable, "roleName");
      request.setAttribute("rolesAvailable", rolesAvailable);
      if (action.equals("getQuery")) {
        request.setAttribute("disableRoles", "true");
      }
    }

    return mapping.findForward(forward);
  }

  /**
   * Builds the netting queue condition template and compares it with the given condition using
   * ConditionData.equals. The template uses the fixed value "NettingQueue" and market centre id -1
   * for host group 0, otherwise -2. It is used when loading a netting query to flag its queue
   * condition as implied again.
   */
  public boolean shouldBeNettingImpliedCondition(ConditionData conditionData, QueryData queryData) {

    ConditionData queueImpliedCondition = new ConditionData(queryData);
    queueImpliedCondition.setFieldName("queue");
    queueImpliedCondition.setOperator("equals");
    queueImpliedCondition.setFieldDataType("string");
    queueImpliedCondition.setValueOne("NettingQueue");
    if (queryData.getHostGroupId() == 0) {
      queueImpliedCondition.setMarketCentreIdOne("-1");
    } else {
      queueImpliedCondition.setMarketCentreIdOne("-2");
    }
    queueImpliedCondition.setDateTypeOne("");
    queueImpliedCondition.setImpliedCondition(true);

    if (conditionData.equals(queueImpliedCondition)) {
      return true;
    } else {
      return false;
    }
  }
}
