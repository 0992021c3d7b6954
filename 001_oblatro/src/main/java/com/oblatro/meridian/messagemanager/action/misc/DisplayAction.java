package com.oblatro.meridian.messagemanager.action.misc;

import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.messagemanager.action.query.RequestedQuery;
import com.oblatro.meridian.messagemanager.criteria.ExpressionTools;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.dataAccess.queryhelpers.SystemQuery;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.owasp.esapi.ESAPI;
import org.springframework.stereotype.Controller;

/**
 * Dispatches simple page display requests directly to JSPs. 
 */
@Controller
public class DisplayAction extends Action
{
  /**
   * The revision id.
   */
  public static final String _revision = "$Id: DisplayAction.java,v 1.14 2008-11-18 07:18:19 jdoe Exp $";

  /** log4j logger */
  public static final Logger logger = Logger.getLogger(DisplayAction.class);

  /**
   * The valid paths for display requests.
   */
  private static String[] validDisplayPaths = {"/layout", "/static", "/test", "/theme", "/mc/layout", "/mc/conf", "/mc/theme", "/mc/cm"};

  /**
   * The parameters we're interested in transferring to the display page
   */
  private static final List<String> parameterList = 
      Arrays.asList("mode", "page1", "page2", "page3", "r");

  public ActionForward execute(ActionMapping mapping,
    ActionForm form, HttpServletRequest request,
    HttpServletResponse response)
    throws Exception
  {
    // Currently have two different URL patterns for requesting display pages.
    // These forms are equivalent:
    //
    //   http://<WebApp URI>/display/<relative page URI>
    //   http://<WebApp URI>/display.do?page=<relative page URI>
    
    HttpSession session = request.getSession();
    User user = (User) session.getAttribute("user");
    AppConfig appConfig = null;
    
    // The application config is only available for a logged-in user.
    if (user != null)
    {
      appConfig = AppConfig.getAppConfig(user);
    }
    
    // Pick out the relative path.
    String pathInfo = request.getPathInfo();
    if (pathInfo == null)
    {
      String servletPath = request.getServletPath();
      String page = request.getParameter("page");
      int firstLevelPos = servletPath.indexOf('/', 1);
      if (page == null || firstLevelPos == -1)
      {
        logger.warn("Invalid page parameter '" + page + "' in DisplayAction");
        response.sendError(HttpServletResponse.SC_NOT_FOUND,
            "File not found: " + servletPath);
        return null;
      }
      pathInfo = servletPath.substring(0, firstLevelPos) + "/" + page + ".html";
    }

    //Disallow .jsp's to be served up
    if (pathInfo.endsWith(".jsp"))
    {
       response.sendError(HttpServletResponse.SC_NOT_FOUND);
       return null;
    }
    
    // Only pages under one of the known display paths are served.
    boolean valid = false;
    for (int i = 0; i < validDisplayPaths.length; ++i)
    {
      if (pathInfo.startsWith(validDisplayPaths[i] + "/"))
      {
        valid = true;
        break;
      }
    }
    if (!valid)
    {
      logger.warn("Invalid pathInfo '" + pathInfo + "' in DisplayAction");
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return null;
    }

    logger.debug("pathInfo at this point is " + pathInfo);
   
    if (pathInfo.endsWith(".html"))
    {
      pathInfo = pathInfo.substring(0, pathInfo.length() - 5) + ".jsp";
    }
    else if (pathInfo.endsWith(".css"))
    {
      pathInfo = pathInfo.substring(0, pathInfo.length() - 4) + ".jsp";
    }
    else if (pathInfo.endsWith(".htm"))
    {
      pathInfo = pathInfo.substring(0, pathInfo.length() - 4) + ".jsp";
    }
    
    
    // Pick off the few parameters we're interested in and transfer them as
    // individual, URL-encoded attributes.
    for (String parameter : parameterList) {
      String value = request.getParameter(parameter);
      if (Text.isBlank(value))
        continue;

      if (parameter.equals("page2") && !value.contains("?")) {
        value += "?";
      }
      request.setAttribute(parameter, encodeUrl(value));
    }

    // Rebuild the remaining request parameters as an escaped query string.
    String andQueryString = "";
    Enumeration e = request.getParameterNames();
    while(e.hasMoreElements())
    {
      String param = (String) e.nextElement();
      param = ESAPI.encoder().encodeForHTML(param);
      if(param.equals("mode") 
          || param.equals("page") 
          || param.equals("page1") 
          || param.equals("page2") 
          || param.equals("page3")){
        continue;
      }
      andQueryString += "&" + param + "=" + Text.escapeQueryString(ESAPI.encoder().encodeForHTML(request.getParameter(param)));
    }
 
    //Encode a query to return the user back to this screen from the message->selector->view message page
    String viewRowQuery = null;
 
    boolean hasRequestedQuery = RequestedQuery.hasRequestedQuery(request); 
 
    if (hasRequestedQuery) {
      viewRowQuery = buildViewRowQuery(request, appConfig, user);
    }
    
    request.setAttribute("viewRowQuery", viewRowQuery);
    request.setAttribute("andQueryString", andQueryString);
    // Note the query string, if we've got one.
    request.setAttribute("queryString", request.getQueryString());

    if (appConfig != null)
      request.setAttribute("appConfig", appConfig);
    
    logger.debug("Forwarding to " + pathInfo);
    return new ActionForward(pathInfo);
  }
  /**
   * Build query to return the user back to this screen from the message->selector->view message page
   * 
   * @param request
   * @param appConfig
   * @param user
   * @return
   * @throws Exception
   */
  private String buildViewRowQuery(HttpServletRequest request, AppConfig appConfig, User user) throws Exception {
    StringBuffer viewRowQueryBuffer = new StringBuffer("../message/viewMessage.do?messageId=");
    
    HttpSession session = request.getSession();
    
    // Grab user configuration from the session.
    Map userConfig = (Map) session.getAttribute("userConfig");
    String userTimezone = (String) userConfig.get("timezone");
    Long hostGroupId = new Long((String) userConfig.get("currentHostGroupId"));
    String filter = "";
    int pageNumber = 1;
    
    // Grab a reference to the facade.
    MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
    
    // Get the requested message id.
    String messageId = RequestedQuery.getMessageId(request);
    
    viewRowQueryBuffer.append(messageId);
    
    // Look up the id of the payment analytics system query.
    String paymentAnalyticsQueryId = mmFacade.getQueryIdByName(user, SystemQuery.FOR_PAYMENT_ANALTICS.getName());
    
    // Convert query Id to Long so we can query db.
    Long queryId = Long.parseLong(paymentAnalyticsQueryId);
    
    // Grab the query details based on user and queryId.
    Map query = mmFacade.getQuery(user, queryId);
    
    query = RequestedQuery.modifyQueryCriteria(request, query);
    
    String category = (String) query.get("category");
    String queryName = (String) query.get("name");
    
    viewRowQueryBuffer.append("&category=");
    viewRowQueryBuffer.append(category);
    
    viewRowQueryBuffer.append("&queryId=");
    viewRowQueryBuffer.append(queryId);
    
    viewRowQueryBuffer.append("&oldQueryId=");
    viewRowQueryBuffer.append(queryId);
    
    viewRowQueryBuffer.append("&queryName=");
    viewRowQueryBuffer.append(queryName);
    
    // Get the expression.
    String expressionString = (String) query.get("queryCriteria");
    
    // Parse the criteria query.
    TopLevelExpression expression = ExpressionTools.stringToExpression(expressionString);
    
    // Get the resource for the query category.
    String resource = QueryData.getResourceForCategory(category);
    
    // Build the where clause to select the particular record.
    List parameters = new ArrayList();
    Map evalContextMap = DateUtils.getQueryDateValues(userTimezone, (List) appConfig.getCachedData("marketCentres"),
        (List) appConfig.getCachedData("hostGroups"), hostGroupId);
    String whereClause = ExpressionTools.expressionToSql(appConfig, resource, expression, parameters, evalContextMap);
    
    // Encode the where clause as the where clause may contain spaces and other illegal characters.
    
    String promptQuery = whereClause;
    
    promptQuery = URLEncoder.encode(promptQuery, "UTF-8");
    
    viewRowQueryBuffer.append("&promptQuery=");
    viewRowQueryBuffer.append(promptQuery);
    
    viewRowQueryBuffer.append("&filter=");
    viewRowQueryBuffer.append(filter);
    
    viewRowQueryBuffer.append("&pageNumber=");
    viewRowQueryBuffer.append(pageNumber);
    
    viewRowQueryBuffer.append("&action=showMessageDetails");
    return viewRowQueryBuffer.toString();
  }

  /**
   * URL-encodes the given fragment using UTF-8.
   * 
   * @param aURLFragment
   * @return
   */
  public static String encodeUrl(String aURLFragment)
  {
    String result = null;
    try
    {
      result = java.net.URLEncoder.encode(aURLFragment, "UTF-8");
    }
    catch (UnsupportedEncodingException ex)
    {
      throw new RuntimeException("UTF-8 not supported", ex);
    }
    return result;
  }
}
