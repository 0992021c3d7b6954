/*
 * Performs a queue action chosen in the web UI on one mandate. execute reads the request
 * parameters, finds the set of queues on which the action is enabled, reads the mandate (from the
 * archive when the category ends in R) and stops at an invalid-selection page if the mandate's
 * queue is outside that set. Otherwise it checks permission, sends the action through
 * performActionOnMessage, which routes authorisations at the authorise node through a
 * duplicate-authoriser check, and sorts the returned text into success or an error outcome. The
 * facades live in static fields that execute assigns before the private helpers read them.
 */
package com.oblatro.meridian.messagemanager.action.mandate;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.runtime.filter.csm.mandate.MandateFlowNodes;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.runtime.userapi.mandate.MandateNotFoundException;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * This class is responsible for performing an action on a mandate.
 */
@Controller
public class PerformMandateQueueAction extends ActionBase
{
  public static final Logger logger = Logger.getLogger(PerformMandateQueueAction.class);

  private static AppConfig appConfig;

  private static MessageManagerFacade mmFacade;

  private static HttpSession session;

  /**
   * Assigned at the start of each execute call and read by both private helpers, which take no
   * facade parameter.
   */
  private static RepositoryInstanceFacade repFacade;

  /**
   * Returned in place of a facade result when the user has already authorised the mandate; it is
   * not "OK" and contains none of the routing-error phrases, so execute reports it as an invalid
   * action.
   */
  private static String AUTHORISER_USER_DUPLICATE = "Current user has already authorised this mandate.";

  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {
    session = request.getSession();
    User user = (User)session.getAttribute("user");
    appConfig = AppConfig.getAppConfig(user);

    repFacade = appConfig.getRepositoryInstanceFacade(user);
    
    ErrorList errors = new ErrorList();

    String queueAction = request.getParameter("queueAction");
    String queryIdString = request.getParameter("queryId");
    String category = request.getParameter("category");
    logger.debug("queryIdString is '" + queryIdString + "'");

    // A missing queryId leaves queryId null; a non-numeric one makes the Long constructor throw
    // NumberFormatException.
    Long queryId = (queryIdString == null) ? null : new Long(queryIdString);

    String oldQueryId = request.getParameter("oldQueryId");
    // When no earlier query id is posted, the current one is used in its place, so the result page
    // receives the current query as the one to return to.
    if (Text.isBlank(oldQueryId))
    {
      oldQueryId = queryIdString;
    }

    String promptQuery = request.getParameter("promptQuery");
    if(promptQuery == null)
    {
      promptQuery = "";
    }
    String pageNumber = request.getParameter("pageNumber");

    String forward = null;

    List<Map> mandates = new ArrayList<Map>();

    Map mandateMap = new HashMap();

    // A cancel submission ends the request before any mandate is read or any action is taken.
    if (request.getParameter("cancel") != null)
    {
      request.setAttribute("messageText", AppConfig.getBundle("general",user).getString("performQueueAction.cancel"));
      return mapping.findForward("cancel");
    }
    boolean invalidQueue = false;

    String action = request.getParameter("action");

    if(action == null)
    {
      action = "";
    }

    // Get the queue action mapping for the selected action
    Map queueActionMap = Codec.getStructuredListItem((List)appConfig.getCachedData("repository.queueActions"), "name", queueAction);
    // Get the set of queues that this action is valid/enabled on
    Set queueSet = (Set)queueActionMap.get("queueSet");

    List verifyMessageTypes = (List) appConfig.getCachedData("verification.messageTypes");

    String resource = QueryData.getResourceForCategory(category);

    mmFacade = appConfig.getMessageManagerFacade();

    String mandateId = request.getParameter("mandateId");
    long mandateIdLong = -1L;
    try
    {
      // Long.parseLong also throws NumberFormatException for a null mandateId, so both a missing
      // and a non-numeric id are rewrapped as MandateNotFoundException.
      mandateIdLong = Long.parseLong(mandateId);
    }
    catch(NumberFormatException nfe)
    {
      throw new MandateNotFoundException(
          "Unable to locate mandate as mandateId was not a parsable as a long"
          ,nfe);
    }
    boolean archive = false;
    // For example, a category "XR" passes archive = true to readMandate, while a null category or
    // one ending in any other letter passes false.
    if(category!=null&&category.endsWith("R"))
    {
      archive = true;
    }
    Mandate mandate = mmFacade.readMandate(user,Long.valueOf(mandateIdLong)
      ,archive); 
    // A null mandate is treated as expired query results: an error is recorded and the cancel
    // forward is shown.
    if(mandate==null)
    {
      errors.addError("No mandate returned"
        ,"Results may have expired. Please run the query again."
      ,0);
      request.setAttribute("errors", errors);
      return mapping.findForward("cancel");
    }

    mandateMap.put("mandateId", mandateIdLong);

    String queue = mandate.getQueue();
    // The action is valid only when the mandate's current queue is in the queue set configured for
    // the action.
    if (!queueSet.contains(queue))
    {
      mandateMap.put("invalidQueue", Boolean.TRUE);
      invalidQueue = true;
    }

    // On this path only the mandate id, the invalid flag and the action name reach the page; the
    // query, paging and category attributes are not set.
    if (invalidQueue)
    {
      mandates.add(mandateMap);
      forward = "invalidMessageSelected";

      request.setAttribute("mandates", mandates);
      request.setAttribute("queueAction", queueAction);
    }
    else
    {
      invalidQueue = false;
      

      // Populate the securityContext with all parameters required for the RequirePermissions filter
      Map securityContext = new HashMap();
      securityContext.put("actionName", queueAction);

      // Check authorisation
      // If this call succeeds, the specified queue action is authorised before any attempt is made to perform it on the selected mandate
      if (!appConfig.hasPermission(user, "perform.customAction", securityContext))
      {
        throw new SecurityException(
          "The current user does not have the perform.customAction permission for this action ('" + queueAction + "')");
      }

      String result = null;
      String nodeName = queue;
      String customAction = null;

      // The generic activate action is replaced by a manual action chosen from the mandate's
      // request type; the replaced name is what the facade receives and what is later put on the
      // request.
      if (queueAction.equals(Action.ACTIVATEMANDATE.getAction())) {
        String requestType = mandate.getRequestType();
        queueAction = MandateUtil.getActivateMandateManualAction(requestType);
      }

      boolean errorEncountered = false;
      // customAction is still null here, and toString() is applied directly to whatever the helper
      // returns.
      result = performActionOnMessage(user, mandate, nodeName,
          queueAction, null, customAction).toString();

      // If the ActionOnMessage returns an indicator of failure then
      // flag the appropriate error. This will ensure that an error is
      // displayed in the Message Manager web UI.
      if ( result != null && 
           result.indexOf("was neither routed nor discarded") > 0 )
      {
        // The phrases are tested in order and the first match decides the outcome; for a routing
        // failure the raw text is logged and replaced by a localised message whose {nodeName}
        // placeholder is filled with the mandate's queue.
        logger.error("RoutingException error: " + result);
        result = AppConfig.getBundle("general",user).getString("performQueueAction.routingExceptionHandle");
        result = Text.replaceString(result, "{nodeName}", queue);
        mandateMap.put("invalidQueue", Boolean.TRUE);
        errorEncountered = true;
      }
      else if ( result != null && 
          result.indexOf("not found on node") > 0 )
      {
        // For a "not found on node" result the facade's own text is kept as the result shown to
        // the user.
        mandateMap.put("invalidQueue", Boolean.TRUE);
        errorEncountered = true;
      }
      else if (result != null && 
          result.indexOf("CORBA TRANSACTION_ROLLEDBACK") > 0)
      {
        mandateMap.put("invalidQueue", Boolean.TRUE);
        logger.error("CORBA RoutingException error: " + result);
        // A rolled-back transaction is reported with the localised changed-message text instead of
        // the raw facade output.
        result = AppConfig.getBundle("general",user).getString("performQueueAction.changedMessage");
        errorEncountered = true;
      }
      else if ( result != null && !result.equals ("OK") )
      {
        // Any other text that is not "OK", including the duplicate-authoriser message, flags the
        // action itself as invalid rather than the queue.
        mandateMap.put("invalidAction", Boolean.TRUE);
        errorEncountered = true;
      }
      mandateMap.put("result", result);
      if(errorEncountered)
      {
        forward = "invalidMessageSelected";
      }

      else
      {
        forward = "success";
      }

      // The query, paging, category and error context goes back to the page together with the
      // result.
      request.setAttribute("mandates", mandateMap);
      request.setAttribute("queueAction", queueAction);
      request.setAttribute("oldQueryId", oldQueryId);
      request.setAttribute("queryId", queryId);
      request.setAttribute("resource", resource);
      request.setAttribute("promptQuery", promptQuery);
      request.setAttribute("currentPage", pageNumber);
      request.setAttribute("category", category);
      request.setAttribute("errors", errors);

    }
    return mapping.findForward(forward);
  }

  /**
   * Performs the given action on the mandate's message, routing mandate
   * authorisations through the authorise helper.
   *
   * @return Object the result of the action
   * @throws MeridianException
   * @throws RemoteException
   */
  private Object performActionOnMessage(User user, Mandate mandate, String nodeName, String action, String actionParameter, String customAction) throws MeridianException, RemoteException
  {
    Long mandateRefId = mandate.getMandateRefId();

    // Only an authorise action at the authorise node takes the duplicate check; an authorise
    // action on any other node goes straight to the facade with the parameter passed in.
    if (action.equals(Action.AUTHORISEMANDATE.getAction()) && nodeName.equals(MandateFlowNodes.MANDATEAUTHORISE.getNodeName()))
    {
      return performAuthoriseMandate(user, mandate, nodeName, customAction);
    }
    else
    {
      // The mandate is addressed on the node by its reference id as a string.
      return repFacade.performActionOnMessage(nodeName, mandateRefId.toString(), action,
          actionParameter, customAction, user);
    }
  }
  
  private Object performAuthoriseMandate(User user, Mandate mandate, String nodeName, String customAction) throws java.rmi.RemoteException, com.oblatro.meridian.shared.MeridianException
  {
    AuthoriseQueueActionHelper helper = new AuthoriseQueueActionHelper(mmFacade, user);
    // The action parameter is computed before the duplicate check, so it is built even when the
    // call returns early.
    String actionParameter = helper.getActionParameter(mandate);
    
    // When this user has already authorised the mandate, no facade call is made and the fixed
    // message becomes the result.
    if (helper.hasUserAuthorised(user, mandate))
      return AUTHORISER_USER_DUPLICATE;

    Long mandateRefId = mandate.getMandateRefId();
    return repFacade.performActionOnMessage(nodeName, mandateRefId.toString(), Action.AUTHORISEMANDATE.getAction(),
        actionParameter, customAction, user);
  }

}
