/*
 * Applies one named queue action to the messages a user selected, or to every row of a cached
 * query result, and walks the user through any intermediate pages first. Rows are loaded from the
 * message manager facade and de-duplicated. Their "queue" entries are rewritten to action node
 * names, and they are checked for a valid queue and for staleness. Then come optional password
 * re-entry, SEPA date confirmation, re-keyed verification, authorisation limit checks, file
 * transfer profile choice and custom action choice, each of which can end the request on its own
 * page. Request parameters such as alreadyAuthenticate, verify, override, selectProfile and
 * hasCustomAction carry the state between these round trips. The action then runs either as one
 * batch call on the repository facade or message by message with multiple-eyes authoriser
 * tracking, and the per-message results are put back on the row maps for the result page.
 */
package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.data.UserAuthorisationLimits;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.security.AuthenticationMode;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.util.ForcePostingUtil;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.DirectDebit01PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.Payment01PacsMessageAdapter;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.LimitData;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/** An action that performs a queue action on one or more messages.

 */
@Controller
public class PerformQueueActionAction extends ActionBase
{
    /** Revision string. */
    public static final String _revision =
        "$Id: PerformQueueActionAction.java,v 1.71 2014-09-16 13:05:35 devuser Exp $";

    /** Logger. */
    public static final Logger logger = Logger.getLogger(PerformQueueActionAction.class);

    /**
     * limitActionFailed finds earlier limit failures by searching a message's result text for
     * these three phrases, so changing any of them also changes which messages the per-message
     * loop in execute skips.
     */
    private final String PQAA_NO_LIMIT_SET = "No limit set for this action on queue";
    private final String PQAA_INSUFFICIENT_LIMIT = "Insufficient limit for message";
    private final String PQAA_LIMIT_DATA_NOT_SET = "Limit data not set, please retry";

    /**
     * When the category maps to this resource, rows are keyed by "mandate_ref_id" instead of
     * "messageId". Duplicates are removed on that key, isStaleMessage skips the repository lookup,
     * and the action runs as a batch with no sequence suffix on the keys.
     */
    private static final String MANDATE_RESOURCE = "mandate";
    
    /**
     * Map key set to true on each row that isStaleMessage finds missing or re-keyed on its node,
     * so the invalid-selection page can tell which rows went stale.
     */
    private static final String ACTION_PERFORMED_ON_STALE_MESSAGE = "actionPerformedOnStaleMessage";

    /**
     * Amount separator symbols for the current user. execute stores them at the start of every
     * request and getBigDecimal reads them when an amount arrives as text, so they must be set
     * before checkActionLimits runs.
     */
    private DecimalFormatSymbols symbols;

    /**
     * Performs the requested queue action on the selected messages, showing the
     * authentication, verification, file profile or custom action pages first where needed.
     * @param ActionMapping mapping, or the struts mapping file,
     *                         which directs the appliation flow
     * @param ActionForm form the action form
     * @param HttpServletRequest request
     * @return ActionForward this determines the page the application will display
     *                              upon completion of the method
     * @see org.apache.struts.action.Action#execute
     *   (org.apache.struts.action.ActionMapping,
     *    org.apache.struts.action.ActionForm,
     *    javax.servlet.http.HttpServletRequest,
     *    javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws Exception
    {
        // Every later step reads the session "user" and "userConfig" attributes, so the request
        // relies on an established session that holds both.
        logger.debug("PQAA.execute(): starting...");
        HttpSession session = request.getSession();
        User user = (User)session.getAttribute("user");
        Map userConfig = (Map)session.getAttribute("userConfig");
        AppConfig appConfig = AppConfig.getAppConfig(user);
        ErrorList errors = new ErrorList();
        // Stored on the instance rather than passed down, because getBigDecimal, reached through
        // checkActionLimits, needs these symbols to parse amounts held as strings.
        symbols = (DecimalFormatSymbols)userConfig.get("amountSeparatorSymbols");

        // Paramters from request
        String queueAction = request.getParameter("queueAction");
        logger.debug("PQAA.execute(): queueAction = " + queueAction);
        String queryIdString = request.getParameter("queryId");
        String oldQueryIdString = request.getParameter("oldQueryId");
        String category = request.getParameter("category");
        String sessionId = request.getSession().getId();
        String messageIdsString = request.getParameter("messageIds");
        String hasCustomAction = request.getParameter("hasCustomAction");
        logger.debug("hasCustomAction = " + hasCustomAction);
        // The note is trimmed only when it is not blank, so a missing parameter stays null. It is
        // saved against messageIdNote only when performAction is true and the action succeeds.
        String notes = request.getParameter("noteNarrative");
        if (!(Text.isBlank(notes))) {
            notes = notes.trim();
        }
        // This identifier is converted with Long.valueOf only on the success path and only when
        // performAction is true. In that case it must be numeric, or the note save throws.
        String messageIdNote = request.getParameter("messageId");
        String performActions = request.getParameter("performAction");
        // Boolean.valueOf yields true only for "true" in any case. A missing or blank parameter
        // leaves the default false, so the note is neither saved nor echoed back.
        Boolean performAction = false;
            if (!(Text.isBlank(performActions))) {
                  performAction = Boolean.valueOf(performActions);
            }
        // Returned to the page unchanged as "currentPage", so the results view can reopen on the
        // page the user was viewing.
        String currentPage = request.getParameter("pageNumber");
        String promptQuery = request.getParameter("promptQuery");
        if (promptQuery == null)
            promptQuery = "";

        // some more local vars
        logger.debug("queryIdString is '" + queryIdString + "'");
        // A non-numeric query ID throws NumberFormatException here. A missing one stays null and
        // is passed as-is to getQueryResults.
        Long queryId = (queryIdString == null) ? null : new Long(queryIdString);
        // oldQueryId identifies the earlier result set. When it is absent it falls back to
        // queryId, so both names point at the same cached results.
        Long oldQueryId = (oldQueryIdString == null) ? null : new Long(oldQueryIdString);
        if (oldQueryId == null)
            oldQueryId = queryId; // there is only one results page set
        String forward = null;
        List messages = null;
        List messageIds = null;
        String authorisers = null;
        String[] authoriserId = null; 
        Number actionCount = null;
        String queueName = null;
            
        // Get various utility objects
        RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade(user);

        // Determine if the cancel button was pressed or the request was cancelled
        if(request.getParameter("cancel") != null)
        {
            // Cancel is handled before any results are loaded or checked, so a cancelled request
            // touches no messages at all.
            request.setAttribute("messageText", AppConfig.getBundle("general", user).getString("performQueueAction.cancel"));
            return mapping.findForward("cancel");
        }

                // Set up some flags and variables
        boolean isVerifyAction = false;
        // Set when at least one selected row has a type listed under verification.messageTypes. If
        // none has, the verification page is skipped.
        boolean hasVerifyMessage = false;
        boolean isAuthoriseAction = false;
        // Becomes true only once the re-keyed verification values match. It also becomes true when
        // no selected row needs verification, and it is restored from the request on the custom
        // action round trip.
        boolean proceedWithVerify = false;
        boolean proceedWithFileAct = false;
        // Nothing in this method clears this flag, so any configured authorise action always
        // passes the final gate that decides whether the action may run.
        boolean proceedWithAuthorise = true;
        // Reused later for a different test: whether a selected row sits on a queue that needs
        // re-authentication.
        boolean invalidQueue = false;

        // Determine the kind of action requested
        boolean isRelease = queueAction.equals(appConfig.get("repository.releaseMultipleAction"));
        // queueAction must be present, since equals is called on it directly. A request without it
        // fails here with a NullPointerException.
        boolean isFileActAction = queueAction.equals(appConfig.get("repository.sendFileActAction"));

        // Work out if we are doing a verification
        List verifyActions = (List)appConfig.get("repository.verifyActions");

        // The verify action list is read from configuration and must be present, since contains is
        // called on it without a null check.
        if (verifyActions.contains(queueAction))
            isVerifyAction = true;

        // A string flag carried through the password page. Once authentication has succeeded it
        // comes back as "true", so the re-authentication check is skipped on later round trips.
        String alreadyAuthenticate = request.getParameter("alreadyAuthenticate");
        if(Text.isBlank(alreadyAuthenticate))
            alreadyAuthenticate = "false";
        List<String> authoriseActions = (List<String>) appConfig.get("repository.authoriseActions");
       
        // A missing authoriseActions list is tolerated and simply means no action counts as an
        // authorise action.
        if (authoriseActions != null && authoriseActions.contains(queueAction))
        {
        isAuthoriseAction = true;
        }
        // Any action other than the configured delete, repair, create and create-recall actions
        // counts as non-system. Those four go through the batch performAction call. Every other
        // action goes through the per-message multiple-eyes loop further down.
        boolean isNonSystemDefinedAction = false;
        if (!((queueAction.equals(appConfig.getProperty("repository.deleteAction"))) || 
            (queueAction.equals(appConfig.getProperty("repository.repairAction"))) ||
            (queueAction.equals(appConfig.getProperty("repository.createAction"))) ||
            (queueAction.equals(appConfig.getProperty("repository.createRecallAction"))))) 
            {
                // For example, a configured route action that is none of the four above sets this
                // flag and is handled one message at a time.
                isNonSystemDefinedAction = true;
            }

        // The value "progressBar" selects the streaming mode below, in which results are written
        // straight to the response as script calls.
        String action = request.getParameter("action");
        if (action == null)
            action = "";

        // Get valid queue list for given action
        Map queueActionMap = Codec.getStructuredListItem(
            (List)appConfig.getCachedData("repository.queueActions"), "name", queueAction);
        // The set of queue names on which this action is allowed. Each row's queue is checked
        // against it to catch result pages that have gone out of date.
        Set queueSet = (Set)queueActionMap.get("queueSet");
        // Message types whose amount, currency and value date must be re-entered by the user
        // before the action is allowed.
        List verifyMessageTypes = (List)appConfig.getCachedData("verification.messageTypes");

        // The category chooses the query resource. The mandate resource changes how rows are keyed
        // throughout the rest of the method.
        String resource = QueryData.getResourceForCategory(category);
        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        // This flag decides whether row identity comes from getMandateRefId or from getMessageId
        // in the loops that follow.
        boolean isMesssageMandate = MANDATE_RESOURCE.equals(resource);
        // Get messages from ID list in request (used when only some records have been selected)
        if (messageIdsString == null)
        {
            // No IDs given, so use all the query results and take their IDs
            Map results = mmFacade.getQueryResults(user, resource, sessionId, queryId, oldQueryId,
                                        category, -1, -1, null);
            // The "results" entry holds the row maps. A missing entry means the cached query has
            // gone, so the request fails rather than acting on nothing.
            messages = (List)results.get("results");
            if (messages == null)
                throw new IllegalStateException("Results not found");
            // The ID list is taken from the same column that will identify rows later, so the
            // index checks in the action loop line up with it.
            if (isMesssageMandate)
            	messageIds = Codec.getStructuredListColumn((List)results.get("results"), "mandate_ref_id");
            else
            	messageIds = Codec.getStructuredListColumn((List)results.get("results"), "messageId");
            // IDs are converted to strings so they compare equal to
            // getMessageId(message).toString() in the assertion checks. For example, a Long 42
            // becomes "42".
            for (int i = 0; i < messageIds.size(); ++i)
                messageIds.set(i, messageIds.get(i).toString());
            if (logger.isDebugEnabled())
            {
                logger.debug(Codec.structuredListToString(
                    "Messages complete ", messages));
            }
        }
        else
        {
            // Get the messages
            messageIds = Text.parseCsv(messageIdsString);
            // The debug dump is built only when debug logging is on, which avoids formatting a
            // large list on every request.
            if (logger.isDebugEnabled())
            {
                logger.debug(Codec.structuredListToString(
                    "PerformQueueActionAction; about to call getQueryResults.  messageIds is", messageIds));
            }
            // Here the parsed IDs restrict the results to the rows the user ticked. The loops
            // further down expect the rows back in the same order as messageIds.
            Map results = mmFacade.getQueryResults(user, resource, sessionId, queryId, oldQueryId,
                                        category, -1, -1, messageIds);
            // A missing entry means the cached query has gone, so the request fails rather than
            // acting on nothing.
            messages = (List)results.get("results");
            if (messages == null)
                throw new IllegalStateException("Results not found");
            if (logger.isDebugEnabled())
            {
                logger.debug(Codec.structuredListToString(
                    "Messages set ", messages));
            }
        }

        // removeDuplicates keeps the first row for each ID and drops later repeats, so each
        // message is acted on once.
        if (messages.size() > 1)
            messages = removeDuplicates(messages, resource);

       // An empty list usually means the cached results have expired, so the user is sent back
       // with an error and asked to run the query again.
       if (messages.size() == 0)
        {
            errors.addError("No messages returned",
                "Results may have expired. Please run the query again.", 0);
            request.setAttribute("errors", errors);
            return mapping.findForward("cancel");
        }

        // Release works on a single message key, messageIds.get(0), so a multi-row release is
        // refused with a message key before any checks run.
        if (isRelease && messages.size() > 1)
        {
            request.setAttribute("messageKey", "performQueueAction.cannotReleaseMultiple");
            return mapping.findForward("cancel");
        }

        // Each row's "queue" entry is replaced with the action node name. This must happen before
        // the queue checks below, because getQueueName reads that entry.
        validateMessageNodeNames(messages, repFacade, mmFacade, user, category, resource);

        //
        // Begin AJAX progress bar
        //

        // Should use progress bar
        if (action.equals("progressBar"))
        {
            // Each message gets its own performAction call with one-element lists. A script
            // fragment is flushed after each call so the browser sees progress as it happens. This
            // branch returns before the validity, staleness, authentication and limit steps that
            // follow.
            PrintWriter out = response.getWriter();
            List allResults = new ArrayList();
            for (int i = 0; i < messageIds.size(); ++i)
            {
                Map message = (Map)messages.get(i);
                // Rows are matched to IDs by position. If the facade returned them in a different
                // order, the request stops here instead of acting on the wrong message.
                if (!messageIds.get(i).equals(getMessageId(message).toString()))
                {
                    throw new IllegalStateException("Assertion failed: message ID '"
                        + messageIds.get(i) + "'!='" + getMessageId(message)
                        + "'");
                }
                // Storing the ID as a string keeps the row's messageId in the same form as the
                // entries of messageIds.
                message.put("messageId", getMessageId(message).toString());
                String messageQueue = getQueueName(message);
                // A message key is built as the ID, a pipe and the sequence ID. For example, ID 42
                // with sequence 3 gives "42|3".
                String messageId = messageIds.get(i).toString() + "|"
                    + message.get("messageSequenceId");
                List messageIdList = new ArrayList();
                messageIdList.add(messageId);
                List queueList = new ArrayList();
                queueList.add(messageQueue);
                List result = performAction(appConfig, repFacade, mmFacade, request, user,
                                queueList, messageIdList, queueAction, category);
                // Only the first entry of the returned list is used, because exactly one key was
                // sent.
                String resultString = (String)result.get(0);
                allResults.add(resultString);
                out.println("<script language=\"JavaScript\">");
                out.println("addResult(" + messageIds.get(i) + ", "
                        + Text.escapeJavascript(resultString));
                // The percentage is computed before the current message is counted. For example,
                // with 4 messages the calls report 0, 25, 50 and 75, and the closing call sets
                // 100.
                out.println("setProgress(" + (100 * (i) / messageIds.size()) + ");");
                out.println("</script>");
                out.flush();
            }
            out.println(
                "<script language=\"JavaScript\">setProgress(100);</script>");
            return mapping.findForward("javascript");
        }

        //
        // End AJAX progress bar
        //

                // Check the messages are still on a queue valid for this action,
        //  as the results pages can go stale.
        Iterator i = messages.iterator();
        // Every row is checked rather than stopping at the first failure, so each bad row is
        // flagged for the invalid-selection page.
        while (i.hasNext())
        {
            Map message = (Map)i.next();
            String queue = getQueueName(message);
            if (!queueSet.contains(queue))
            {
                message.put("invalidQueue", true);
                invalidQueue = true;
            }
            else if(!actionValidForMessage(message, appConfig, queueAction, repFacade, mmFacade, user))
            {
                message.put("invalidQueue", true);
                invalidQueue = true;
            }
        }

        // Each row is browsed on its node to see whether it was moved or changed after the page
        // was loaded. That costs one repository call per row.
        boolean actionPerformedOnStaleMesssage = isStaleMessage(messages, repFacade, resource);

        // A wrong queue takes precedence over staleness. Both cases forward to the same page, and
        // only the stale case sets the extra attribute.
        if (invalidQueue)
        {
            // Messages are no longer on the queue, so forward to results page with error message
            forward = "invalidMessageSelected";
            // The flagged rows go back to the page so it can show which selections are no longer
            // valid.
            request.setAttribute("messages", messages);
            request.setAttribute("queueAction", queueAction);
        }
        else if (actionPerformedOnStaleMesssage)
        {
            // Some of the selected message(s) have already been routed/discrded/(or any other queue action)
            //after the user is loaded the current page.
            forward = "invalidMessageSelected";
            // Rows flagged by isStaleMessage carry the stale marker, which lets the page single
            // them out.
            request.setAttribute("messages", messages);
            request.setAttribute("queueAction", queueAction);
            request.setAttribute("actionPerformedOnStaleMesssage", actionPerformedOnStaleMesssage);
        }
        else
        {
          //For Multi eyes
            boolean continueVerify = true;
            // Set only when every selected row sits on a queue that needs re-authentication and
            // the user has not authenticated yet in this flow.
            Boolean isAuthenticateFirst = false;
            invalidQueue = false;
            // Each row of this list names a queue and an action that need the user to re-enter a
            // password.
            List authenticatedQueues = mmFacade.getAllAuthenticatedAction(user);
            Set queueSets = new HashSet();
            // loop the authenticated queue
            if(!Boolean.valueOf(alreadyAuthenticate) && authenticatedQueues != null)
            {
                // The queue names are collected first so each message's queue can be looked up in
                // the set.
                Iterator queueIter = authenticatedQueues.iterator();
                while (queueIter.hasNext())
                {
                    Map row = (Map)queueIter.next();
                    String authenticateQueueName = (String)row.get("queueName");
                    queueSets.add(authenticateQueueName);
                }
                //loop the messages [selected to do queue action or multi selection]
                Iterator i1 = messages.iterator();  
                // continueVerify works in reverse here: false means authentication is needed. For
                // each message on a listed queue, the last matching row decides the value. For
                // example, rows (Q1, Route) then (Q1, Delete) with action Route leave it true,
                // because the last Q1 row names another action.
                while (i1.hasNext())
                {
                    Map message = (Map)i1.next();
                    String queue = getQueueName(message);
                    //[if any selected message is not exists in authenticated queue, then no authentication requir
                    if (!queueSets.contains(queue))
                    {
                        // Here invalidQueue means this row's queue needs no re-authentication,
                        // which is different from its earlier meaning.
                        invalidQueue = true;
                        message.put("invalidQueue", true);
                    }
                     else
                     {
                        //[if any selected message is exists in authenticated queue, then authentication Require
                        Iterator setQueueAndAction = authenticatedQueues.iterator();
                        while(setQueueAndAction.hasNext())
                        {
                            Map row = (Map)setQueueAndAction.next();
                            String  setQueue = (String)row.get("queueName");
                            String setAction = (String)row.get("actionName");
                            // All rows for the same queue are scanned, and the last one overwrites
                            // continueVerify. The outcome therefore depends on the order of the
                            // facade's list.
                            if (queue.equals(setQueue))
                            {
                                //messaged already authenticated. no need authenticate again
                                if (queueAction.equals(setAction))
                                {
                                    continueVerify = false;
                                }
                                else
                                {
                                    // even though queue is same, but action is different, such as logAudit required                                        
                                    continueVerify = true;
                                }
                            }
                                                            
                        }
                    }
                }

                // A mix of rows that need authentication and rows that do not is rejected as a
                // whole selection rather than authenticated in part.
                if (invalidQueue && !continueVerify)
                {
                    // Messages are no longer on the queue, so forward to results page with error message
                    forward = "invalidMessageSelected";
                    request.setAttribute("messages", messages);
                    request.setAttribute("queueAction", queueAction);
                    request.setAttribute("invalidQueue",invalidQueue);
                }
                else if (!continueVerify)
                {
                    // Only a selection in which every row needs re-authentication reaches this
                    // point.
                    isAuthenticateFirst = true;
                }
            }
            boolean isLogAudit = false;
            // A missing password is treated as empty, which leads the first pass to the password
            // page.
            String userPassword = request.getParameter("password");
            if (userPassword == null)
                userPassword = "";
            // On the first pass no password has been posted, so the password page is shown.
            // continueVerify is still false at this point, so no processing happens on this
            // request.
            if (isAuthenticateFirst && Text.isBlank(userPassword) && !Boolean.valueOf(alreadyAuthenticate))
            {
                forward = "authenticateUser";
            }
            else if (isAuthenticateFirst && !Text.isBlank(userPassword) && !Boolean.valueOf(alreadyAuthenticate))
            {
                // The password is checked against the configured authentication mode. A successful
                // check also lets the remaining steps run in this same request.
                String auditText = "";
                continueVerify = authenticateUser(appConfig, user.getUsername(), userPassword);
                if(continueVerify)
                {
                    // Turning the flag to "true" and sending it back stops the user from being
                    // asked again on later pages of this action.
                    alreadyAuthenticate = "true";
                    auditText = "User authentication success on action " + queueAction;
                    isLogAudit = true;
                }
                else
                {
                    // On failure every row is marked invalidAction and invalidUser is set, so the
                    // result page reports the failure. continueVerify stays false, so no action is
                    // taken.
                    forward = "success";
                    Iterator msgIter = messages.iterator();
                    while (msgIter.hasNext())
                    {
                        Map message = (Map)msgIter.next();
                        message.put("invalidAction", true);
                    }
                    request.setAttribute("invalidUser", true);
                    auditText = "User authentication fails on action " + queueAction + " : Invalid Password";
                    isLogAudit = true;
                }
                if(isLogAudit)
                {
                    // Success and failure are both written to each selected message's audit trail.
                    Iterator i1 = messages.listIterator();
                    while (i1.hasNext())
                    {
                        Map message = (Map)i1.next();
                        // When the internal type is blank, it is derived from the external type.
                        // For example, "MT103" becomes "SWIFT_MT103", and a type not starting with
                        // "MT" is used as it is.
                        String meridianMessageType = (String)message.get("meridianMessageType");
                        if (Text.isBlank(meridianMessageType))
                        {
                            String externalMessageType = (String)message.get("externalMessageType");
                            if (externalMessageType.startsWith("MT"))
                                meridianMessageType = "SWIFT_" + externalMessageType;
                            else
                                meridianMessageType = externalMessageType;
                        }
                        Long msgId = getMessageId(message);
                        String currentQueue = getQueueName(message);
                        mmFacade.writeMessageAudits(user, msgId, meridianMessageType, currentQueue, auditText);
                    }
                }
            }

            boolean isDateValidated = false;
            // Any non-blank "override" value means the user has confirmed the SEPA date warnings,
            // so the validation below is skipped.
            String sepaDateValidated = request.getParameter("override");
            if(!Text.isBlank(sepaDateValidated))
                isDateValidated = true;

            // The check is keyed to the literal action name "RouteToSEPA" and does not use the
            // configured action lists.
            if(queueAction.equals("RouteToSEPA") && !isDateValidated)
            {
                SEPADateValidator sepadatevalidator = new SEPADateValidator();
                List msgListWithError = new ArrayList();
                Iterator i1 = messages.iterator();
                while(i1.hasNext())
                {
                    String errorMsg = "";
                    Map message = (Map)i1.next();
                    Long messageId = getMessageId(message);
                    String externalMessageType = (String)message.get("externalMessageType");
                    // A blank return means the message's dates are acceptable. Any other text is
                    // shown against the message ID on the confirmation page.
                    errorMsg= sepadatevalidator.validateSEPADate(user, message, repFacade);
                    if (!Text.isBlank(errorMsg))
                    {
                        HashMap msgmap = new HashMap();
                        msgmap.put("id",messageId);
                        msgmap.put("error",errorMsg);
                        msgListWithError.add(msgmap);
                    }
                }
                // If even one message has a date problem, the whole batch waits for confirmation.
                // Setting continueVerify to false stops all further processing on this request.
                if (msgListWithError.size() > 0)
                {
                    continueVerify = false;
                    request.setAttribute("msgListWithError", msgListWithError);
                    forward = "confirmSEPAMessage";
                }   
            }   
            
            // Proceed unless authentication failed or SEPA dates still need confirming
            if (continueVerify)
            {
                // Reset for each message in the multiple-eyes loop. It becomes false when the
                // current user already appears among the message's authorisers.
                boolean isValidAuthoriser = true;
                // The "verify" parameter shows that the user has submitted the re-keyed values, so
                // they are compared here rather than asked for again.
                if (isVerifyAction && request.getParameter("verify") != null)
                {
                    Map map = new HashMap();
                    // The submitted rows come back under "msg", one map per row, holding the
                    // entered values and the message ID.
                    Codec.setFromRequest(map, request);
                    List verifyMessages = (List)map.get("msg");

                    // Dates are typed in the user's own entry pattern and then reformatted as
                    // yyyyMMdd, the form in which the stored valueDate is compared.
                    String dateFormatString = (String)userConfig.get("dateFormatEntrySdfPattern");
                    SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
                    SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyyMMdd");

                    for (int i1 = 0; i1 < verifyMessages.size(); ++i1)
                    {
                        Map message = (Map)verifyMessages.get(i1);
                        // Binding the error list to this row makes field errors refer to
                        // msg[i].field, with labels taken from the message bundle.
                        errors.setValidatedObject(message, "msg[" + i1 + "].{0}",
                                            AppConfig.getBundle("message", user),
                                            "message.field.{0}.label", user.getLocale());

                        Long messageId = getMessageId(message);
                        if (logger.isDebugEnabled())
                        {
                            logger.debug("Looking for " + messageId.longValue() + " in "
                                + Codec.structuredListToString("messages now", messages));
                        }
                        // The submitted ID must belong to the current query's rows. If it does
                        // not, the request fails rather than checking values against an unknown
                        // message.
                        Map sourceMessage = Codec
                            .getStructuredListItem(messages, "messageId", messageId.longValue());
                        if (sourceMessage == null)
                        {
                            throw new ServletException(
                                "Attempting to verify messageId '"
                                    + messageId
                                    + "', but this is not in the resultset of the current query");
                        }

                        // Merge the entered values and put the message ID back in the message map
                        sourceMessage.putAll(message);
                        // putAll copied the form's messageId over the row's own. The Long is put
                        // back so that later lookups by long value still find this row.
                        sourceMessage.put("messageId", messageId);

                        if (verifyMessageTypes.contains(sourceMessage.get("externalMessageType")))
                        {
                            boolean validRow = true;
                            // The single & makes validMandatory run even when validRow is already
                            // false, so its error is always recorded. Because & binds tighter than
                            // &&, validDouble runs only if the value is present and the row is
                            // still valid.
                            validRow = validRow & validMandatory(errors, "verifyAmount") && validDouble(errors, "verifyAmount");
                            validRow &= validMandatory(errors, "verifyCurrency");
                            validRow = validRow & validMandatory(errors, "verifyValueDate") && validDateFormat(errors, "verifyValueDate", dateFormatString);

                            CurrencyEx currency = null;
                            if (validRow)
                            {
                                // The stored target fields must be present for the comparison. If
                                // any is missing, an error is recorded against TRNO and the row
                                // fails, although the currency is still checked.
                                if (Text.isBlank((String)sourceMessage.get("valueDate"))
                                    || Text.isBlank((String)sourceMessage.get(
                                            "currencyCode"))
                                    || sourceMessage.get("amount") == null)
                                {
                                    errors.addError("TRNO", "Invalid data",
                                        "The message could not be verified because one or more target fields are null. Please contact the system administrator.");
                                    validRow = false;
                                }

                                try
                                {
                                    // An unknown currency code throws IllegalArgumentException
                                    // here, which is turned into a field error instead of a failed
                                    // request.
                                    currency = CurrencyEx.getInstance((String)sourceMessage.get("verifyCurrency"));
                                }
                                catch (IllegalArgumentException e)
                                {
                                    validRow = false;
                                    errors.addError("verifyCurrency", "Invalid field",
                                        "The currency you have entered is not recognised");
                                }
                            }

                            if (validRow)
                            {
                                // The entered amount is converted to minor units to match the
                                // stored long amount. For example, "12.34" with 2 fraction digits
                                // becomes 1234, and "12.345" truncates to 1234.
                                BigDecimal bigDecimal = new BigDecimal((String)message.get("verifyAmount"));
                                bigDecimal = bigDecimal.multiply(new BigDecimal(java.lang.Math.pow(10, currency.getDefaultFractionDigits())));
                                long amount = bigDecimal.longValue();

                                // Parsing in the user's pattern and formatting as yyyyMMdd lets
                                // the entered date be compared as a string with the stored
                                // valueDate.
                                Date date = dateFormat.parse((String)message.get("verifyValueDate"));
                                String newDate = dbDateFormat.format(date);

                                logger.debug(
                                    new StringBuilder().
                                        append("Comparing message: [").append(newDate).
                                        append(",").append(message.get("verifyCurrency")).
                                        append(",").append(amount).
                                        append("] to ").
                                        append("[").append((String)sourceMessage.get("valueDate")).
                                        append(",").append(sourceMessage.get("currencyCode")).
                                        append(",").append(sourceMessage.get("amount")).
                                        append("]").
                                        toString()
                                    );

                                // The amount, the currency and the value date must all match the
                                // stored message. Any single difference fails the row with an
                                // error naming TRNO, or the message ID when TRNO is absent.
                                if (!sourceMessage.get("valueDate").equals(newDate)
                                   || ((Number)sourceMessage.get("amount")).longValue() != amount
                                   || !message.get("verifyCurrency").equals(sourceMessage.get("currencyCode")))
                                {
                                    validRow = false;
                                    errors.addError(
                                        "messageId",
                                        "Invalid record",
                                        "The data you have entered for message '"
                                            + (sourceMessage.get("TRNO") == null ? String
                                                .valueOf(messageId)
                                                : sourceMessage.get("TRNO"))
                                            + "' is incorrect");
                                }
                            }
                        }
                    }
                    // Any error in the list blocks the action, including errors from earlier rows
                    // or checks, not only errors on this row.
                    proceedWithVerify = !errors.hasErrors();
                }

                // The verification page is prepared only when the values are not yet confirmed, no
                // custom action page is pending, and the rows are not mandates.
                if (isVerifyAction && !proceedWithVerify && (hasCustomAction == null || "".equals(hasCustomAction)) && !(isMesssageMandate))
                {
                    Iterator i1 = messages.iterator();
                    while (i1.hasNext())
                    {
                        Map message = (Map)i1.next();
                        String externalMessageType = (String)message.get("externalMessageType");
                        String valueDate = (String)message.get("valueDate");
                        String currencyCode = (String)message.get("currencyCode");
                        Object amount = message.get("amount");

                        if (verifyMessageTypes.contains(externalMessageType))
                        {
                            // Rows that have all three values get a check value built from them.
                            // Rows missing any of them are still counted as needing verification
                            // but get no check value.
                            hasVerifyMessage = true;
                            if (!Text.isBlank(valueDate) && !Text.isBlank(currencyCode)
                                && amount != null)
                            {
                                String amountString = String.valueOf(amount);
                                logger.debug("Creating MD5 for "
                                    + externalMessageType + ": '" + valueDate + "', '"
                                    + currencyCode + "', '"
                                    + amountString + "'");
                                // The MD5 digest covers the value date, currency and amount text
                                // in that order. It is Base64 encoded with the trailing "="
                                // padding removed before it is stored on the row.
                                MessageDigest md5Digest = MessageDigest.getInstance("MD5");
                                md5Digest.update(valueDate.getBytes());
                                md5Digest.update(currencyCode.getBytes());
                                md5Digest.update(amountString.getBytes());
                                String md5 = new String(Text.encodeBase64(md5Digest.digest()));
                                while (md5.endsWith("="))
                                    md5 = md5.substring(0, md5.length() - 1);
                                message.put("md5", md5);
                                CurrencyEx currency = CurrencyEx.getInstance(currencyCode);
                                // "mult" is 10 raised to the currency's default fraction digits,
                                // for example 100 for a currency with 2 digits. It is stored with
                                // the check value for the verification page.
                                message.put("mult", new Long((long)java.lang.Math.pow(10, currency.getDefaultFractionDigits())));
                            }
                        }
                        else
                        {
                            // Rows of types that need no verification are marked so the
                            // verification page can leave them out.
                            message.put("skipEntry", true);
                        }
                    }

                    // When no row needs verification, the page is skipped, treated as already
                    // verified, and the forward is cleared.
                    if (hasVerifyMessage)
                        forward = "verify";
                    else
                    {
                        forward = "";
                        proceedWithVerify = true;
                    }
                }

                // Mark messages that fail the action limit check
                checkActionLimits(mmFacade, messages, errors, user, queueAction);

                // The limit check just made marks failing rows with a result and invalidAction.
                // Those rows are skipped later rather than stopping the whole action.
                String transferProfileId = "";
                if (isFileActAction)
                {
                    proceedWithFileAct = false;
                    // The "selectProfile" parameter shows that the profile form was submitted.
                    // Without it, the profile page is shown first.
                    if (request.getParameter("selectProfile") != null)
                    {
                        transferProfileId = request.getParameter("transferProfileId");
                        // A blank profile ID records an error and sends the user back to the
                        // selection page with the profile list.
                        if (Text.isBlank(transferProfileId))
                        {
                            errors.addError(
                                "transferProfileId",
                                "Missing field",
                                "You must enter a transfer profile ID before a file can be sent");
                        }
                        else
                        {
                            proceedWithFileAct = true;
                        }
                    }
                    if (!proceedWithFileAct) // Validation of parameters has failed OR no parameters are set yet
                    {
                    
                       // The choices come from the "fileActTransferProfile" code table.
                       List transferProfiles =
                            mmFacade.getCodeTablePageByValues(user, "fileActTransferProfile");
                        request.setAttribute("transferProfiles", transferProfiles);
                        forward = "selectFileActProfile";
                    }
                    else // transferProfileId is validated
                    {
                        forward = "";
                    }

                }

                // This asks whether the action needs the custom action page. The result decides
                // whether this request shows that page or acts on what it posted.
                Boolean customActionRequired = mmFacade.checkCustomAction(user, queueAction);

                // First pass: the flags worked out so far are stored as request attributes so the
                // custom action page can post them back.
                if (customActionRequired && (hasCustomAction == null || "".equals(hasCustomAction)))
                {
                                         // Save values from previous screens
                    request.setAttribute("isVerifyAction", new Boolean(isVerifyAction));
                    request.setAttribute("proceedWithVerify", new Boolean(proceedWithVerify));
                    request.setAttribute("isFileActAction", new Boolean(isFileActAction));
                    request.setAttribute("proceedWithFileAct", new Boolean(proceedWithFileAct));
                }
                else if (customActionRequired && hasCustomAction != null && !"".equals(hasCustomAction))
                {
                    // Second pass: the flags are read back from the posted page. new
                    // Boolean(String) gives true only for "true" in any case, so a missing value
                    // reads as false.
                    isVerifyAction = new Boolean(request.getParameter("isVerifyAction")).booleanValue();
                    proceedWithVerify = new Boolean(request.getParameter("proceedWithVerify")).booleanValue();
                    isFileActAction = new Boolean(request.getParameter("isFileActAction")).booleanValue();
                    proceedWithFileAct = new Boolean(
                        request.getParameter("proceedWithFileAct")).booleanValue();
                }
                                // Validate mandatory values and proceed, or show entry page
                if ((isVerifyAction && proceedWithVerify)
                    || (isAuthoriseAction && proceedWithAuthorise)
                    || (isFileActAction && proceedWithFileAct)
                    || (!isVerifyAction && !isFileActAction && !isAuthoriseAction))
                {
                    // Reached only when verification, authorisation or file profile has been
                    // satisfied, or when the action needs none of them. The custom action page is
                    // then built if it has not been shown yet.
                    if (customActionRequired
                        && (hasCustomAction == null || "".equals(hasCustomAction)))
                    {
                        // Modify account : Check if page is needed for user to enter.

                        if (!Text.isBlank(queueAction)
                            && (queueAction.equals("Repair Beneficiary Account Number and Release")
                                || queueAction.equals("Modify Account Number")))
                        {
                            // These two action names need each message's current account number
                            // shown for editing. A blank lookup result leaves the row without one.
                            request.setAttribute("isModifyAccount", true);
                            Iterator i1 = messages.iterator();
                            while (i1.hasNext())
                            {
                                Map message = (Map)i1.next();
                                String accountNumber = getAccountNumber(message, queueAction, repFacade);
                                if (!Text.isBlank(accountNumber))
                                    message.put("accountNumber", accountNumber);
                            }
                        }

                        forward = "customUserAction";
                        // The regular expression and narrative configured for the action are
                        // passed to the custom action page.
                        String regularExpression = mmFacade.getRegularExpression(user, queueAction);
                        String narrativeText = mmFacade.getNarrativeText(user, queueAction);

                        List customList = new ArrayList();
                        boolean isRegExp = true;

                        // Per-message custom action lists are built only when this development
                        // switch is "true". Otherwise the page gets only the regular expression
                        // and narrative.
                        String customActionExist = (String) appConfig.getProperty("development.enableCustomActions");
                        if (Text.isBlank(customActionExist))
                            customActionExist = "false";

                        //Check if custom action Filter is needed
                        if (!(Text.isBlank(regularExpression))
                            && (regularExpression.startsWith("*cList:"))
                            && (customActionExist.equalsIgnoreCase("true")))
                        {
                            // The seven-character "*cList:" prefix is removed to leave the list
                            // name. For example, "*cList:HOLDS" names the set "HOLDS".
                            String setName = regularExpression.substring(7, regularExpression.length());
                            customList = mmFacade.getCustomActionList(user, setName);

                            List customActionLists = new ArrayList();
                            List customActions = null;                      
                            String noActionNarrative = "";

				            		Iterator i1 = messages.iterator();    	

                            // Each message gets its own list of allowed custom actions, built by
                            // testing every configured row against that message.
                            while (i1.hasNext())
                            {
                                Map msg = (Map)i1.next();
                                String customEntry = null;
                                boolean insertToList = false;
                                customActions = new ArrayList();

                                Iterator iter = customList.iterator();
                                while (iter.hasNext())
                                {
                                    Map row = (Map)iter.next();
                                    String filterFunction = (String) row.get("filterFunction");
                                    // Each row overwrites this narrative, so the page receives the
                                    // value from the last row in the configured list.
                                    noActionNarrative = (String) row.get("noActionNarrative");
                                    List fieldList = new ArrayList();

                                    // A row with no filter function always applies to every
                                    // message.
                                    if (Text.isBlank(filterFunction))
                                    {
                                        insertToList = true;
                                    }
                                    else
                                    {
                                        try {

                                            String operatorValue = (String) row.get("customActionOperator");
                                            String stringValue = (String) row.get("customActionValue");

                                            String filterClass=(String) row.get("filterClass");
                                            
                                            // The class is loaded by name for each row and
                                            // message. A missing or wrong class throws inside this
                                            // try, so the row is left out for this message.
                                            if (Text.isBlank(filterClass))
                                               filterClass = "com.oblatro.meridian.messagemanager.action.filter.CustomActionFilter";
                                            
                                            // Call the configured filter function on the filter class
                                            String filterResultType = (String) row.get("filterResultType");
                                            Class CustomActionFilter = Class.forName(filterClass);

                                            // The filter method must take a message map, the
                                            // configuration row and the user. Because invoke is
                                            // given the Class object as its target, only static
                                            // methods can succeed. Any failure lands in the catch
                                            // below and the row is left out.
                                            Method methodCustomAction = CustomActionFilter.getMethod(filterFunction,Map.class, Map.class, User.class);
                                            methodCustomAction.setAccessible(true);

                                            Object objectResult;
                                            objectResult = methodCustomAction.invoke(CustomActionFilter, msg, row, user);

                                            // With a numeric result, -1 means no value and the row
                                            // is left out. Otherwise the result is compared with
                                            // the configured value. For example, a result of 5
                                            // with "less than" and "10" includes the row.
                                            if(filterResultType.equalsIgnoreCase("numeric"))
                                            {
                                                int result = -1;

                                                if(objectResult instanceof Integer)
                                                { 
                                                    result = (Integer)objectResult;

                                                    if (result != -1){
                                                        try
                                                        {
                                                            // A configured value that is not an integer leaves
                                                            // the row out and logs an error instead of failing
                                                            // the page.
                                                            int intValue = Integer.parseInt(stringValue);

                                                            if (operatorValue.equalsIgnoreCase("less than"))
                                                            {
                                                                if (result < intValue)
                                                                    insertToList = true;
                                                            }
                                                            else if (operatorValue.equalsIgnoreCase("greater than"))
                                                            {
                                                                if (result > intValue)
                                                                    insertToList = true;
                                                            }
                                                            else if (operatorValue.equalsIgnoreCase("equal"))
                                                            {
                                                                if (result == intValue)
                                                                    insertToList = true;
                                                            }
                                                            else if (operatorValue.equalsIgnoreCase("not equal"))
                                                            {
                                                                if (result != intValue)
                                                                    insertToList = true;
                                                            }
                                                            else
                                                            {
                                                                logger.warn("The operator " + operatorValue + " value is not accpeted in Numeric type.");
                                                                insertToList = false;
                                                            }

                                                        }
                                                        catch(NumberFormatException nfe)
                                                        {
                                                            logger.error("The custom action value '" + stringValue + "' is not a numeric data type.",nfe);
                                                            insertToList = false;
                                                        }
                                                
                                                    }
                                                }
                                                else
                                                {
                                                    logger.warn("The data result '"+ objectResult + "' is not a numeric data type. Check the declared function and result type");
                                                    insertToList = false;
                                                }

                                            }
                                            else if(filterResultType.equalsIgnoreCase("string"))
                                            {
                                                // String results go to compareString, which handles
                                                // "equal", "not equal", "like" and "not like".
                                                String resultString = "";
                                                
                                                if(objectResult instanceof String)
                                                {                                                       
                                                    resultString = (String)objectResult;                                                
                                                    insertToList = compareString(operatorValue, resultString, stringValue);                                                                                                  
                                                }
                                                else
                                                {
                                                    logger.warn("The data result '"+ objectResult + "' is not a string data type. Check the declared function and result type");
                                                    insertToList = false;
                                                }
                                            }
                                            else if(filterResultType.equalsIgnoreCase("boolean"))
                                            {
                                                if(objectResult instanceof Boolean)
                                                {
                                                    Boolean booleanResult = (Boolean)objectResult;

                                                    // Boolean.valueOf reads only "true", in any case, as
                                                    // true. For example, a true result with a configured
                                                    // value "yes" leaves the row out.
                                                    if(booleanResult.equals(Boolean.valueOf(stringValue)))
                                                        insertToList = true;
                                                    else
                                                        insertToList = false;
                                                    
                                                }
                                                else
                                                {
                                                    logger.warn("The data result '"+ objectResult + "' is not a boolean data type. Check the declared function and result type.");
                                                    insertToList = false;
                                                }
                                            }
                                            else {
                                               // An unknown result type leaves the row out. A
                                               // missing result type throws when it is compared and
                                               // is logged by the catch below.
                                               logger.warn("The result type must be of numeric, boolean, or string format. Otherwise, it will not be accepted.");
                                               insertToList = false;
                                            }
                                                                                    
                                        }
                                        catch (Exception e) 
                                        {
                                            // Any failure while loading or running a filter is
                                            // only logged. insertToList stays false, so that row
                                            // is left out for this message.
                                            logger.error(e);
                                        }
                                    }

                                    if(insertToList)
                                    {
                                        // The entry is shown as the action name, followed by " - "
                                        // and the description when there is one. The later split
                                        // on " - " relies on this format.
                                        String customActionDescription = (String) row.get("customActionDescription");

                                        if (Text.isBlank(customActionDescription))
                                            customEntry = (String) row.get("customAction");
                                        else
                                            customEntry = (String) row.get("customAction") + " - " + customActionDescription;

                                        customActions.add(customEntry);
                                        // The flag is reset so the next row must pass its own
                                        // filter.
                                        insertToList = false;
                                    }
                                }
                
                                // Messages without any matching custom action get a "null" entry
                                if (customActions.size() > 0)
                                    customActionLists.add(customActions);
                                else
                                    customActionLists.add("null");
                            }

                            // Setting isRegExp to false tells the posted form that custom action
                            // values are list entries. The per-message loop then cuts each value
                            // back to its name at " - ".
                            isRegExp = false;
                            request.setAttribute(("noActionNarrative"), noActionNarrative);
                            request.setAttribute(("customActionLists"), customActionLists);
                        }

                        request.setAttribute(("regularExpression"), regularExpression);
                        request.setAttribute(("narrativeText"), narrativeText);
                        // The raw "msg" parameter is returned so the page can keep what was
                        // posted.
                        request.setAttribute(("msg"), request.getParameter("msg"));
                        request.setAttribute(("isRegExp"), isRegExp);
                    }
                    
                    // We do not need to show a confirmation screen, or the confirmation screen has been
                    // accepted, so do the release
                    // or verify or file action
                    if (!customActionRequired
                        || (customActionRequired && hasCustomAction != null && !"".equals(hasCustomAction)))
                    {
                        // Second pass: each posted row's chosen custom action is copied onto the
                        // matching result row by message ID.
                        if (customActionRequired)
                        {
                            Map map = new HashMap();
                            Codec.setFromRequest(map, request);
                            List msgList = (List)map.get("msg");

                            for(int i1 = 0; i1 < msgList.size(); i1++)
                            {
                                Map tempmessage = (Map)msgList.get(i1);
                                Long messageId = getMessageId(tempmessage);
                                logger.debug("Perform Queue Action: customActionRequired: messageId: " + getMessageId(tempmessage));
                                logger.debug("Perform Queue Action: customActionRequired: messageId: " + tempmessage.get("customAction"));

                                Iterator iter = messages.iterator();               
                                while (iter.hasNext())
                                {
                                    Map message = (Map)iter.next();
                                    Long msgId = getMessageId(message);
                                    // Every result row with the same ID receives the choice. After
                                    // removeDuplicates there is one row per ID.
                                    if (msgId.equals(messageId)) 
                                        message.put("customAction", tempmessage.get("customAction"));
                                }
                            }
                        }

                        // Built in step with messageIds, so the batch call gets the node name at
                        // the same position as each message key.
                        List queues = new ArrayList();
                            
                                                // release single or multiple
                        for (int i1 = 0; i1 < messageIds.size(); ++i1)
                        {
                            // Rows are matched to IDs by position. A mismatch stops the request
                            // before anything is changed.
                            Map message = (Map)messages.get(i1);          
                            if (isMesssageMandate)
                            {
                            	// Mandate keys stay as the plain reference ID, with no sequence
                            	// suffix.
                            	String mandateRefId = getMandateRefId(message).toString();
                            	if (!messageIds.get(i1).equals(mandateRefId))
                                {
                                    throw new IllegalStateException("Assertion failed: message ID '"
                                        + messageIds.get(i1) + "'!='" + getMessageId(message)
                                        + "'");
                                }
                            	 message.put("mandate_ref_id", mandateRefId);
                            }
                            else
                            {
                            	if (!messageIds.get(i1).equals(getMessageId(message).toString()))
                            	{
                                    throw new IllegalStateException("Assertion failed: message ID '"
                                        + messageIds.get(i1) + "'!='" + getMessageId(message)
                                        + "'");
                            	}
                            	message.put("messageId", getMessageId(message).toString());
                            	// Non-mandate IDs become full message keys. For example, "42" with
                            	// sequence 3 becomes "42|3", the form the repository and the
                            	// performAction logging expect.
                            	messageIds.set(i1, messageIds.get(i1) + "|" + message.get("messageSequenceId"));
                           	}
                            // This is the action node name written by validateMessageNodeNames,
                            // not the queue as originally queried.
                            queues.add(message.get("queue"));
                           
                        }

                        // Check user has appropriate queue action permission
                        Map securityContext = new HashMap();
                        // Permission is checked only now, after every intermediate page, and just
                        // before the first call that changes a message. A user without it gets a
                        // SecurityException.
                        securityContext.put("actionName", queueAction);
                        if (!appConfig.hasPermission(user, "perform.customAction", securityContext))
                        {
                            throw new SecurityException(
                                "The current user does not have the perform.customAction permission for this action ('"
                                    + queueAction + "')");
                        }

                        if (isRelease)
                        {
                            // Release sends only the first key. Earlier, a release of more than
                            // one row was sent back to the cancel page.
                            String result = appConfig.manualPrompt(
                                appConfig.getProperty("repository.multipleMessageService"),
                                (String)messageIds.get(0));
                            ((Map)messages.get(0)).put("result", result);
                            forward = "success";
                        }
                        else if (isFileActAction)
                        {
                            // The file transfer request is built as XML text. The profile ID and
                            // the raw ID list are escaped so that markup characters cannot break
                            // the element structure.
                            String result = appConfig.manualPrompt(
                                appConfig.getProperty("repository.fileActService"),
                                "<FAWSendFiles><profileId>" + escapeXml(transferProfileId) + "</profileId>"
                                    + "<messageIds>" + escapeXml(messageIdsString) + "</messageIds></FAWSendFiles>");
                            ((Map)messages.get(0)).put("result", result);
                            forward = "success";
                        }
                        else if (isMesssageMandate)
                        {
                            // The mandate batch result is not read back into the rows. The forward
                            // is success whatever the call returns.
                            performAction(appConfig, repFacade, mmFacade, request, user, queues, messageIds, queueAction, category);
                            forward = "success";
                        }
                        else if ("true".equals(appConfig.get("development.queueActionProgressBar")))
                        {
                                                        // Show the progress bar page
                            forward = "progressPage";
                        }
                        else
                        {
                            // Perform the action single or multiple
                            List results = new ArrayList();
                            // The four system-defined actions run as one batch call. Every other
                            // action goes message by message, through the limit and multiple-eyes
                            // checks below.
                            if (!isNonSystemDefinedAction) 
                                results = performAction(appConfig, repFacade, mmFacade, request,
                                   user, queues, messageIds, queueAction, category);
                            else 
                            {
                                Iterator j = messages.iterator();     
                                while (j.hasNext())
                                {
                                    Map message = (Map)j.next();

                                    // Rows that failed the limit check keep their error text as
                                    // the result and are not sent to the repository.
                                    if(limitActionFailed(message))
                                    {
                                        results.add(message.get("result"));
                                    }
                                    else
                                    {
                                        Long messageId = getMessageId(message);      
                                        isValidAuthoriser = true;
                                        //Validate parameters
                                        authorisers = mmFacade.obtainAuthoriserID(user, messageId, category);
                                        actionCount = mmFacade.getActionCount(user, getQueueName(message), queueAction);                                                                                   
                                        // When approvals are required and a list exists, the
                                        // current user is rejected if their name is already on it.
                                        // For example, "userA,userB" rejects userB.
                                        if (authorisers != null && !"".equals(authorisers) && actionCount.intValue() != 0)
                                        {
                                            authoriserId= authorisers.split(",");                                                  
                                            for (int count=0; count < authoriserId.length; count++)
                                            {
                                                if (authoriserId[count].equals(user.getUsername()))
                                                    isValidAuthoriser=false;
                                            }
                                        }
                                        else 
                                        {
                                            isValidAuthoriser = true;
                                            authoriserId=null;
                                        }        
                                            
                                        if (isValidAuthoriser)
                                        {
                                            queueName = getQueueName(message);                                 
                                            if (authoriserId != null && !"".equals(authoriserId))
                                            {                                       
                                                // With more than one approval required and at least
                                                // that many names listed, the message is already
                                                // fully verified. For example, a count of 2 with two
                                                // names gives that result.
                                                if ((actionCount.intValue() <= authoriserId.length) && (actionCount.intValue() > 0) && (actionCount.intValue() != 1))
                                                {
                                                    message.put("result", "This message has already been verified sufficient number of times (Required count : " + actionCount.intValue() + ", Verified: " + authoriserId.length + ")");
                                                    message.put("invalidAction", true);
                                                    results.add(message.get("result"));
                                                    continue;
                                                }
                                                else
                                                {
                                                    // With a count of one and at least one name already
                                                    // listed, the user is added to the list and no other
                                                    // change is made.
                                                    if (actionCount.intValue() <= authoriserId.length && (actionCount.intValue() != 0))
                                                    {
                                                        if (actionCount.intValue() == 1) 
                                                        {
                                                            authorisers = authorisers + "," + user.getUsername().toString();
                                                            message.put("authoriserID", authorisers);
                                                        }
                                                    }
                                                    else
                                                    {
                                                        // Otherwise the current user is added to the list,
                                                        // or starts it, and the new list is stored on the
                                                        // row as "authoriserID".
                                                        if (authorisers != null && !"".equals(authorisers))
                                                        {
                                                            authorisers = authorisers + "," + user.getUsername().toString();
                                                        }
                                                        else
                                                        {
                                                            authorisers = user.getUsername().toString(); 
                                                        }
                                                        message.put("authoriserID", authorisers);
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                queueName = getQueueName(message);    
                                                // With no earlier authorisers, the current user
                                                // starts the list only when approvals are required.
                                                if (actionCount.intValue() != 0)
                                                {
                                                    authorisers = user.getUsername().toString();
                                                    message.put("authoriserID", authorisers);
                                                }
                                            }
                                                                                        
                                            String nodeName = getQueueName(message);
                                            // The ID used for authoriser updates comes from the
                                            // mandate reference or the message ID, depending on
                                            // the resource.
                                            String messageID = (MANDATE_RESOURCE.equals(resource) ? getMandateRefId(message) : getMessageId(message)).toString();                                    
                                            // This is the list with the current user added in the
                                            // steps above. It is null when none of those steps
                                            // stored one.
                                            String authoriserKey = (String) message.get("authoriserID");
                                            String customAction = null;
                                                                  
                                            if (customActionRequired)
                                            {
                                                customAction = (String) message.get("customAction");
                                                String isRegExpUsed = request.getParameter("isRegExp");

                                                // A blank choice, or the "null" placeholder added
                                                // for messages with no matching custom action,
                                                // becomes an empty custom action.
                                                if (Text.isBlank(customAction) || customAction.equals("null"))
                                                    customAction = "";
                                                else if (!(Text.isBlank(isRegExpUsed))
                                                    && isRegExpUsed.equals("false"))
                                                {
                                                    String customName = "";
                                                    // A list entry such as "HOLD - Hold for review" is
                                                    // cut back to "HOLD" before it is passed on.
                                                    int index = customAction.indexOf(" - ");
                                                    if(index!=-1)
                                                    {
                                                        customName = customAction.substring(0, index);
                                                    }
                                                    customAction = customName;
                                                }
                                            }

                                            String actionParamenter = null;
                                            String result = null;
                                                
                                            // The stored authoriser list is read again, and it
                                            // decides between the branch with earlier approvals
                                            // and the first-approval branch.
                                            authorisers = mmFacade.obtainAuthoriserID(user, new Long(messageID), category);      
                                            try 
                                            { 
                                                if (authorisers != null && !"".equals(authorisers))
                                                {
                                                    // The count of names in the updated list becomes the
                                                    // first part of the action parameter.
                                                    authoriserId= authoriserKey.split(",");
                                                    if( actionCount.intValue() == 0)
                                                    {
                                                        if(customActionRequired)
                                                        {
                                                            result = performActionOnMessage(appConfig, repFacade, request,
                                                             user, message, nodeName, queueAction, null, customAction, mmFacade, category).toString();
                                                        }
                                                        else
                                                        {
                                                            result = performActionOnMessage(appConfig, repFacade, request,
                                                             user, message, nodeName, queueAction, null, mmFacade, category).toString();
                                                        }

		                                                results.add(result);
                                                    }
                                                    else 
                                                    {
                                                        // The parameter reads as approvals so far over
                                                        // approvals required. For example, 2 names with a
                                                        // count of 3 gives "2/3". The case "2/1" is
                                                        // rewritten as "1/1".
                                                        actionParamenter = authoriserId.length + "/" + actionCount.toString();
                                                        if (actionParamenter.equals("2/1")){
                                                            actionParamenter = "1/1";
                                                        }

                                                        if(customActionRequired)
                                                        {
                                                            result = performActionOnMessage(appConfig, repFacade, request,
                                                             user, message, nodeName, queueAction, actionParamenter, customAction, mmFacade, category).toString();
                                                        }
                                                        else
                                                        {
                                                            result = performActionOnMessage(appConfig, repFacade, request,
                                                                user, message, nodeName, queueAction, actionParamenter, mmFacade, category).toString();
                                                        }                                                          
                                                        results.add(result);
                                                    }
                                                    // After a successful action the updated list is
                                                    // saved. If the stored value has meanwhile become
                                                    // "RESET", the list is cleared instead.
                                                    if (result.equals("OK")){ 
                                                        String existingAuthorisers = mmFacade.obtainAuthoriserID(user, new Long(messageID), category);
                                                        if (existingAuthorisers != null && existingAuthorisers.equals("RESET"))
                                                            mmFacade.updateAuthoriserID(user, new Long(messageID), ""); 
                                                        else 
                                                            mmFacade.updateAuthoriserID(user, new Long(messageID), authoriserKey);
                                                    }
                                                }
                                                else 
                                                {    
                                                    // With no earlier approvals, the parameter is "0/0"
                                                    // when none are required, otherwise "1/" followed by
                                                    // the required count.
                                                    if( actionCount.intValue() == 0)
                                                    {
                                                        actionParamenter = "0/0";
                                                    }
                                                    else 
                                                    {
                                                        actionParamenter = "1/" + actionCount.toString();      
                                                    }

                                                    if(customActionRequired)
                                                    {
                                                        result = performActionOnMessage(appConfig, repFacade, request,
                                                             user, message, nodeName, queueAction, actionParamenter, customAction, mmFacade, category).toString();
                                                    }
                                                    else 
                                                    {// Trade finance hold queues go through the trade finance integration flow
                                                        // Rows on either of the two trade finance hold
                                                        // queues go through a repository facade bean from
                                                        // the application context, with its integration flow
                                                        // name set before the call.
                                                        if(!Queue.TF_GENERIC_HOLD.getNodeName().equals(getQueueName(message))
                                                                && !Queue.TF_GENERIC_INCOMING_HOLD.getNodeName().equals(getQueueName(message)))        
                                                            result = performActionOnMessage(appConfig, repFacade, request,
                                                                user, message, nodeName, queueAction, actionParamenter, mmFacade, category).toString();
                                                        else {   
                                        					RepositoryInstanceFacade repFacadeTI = AppContextManager.getBean(RepositoryInstanceFacade.class);
                                        					repFacadeTI.setIntegrationFlowName("TradeFinanceFlow.TradeFinanceScore.IntegrationFlow");
                                        					result = performActionOnMessage(appConfig, repFacadeTI, request, user, message, nodeName, queueAction, actionParamenter, mmFacade, category).toString();
                                                        	}
                                                    }                                                          
                                                    results.add(result);

                                                    // After a successful first approval the current user
                                                    // is stored as the authoriser. With "0/0" nothing is
                                                    // stored.
                                                    if (result.equals("OK") && !actionParamenter.equals("0/0")){
                                                        mmFacade.updateAuthoriserID(user, new Long(messageID), user.getUsername().toString());                        
                                                    }
                                                }                                                        
                                            } 
                                            catch (Exception e) 
                                            {
                                                // An exception is stored as the message's result
                                                // text, so each message still has one result and the
                                                // rest of the batch goes on.
                                                result = e.toString();
                                                results.add(result); 
                                                logger.debug("Exception Encountered is: " + result);
                                            }
                                        } 
                                        else
                                        {
                                            if (AppConfig.getApplicationName().equals("Payment Manager"))
                                                message.put("result", "You have already performed the action " + queueAction + " on this message as part of a multiple eyes verification");
                                            else
                                                message.put("result", "You have already performed an action on this message as part of a multiple eyes verification");
                                            message.put("invalidAction", true);
                                            results.add(message.get("result"));
                                        }
                                    }
                                }
                            }

                            // Process results
                            boolean errorEncountered = false;
                            // The results must line up one-to-one with the rows, because
                            // results.get(i) is paired with messages.get(i) below.
                            if (results.size() != messages.size())
                            {
                                throw new IllegalStateException(
                                    "Assertion failed: result list size '" + results.size()
                                        + "' != requested list size '"
                                        + messageIds.size() + "'");
                            }
                            for (int i1 = 0; i1 < messages.size(); ++i1)
                            {
                                Map message = (Map)messages.get(i1);
                                String result = (String)results.get(i1);
                                // The indexOf checks use "> 0", so each phrase is matched only
                                // when it does not start the result text. Matching rows are marked
                                // invalidQueue and set errorEncountered.
                                if (result != null && result.indexOf("was neither routed nor discarded") > 0)
                                {
                                    // Routing exception: replace the result with the configured message
                                    logger.error("RoutingException error: " + result);
                                    result = AppConfig.getBundle("general", user)
                                        .getString("performQueueAction.routingExceptionHandle");
                                    result = Text.replaceString(result, "{nodeName}",
                                        getQueueName(message));
                                    message.put("invalidQueue", true);
                                    errorEncountered = true;
                                }
                                else if (result != null && result.indexOf("not found on node") > 0)
                                {
                                    // A "not found on node" result keeps its original text but
                                    // still sends the whole batch to the invalid-selection page.
                                    message.put("invalidQueue", true);
                                    errorEncountered = true;
                                }
                                else if (result != null && result.indexOf("CORBA TRANSACTION_ROLLEDBACK") > 0)
                                {
                                    // CORBA transaction rolled back: the message has changed meanwhile
                                    logger.error("CORBA RoutingException error: " + result);
                                    result = AppConfig.getBundle("general", user)
                                    .getString("performQueueAction.changedMessage");
                                    message.put("invalidQueue", true);
                                    errorEncountered = true;
                                }
                                // Whatever the outcome, the row's result is replaced, possibly
                                // with the configured bundle text chosen above.
                                message.put("result", result);
                            }

                            // One failed row sends the whole batch to the invalid-selection page,
                            // and the note is not saved.
                            if (errorEncountered)
                                forward = "invalidMessageSelected";
                            else
                            {
                                if(performAction)
                                     mmFacade.saveMessageNote(user, Long.valueOf(messageIdNote), notes);
                                forward = "success";
                            }
                        }
                    }
                }
            }

            // Set various parameters that the results pages need to be able to act on this data
            String dateFormat = (String)userConfig.get("dateFormatEntrySdfPattern");
            // A blank setting reads as "false", so verify icons are shown unless the setting is
            // turned on.
            String hideVerifyIcons = (String)appConfig.getProperty("webapp.hideVerifyIcons");
            if (Text.isBlank(hideVerifyIcons))
                hideVerifyIcons = "false";
            // The user's Java date pattern is converted so that scripts on the page parse dates
            // the same way.
            request.setAttribute("jsDateFormat", DateUtils.javaDateFormatToJsDateFormat(
                dateFormat));
            request.setAttribute("messages", messages);
            request.setAttribute("queueAction", queueAction);
            request.setAttribute("queryId", queryId);
            request.setAttribute("oldQueryId", oldQueryId);
            request.setAttribute("category", category);
            request.setAttribute("hideVerifyIcons", hideVerifyIcons);
            request.setAttribute("currentPage", currentPage);
            request.setAttribute("promptQuery", promptQuery);
            if(performAction)
            {
                request.setAttribute("noteNarrative", notes);     
                request.setAttribute("messageId", messageIdNote); 
                request.setAttribute("performAction", performAction);
            }
            // The flag is sent back as a Boolean, so the following page knows whether the password
            // step has already been passed.
            request.setAttribute(("alreadyAuthenticate"), Boolean.valueOf(alreadyAuthenticate));
            // The original ID list is returned only when the user picked rows, so that a later
            // submit acts on the same selection.
            if (messageIdsString != null)
                request.setAttribute("messageIds", messageIdsString);

            // Set the error list
            request.setAttribute("errors", errors);
            List currencies = new ArrayList();

            // Every known currency is offered as a value plus a "code - description" label, sorted
            // by code for the page's currency choices.
            Iterator i1 = CurrencyEx.getCurrencyMap().values().iterator();
            while(i1.hasNext())
            {
                CurrencyEx currencyEx = (CurrencyEx)i1.next();
                Map currency = new HashMap();
                currency.put("value", currencyEx.getCurrencyCode());
                currency.put("description", currencyEx.getCurrencyCode() + " - "
                    + currencyEx.getDescription());
                currencies.add(currency);
            }
            Codec.sortStructuredList(currencies, "value");
            request.setAttribute("currencies", currencies);
        }

        logger.debug("PQAA.execute(): completed");
        // The forward is whichever step last set it. When no step set one, it may be null or
        // empty.
        return mapping.findForward(forward);
    }

    /**
     * Each row's "queue" entry is replaced with the action node name. That name is found by first
     * resolving the node's system name and then mapping it through getActionNodeName. Mandate rows
     * are looked up by reference ID rather than by message ID.
     */
    private void validateMessageNodeNames(List messages, RepositoryInstanceFacade repFacade, MessageManagerFacade mmFacade, User user,
            String category, String resource) throws RemoteException, MeridianException, CreateException, RemoveException{

        boolean isMandate = MANDATE_RESOURCE.equals(resource);
        
        Iterator i = messages.iterator();
        while (i.hasNext())
        {
            Map message = (Map)i.next();
            // A row whose ID cannot be read gives null here, and unboxing it into the long throws.
            long id = isMandate ? getMandateRefId(message) : getMessageId(message);
            String queueName = getQueueName(message);
            String systemName = getNodeSystemName(user,queueName, repFacade, category, id, mmFacade, isMandate);
            message.put("queue", getActionNodeName(systemName, repFacade, mmFacade, category, queueName));
        }
    }

    /*
     * Checks whether the action is valid for the message
     */
    private boolean actionValidForMessage(Map message, AppConfig appConfig, String queueAction, RepositoryInstanceFacade repFacade, MessageManagerFacade mmFacade, User user) 
        throws TransactionalException, RemoteException, MeridianException
    {
        // Only the configured delete and force-post actions have extra rules here. Every other
        // action is allowed for every message.
        boolean actionIsValid = true;

        if (queueAction.equals(appConfig.getProperty("repository.deleteAction")))
        {   
            // A message that has a network exchange time has already been sent, so deleting it is
            // refused.
            Date networkExchangeTime = (Date)message.get(Fields.NETWORKEXCHANGETIME.getAltName());         
            if (networkExchangeTime != null){
                // A message with a network exchange time has been sent, so it cannot be deleted
                String errorDetails = "'" + queueAction
                    + "' Failed: Unable to perform action on a sent message.";
                 logger.warn(errorDetails);
                 actionIsValid = false;
            }
        }
        else if (queueAction.equals(appConfig.getProperty("repository.forcePostAction")))
        {
            // The current message is fetched from its queue so ForcePostingUtil can judge it. If
            // the lookup finds nothing, the action stays allowed.
            Message msg = repFacade.browseMessage(
                message.get(Fields.QUEUE.getAltName()).toString(),
                message.get(Fields.MESSAGEID.getAltName()).toString());               
        
            Long.valueOf(Long.parseLong(message.get(Fields.MESSAGEID.getAltName()).toString()));

            if(msg != null)
                actionIsValid = ForcePostingUtil.isForcePostingAllowed(msg, mmFacade);
        }
        
        logger.debug("actionValidForMessage() returning " + actionIsValid);
        return actionIsValid;
    }

    /**
     * Returns a new list that keeps the first row for each ID, in the original order, and drops
     * later repeats. Rows are keyed by mandate reference or message ID, and IDs are compared as
     * strings. For example, IDs 5, 7, 5 give rows 5 and 7.
     */
    private List removeDuplicates(List originalList, String resource)
    {
        List modifiedList = new ArrayList();
        List messageIds = new ArrayList();
        for (int i = 0; i < originalList.size(); i++)
        {
            Map message = (Map)originalList.get(i);
            Long id = MANDATE_RESOURCE.equals(resource) ? getMandateRefId(message) : getMessageId(message);
            String messageId = id.toString();
            // List.contains makes this check linear, so the whole pass grows with the square of
            // the row count.
            if (!messageIds.contains(messageId))
            {
                messageIds.add(messageId);
                modifiedList.add(message);
            }
            else
            {
                if (logger.isDebugEnabled())
                    logger.debug("Duplicate message found with messageId " + messageId);
            }

        }
        if (logger.isDebugEnabled())
        {
            logger.debug(Codec.structuredListToString(
                "Modified messages set ", modifiedList));
        }
        return modifiedList;
    }
    
       /**
        * Returns true when resultString meets the operator against definedValue. "like" and "not
        * like" treat a leading or trailing "%" as a wildcard, for example "%ABC%" for contains,
        * "ABC%" for starts-with and "%ABC" for ends-with. Without "%" they compare exactly.
        * Unknown operators are logged and give false.
        */
       private boolean compareString (String operator, String resultString, String definedValue)
    {
        logger.debug("CompareString :: definedValue " + definedValue);
        if (operator.equalsIgnoreCase("equal"))
        {
             if (resultString.equals(definedValue))
                 return true;
        }
                
        else if ((operator.equalsIgnoreCase("not equal")))
        {
            if (!resultString.equals(definedValue))
                return true;
        }
    
        else if (operator.equalsIgnoreCase("like"))
        { 
            // Wildcards at both ends mean a substring test on the text between them.
            if (definedValue.startsWith("%") && definedValue.endsWith("%"))
            {
                if (resultString.indexOf(definedValue.substring(1, definedValue.length() - 1)) != -1)
                    return true;                
            }

            else if (definedValue.startsWith("%"))
            {
                 if (resultString.endsWith(definedValue.substring(1)))
                     return true;
            }

            else if (definedValue.endsWith("%"))
            {
                 if (resultString.startsWith(definedValue.substring(0 , definedValue.length() - 1)))
                    return true;
            }
            else 
            {
                if (resultString.equals(definedValue))
                   return true;
            }
        }
    
        else if (operator.equalsIgnoreCase("not like"))
        {      
            // "not like" is the exact negation of "like" for each wildcard form.
            if (definedValue.startsWith("%") && definedValue.endsWith("%"))
            {
                if (resultString.indexOf(definedValue.substring(1, definedValue.length() - 1)) == -1)
                    return true;                
            }

            else if (definedValue.startsWith("%"))
            {
                 if (!resultString.endsWith(definedValue.substring(1)))
                     return true;
            }

            else if (definedValue.endsWith("%"))
            {
                 if (!resultString.startsWith(definedValue.substring(0 , definedValue.length() - 1)))
                 return true;
            }
            else 
            {
                if (!resultString.equals(definedValue))
                   return true;
            }
        }           

        else
        {
            logger.warn("The operator '" + operator  + "' value is not accpeted in String type.");                     
        }
        
        return false;
    }

    /**
     * Perform action on a given message.
     *
     * @param repositoryInstanceFacade Facade for calling repository.
     * @param request JSPs request object, use to get client's IP address.
     * @param user The user's credentials.
     * @param message Message Map that will get action performed.
     * @param nodeName Node that message exists within. 
     * @param action Name of action that will be performed.
     * @param actionParameter The action delaration paramenters.
     * @param customAction The custom action applied.
     * @return The result of the action.
     * @throws MeridianException When a problem occurs.
     * @throws RemoteException when remote call fails.
     *
     */
    private Object performActionOnMessage(AppConfig appConfig, 
        RepositoryInstanceFacade repositoryInstanceFacade, 
        HttpServletRequest request,
        User user, 
        Map message, 
        String nodeName, 
        String action, 
        String actionParameter, 
        String customAction, 
        MessageManagerFacade messageManagerFacade, 
        String category)
    throws MeridianException, RemoteException
    {    
        // When IP logging is on, the user, action, custom action, message ID, the facade's
        // getMessageNdf value and the remote address are logged before the action runs. That costs
        // one extra facade call per message.
        if (isLogIpAddressEnabled(appConfig) ) {    
            logger.info(user.getUsername() + " initiated " + action + " action/" + customAction
                    + " custom action on message with id " + getMessageId(message) + " and value "
                    + messageManagerFacade.getMessageNdf(user,new Long(getMessageId(message).longValue()), category)
                    + " from machine with ip address " + request.getRemoteAddr());

        }                            

        // The repository receives the node name, the "id|sequence" key, the action, the approval
        // parameter, the custom action and the user, and its answer is returned unchanged.
        return repositoryInstanceFacade.performActionOnMessage(nodeName, getMessageKey(message),
            action, actionParameter, customAction, user);
    }

    /**
     * Perform action on a given message.
     *
     * @param repositoryInstanceFacade Facade for calling repository.
     * @param request JSPs request object, use to get client's IP address.
     * @param user The user's credentials.
     * @param message Message Map that will get action performed.
     * @param nodeName Node that message exists within. 
     * @param action Name of action that will be performed.
     * @param actionParameter The action delaration paramenters.
     * @return The result of the action.
     * @throws MeridianException When a problem occurs.
     * @throws RemoteException when remote call fails.
     *
     */
    private Object performActionOnMessage(AppConfig appConfig,
        RepositoryInstanceFacade repositoryInstanceFacade,
        HttpServletRequest request,
        User user, 
        Map message, 
        String nodeName,     
        String action,
        String actionParameter, 
        MessageManagerFacade messageManagerFacade,
        String category)
        throws MeridianException, RemoteException
    {
        // The same logging as the custom action version, without the custom action name.
        if (isLogIpAddressEnabled(appConfig) ) {
             logger.info(user.getUsername() + " initiated " + action + " action on message with id " + getMessageId(message)
                    + " and value " + messageManagerFacade.getMessageNdf(user,new Long(getMessageId(message).longValue()), category)
                    + " from machine with ip address " + request.getRemoteAddr());
        }// isLogIpAddressEnabled

        // Passing null as the custom action makes this the plain form of the repository call.
        return repositoryInstanceFacade.performActionOnMessage(nodeName, getMessageKey(message),
            action, actionParameter, null, user);
    }

    /**
     * Perform action on a single or multiple messages.
     *
     * @param appConfig AppConfig object.
     * @param repositoryInstanceFacade Facade for calling repository.
     * @param messageManagerFacade MessageManagerFacade object.
     * @param request JSPs request object, use to get client's IP address.
     * @param user The user's credentials.
     * @param nodeNames List of names of node that the messages exist within.
     * @param messageKeys List of message IDs to perform action on.
     * @param action Name of the action to perform.
     * @param category Category of message.
     * @return List of action results.
     * @throws MeridianException When a problem occurs.
     * @throws RemoteException when a remote call fails.
     *
     */
    private List performAction(AppConfig appConfig,
        RepositoryInstanceFacade repositoryInstanceFacade,
        MessageManagerFacade messageManagerFacade,
        HttpServletRequest request,
        User user, 
        List nodeNames, 
        List messageKeys,
        String action, 
        String category)
        throws MeridianException, RemoteException
    {
        // When IP logging is on, each key is split at its first "|" to recover the numeric ID for
        // the getMessageNdf lookup. A mandate key with no "|" is used whole.
        if (isLogIpAddressEnabled(appConfig) ) {
            for (int i = 0; i < messageKeys.size(); ++i)
            {
                String messageIdString = new StringTokenizer((String)messageKeys.get(i), "|").nextToken();
                logger.info(user.getUsername() + " initiated " + action + " action on message in node " + nodeNames.get(i) + " with id " + messageKeys.get(i) 
                    + " and value " + messageManagerFacade.getMessageNdf(user, new Long(messageIdString), category)
                       + " from machine with ip address " + request.getRemoteAddr());
            }
        }

        List list = null;
        // The repository receives the node names and keys as lists in step with each other.
        // Callers read the returned list by position, one result per key.
        list = repositoryInstanceFacade.performAction(nodeNames, messageKeys, action, user);
        return list;
    }

    /**
     * Return if logging of IP address has been enabled. 
     * @param appConfig AppConfig object
     * @return True if enabled, else false.
     *
     */    
    private boolean isLogIpAddressEnabled(AppConfig  appConfig) {

        // A missing or blank setting means off. Otherwise Boolean.parseBoolean accepts only "true"
        // in any case, so a value such as "yes" also means off.
        String logUserIp = (String)appConfig.getProperty("performAction.logUserIpAddress");
        if (logUserIp == null || logUserIp.trim().length() < 1) 
            return false;                   

        return Boolean.parseBoolean(logUserIp);
    }

    /** Escapes XML special characters; null stays null. */
    private String escapeXml(String value)
    {
        if (value == null)
            return null;
        // The ampersand is replaced first so that the ampersands added by the later replacements
        // are not escaped a second time. For example, "a<b" becomes "a&lt;b".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private String getMessageKey(Map message)
    {
        // For example, ID 42 with sequence 3 gives "42|3". A missing sequence gives "42|null".
        return getMessageId(message).toString() + "|" + message.get("messageSequenceId");
    }

    /**
     * The ID may be stored as a String, a Long or a BigDecimal, depending on where the row came
     * from. Any other type, or a missing ID, gives null. A BigDecimal is truncated to its whole
     * part.
     */
    private Long getMessageId(Map message){

        Long msgId = null;
        Object messageId = message.get("messageId");        
        if (messageId != null){
            if (messageId instanceof String)
                msgId = Long.valueOf((String)messageId);
            else if (messageId instanceof Long)
                msgId = (Long)messageId;
            else if (messageId instanceof BigDecimal)
                msgId = ((BigDecimal)messageId).longValue();
        }

        return msgId;
    }

    /**
     * Reads "mandate_ref_id" with the same type handling as getMessageId.
     */
    private Long getMandateRefId(Map message)
    {
        Long mandateId = null;
        Object mandateRefId = message.get("mandate_ref_id");  
        if (mandateRefId != null){
            if (mandateRefId instanceof String)
            	mandateId = Long.valueOf((String)mandateRefId);
            else if (mandateRefId instanceof Long)
            	mandateId = (Long)mandateRefId;
            else if (mandateRefId instanceof BigDecimal)
            	mandateId = ((BigDecimal)mandateRefId).longValue();
        }
        return mandateId;
    }
	
	
	/**
	 * Returns the row's "queue" entry. After validateMessageNodeNames has run, this is the action
	 * node name.
	 */
	private String getQueueName(Map message)
	{
	    return (String)message.get("queue");
	}

    /**
     * For each of a set of messages, check the action can be carried out.
     * Get the user's limits for the application and role, set up limit data in
     * UserAuthorisationLimits. For each message, determine whether the action
     * can be performed. If the action fails, set the error data on the message,
     * and proceed to the next message.
     *
     * @param mmFacade for making messageManager calls
     * @param limitCheckMessages the messages to check
     * @param errors the error list to validate against
     * @param user the current user
     * @param queueAction the action to be performed
     * @return true if all messages pass the check, false otherwise
     */
    private boolean checkActionLimits(MessageManagerFacade mmFacade,
        List limitCheckMessages, ErrorList errors, User user, String queueAction)
    {
        // Messages without a currency, without an amount, or with an amount of zero or less are
        // not checked and keep whatever result they already had. execute relies on the result and
        // invalidAction marks set here rather than on the returned flag.
        logger.debug("PQAA.checkActionLimits() starting...");
        AppConfig appConfig = AppConfig.getAppConfig(user);
        // Assume the check will succeed. If it fails at any point, flag
        // this and the user can be notified at the end.
        boolean actionLimitCheckSuccess = true;

        // Check each message with a currency and a positive amount against the limits
        for (int i = 0; i < limitCheckMessages.size(); ++i)
        {
            Map message = (Map)limitCheckMessages.get(i);
            errors.setValidatedObject(message, "msg[" + i + "].{0}",
                AppConfig.getBundle("message", user),
                "message.field.{0}.label", user.getLocale());

            String ccy = (String)message.get("currencyCode");
            if (ccy != null && ccy.trim().length() > 0)
            {
                // An unknown currency code throws from getInstance, which ends the whole request
                // rather than just this message.
                CurrencyEx currency = CurrencyEx.getInstance(ccy);

                // Get the amount
                Object amountObj = message.get("amount");
                if (amountObj != null)
                {
                    BigDecimal amountToAction = getBigDecimal(currency, amountObj);
                    logger.debug("PQAA.checkActionLimits() User " + user.getUsername()
                        + " attempting to authorise " + currency + " " + amountToAction);

                    if (amountToAction.compareTo(BigDecimal.ZERO) > 0)
                    {
                        // Check the queue the message is sitting on
                        String queue = getQueueName(message);
                        logger.debug("PQAA.checkActionLimits() Queue = " + queue
                            + "; queue action = " + queueAction + "; customerId = "
                            + user.getCustomerId());
                        // Ask whether this action on this queue needs a limit check
                        boolean isLimitBased = false;
                        try
                        {
                            // If the lookup fails, the action is treated as limit-based, so a
                            // failed lookup still leads to a limit check.
                            isLimitBased = mmFacade.isLimitBased(user, queueAction, queue);
                            logger.debug("PQAA.checkActionLimits() isLimitBased returned " + isLimitBased);
                        }
                        catch (RemoteException e)
                        {
                            logger.error("PQAA.checkActionLimits() Failed to identify whether queue "
                                + queue + "; action " + queueAction
                                + " require limit check - assuming they do!", e);
                            isLimitBased = true;
                        }

                        if (isLimitBased)
                        {
                            // Set up the user auth limit data
                            UserAuthorisationLimits userAuthLimits = setupAuthorisationLimitData(mmFacade,
                                user, queueAction, queue);
                            Long messageId = getMessageId(message);

                            // If the limit data setup has succeeded, continue processing limits,
                            // otherwise the user has no permission
                            if (userAuthLimits.isSetupComplete())
                            {
                                LimitData limitData = userAuthLimits.getAuthData();

                                if (userAuthLimits.canBeAuthorised(user.getUsername(),
                                    currency.getCurrencyCode(), amountToAction))
                                {
                                    logger.info("PQAA.checkActionLimits() User "
                                        + user.getUsername() + " can authorise " + currency + " " + amountToAction 
                                        + " (" + limitData.getLimitCurrency() + " " + limitData.getLimitAmount() + ")"
                                        + " (" + user.getUsername() + "'s limit is " + userAuthLimits.getLimitDataString() + ")");
                                
                                }
                                else
                                {
                                    // Message has failed, provide an error
                                    String errorDescription = "";
                                    // When a limit currency exists, the message fails for an
                                    // insufficient limit and its value is shown. When none exists,
                                    // no limit is set for this queue. The limit details are added
                                    // to the result in both cases.
                                    String errorDetails = (limitData.getLimitCurrency() != null) ? " (" + limitData.getLimitCurrency() + " " + limitData.getLimitAmount() + ")" : "";
                                    if (limitData.getLimitCurrency() != null)
                                    {
                                        errorDescription = "'"
                                            + queueAction
                                            + "' Failed: " + PQAA_INSUFFICIENT_LIMIT + " '"
                                            + (message.get("TRNO") == null ? String.valueOf(
                                                messageId) : message.get("TRNO"))
                                            + "' with value " + currency + " "
                                            + amountToAction;
                                    }
                                    else
                                    {
                                        errorDescription = "'"
                                            + queueAction + "' Failed: " + PQAA_NO_LIMIT_SET
                                            + " '" + queue + "'";
                                    }
                                    logger.warn("PQAA.checkActionLimits() User " + user.getUsername() + " cannot perform '" + queueAction + "' action on " + currency + " " + amountToAction 
                                        + errorDetails);

                                    // These result phrases are the ones limitActionFailed later
                                    // searches for, so the row is skipped when the action runs.
                                    message.put("result", errorDescription + errorDetails);
                                    message.put("invalidAction", true);
                                    actionLimitCheckSuccess = false;

                                }
                            }
                            else
                            {
                                // Failed to set up user limits, so fail the message
                                String errorDetails = "'" + queueAction
                                    + "' Failed: " + PQAA_LIMIT_DATA_NOT_SET;
                                logger.warn("PQAA.checkActionLimits() " + errorDetails);
                                message.put("result", errorDetails + " '"
                                    + (message.get("TRNO") == null ? String.valueOf(messageId)
                                        : message.get("TRNO")) + "'");
                                message.put("invalidAction", true);
                                actionLimitCheckSuccess = false;
                            }
                        }
                    }
                }
            }
        }

        logger.debug("PQAA.checkActionLimits() completed");
        return actionLimitCheckSuccess;
    }

    /**
     * Returns the amount in major units. A Number is taken as minor units, and a String is parsed
     * with the user's symbols and then treated as minor units. For example, 1234 with 2 fraction
     * digits gives 12.34. Dividing by a power of ten always has an exact result, so the division
     * cannot fail.
     */
    private BigDecimal getBigDecimal(CurrencyEx currency, Object amountObj)
    {
        Long amount;
        if (amountObj instanceof Number)
            amount = new Long(((Number)amountObj).longValue());
        else
            amount = currency.parseAmount((String)amountObj, symbols).longValue();
        BigDecimal bdAmount = new BigDecimal(amount.longValue()).divide(new BigDecimal(
            java.lang.Math.pow(10, currency.getDefaultFractionDigits())));

        return bdAmount;
    }

    /**
     * Builds the user's limit data for this queue action. Base currency and currency details are
     * loaded first, then the user's own limit. Role limits are added only when no user limit was
     * stored. An IOException is logged and the partly filled object is returned, and
     * isSetupComplete then decides how it is used.
     */
    private UserAuthorisationLimits setupAuthorisationLimitData(
        MessageManagerFacade mmFacade, User user, String queueAction, String queue)
    {
        UserAuthorisationLimits userAuthLimits = new UserAuthorisationLimits();

        // Limits are read for application ID 1, with live set to true.
        Long applicationId = new Long(1L);
        boolean live = true;

        try
        {
            userAuthLimits.setBaseCurrency(mmFacade.getBaseCurrency());
            userAuthLimits.setCurrencyDetails(mmFacade.getCurrencyData());

            String userId = user.getUsername();
            // First get the user limits
            List<LimitData> userLimitDataList = mmFacade.getUserLimitData(user, applicationId, userId,
                live);
            LimitData userLimitData = getLimitData(userLimitDataList, queueAction, queue);
            userAuthLimits.setUserLimit(userId, userLimitData);

            // If the user's limit was set, we use this and ignore any role limits.
            // If not, we must compare against the role limits.
            if (!userAuthLimits.isUserLimitStored())
            {
                logger.debug("PQAA.setupAuthorisationLimitData() Getting roles for user "
                    + userId);
                List rolesForUser = mmFacade.getRolesForUser(user, applicationId, userId,
                    live);
                // The roles are attached to the user before their limits are added, so each role
                // limit has a known owner.
                userAuthLimits.addRolesToUser(userId, rolesForUser);
                ListIterator<String> iter = rolesForUser.listIterator();
                while (iter.hasNext())
                {
                    String roleName = (String)iter.next();
                    List<LimitData> roleLimitDataList = mmFacade.getRoleLimitData(user,
                        applicationId, roleName, live);
                    LimitData roleLimitData = getLimitData(roleLimitDataList,
                        queueAction, queue);
                    logger.debug("PQAA.setupAuthorisationLimitData() Setting role limit for "
                        + roleName);
                    userAuthLimits.setRoleLimit(roleName, roleLimitData);
                }
            }
        }
        catch (IOException e)
        {
            logger.error("PQAA.setupAuthorisationLimitData() Failed to set up Authorisation Limits for user "
                + user.getUsername(), e);
        }

        return userAuthLimits;
    }

    /**
     * Returns the first entry whose action and queue both match exactly. If none matches, it
     * returns a new LimitData, so callers never get null.
     */
    private LimitData getLimitData(List<LimitData> limitDataList,
        String queueAction, String queue)
    {
        LimitData limitData = new LimitData();
        Iterator<LimitData> iter = limitDataList.iterator();
        boolean dataFound = false;
        while (iter.hasNext() && !dataFound)
        {
            LimitData data = iter.next();
            if (data.getLimitAction().equals(queueAction)
                && data.getLimitQueue().equals(queue))
            {
                limitData = data;
                dataFound = true;
            }
        }

        logger.debug("PQQA.getLimitData() returning limit data: " + limitData);
        return limitData;
    }

    /**
     * Checks whether the message has already had a limit failure on it, such as
     * insufficient limit, or queue limit not set.
     *
     * @param message
     * @return boolean indicating whether limit action has failed
     */
    @SuppressWarnings("rawtypes")
	private boolean limitActionFailed(Map message)
    {
        // A message counts as failed when its earlier result text contains any of the three limit
        // phrases set by checkActionLimits.
        String result = (String)message.get("result");
        logger.debug("previous result = " + result);
        return result != null
              && (result.indexOf(PQAA_INSUFFICIENT_LIMIT) > -1
              || result.indexOf(PQAA_LIMIT_DATA_NOT_SET) > -1
              || result.indexOf(PQAA_NO_LIMIT_SET) > -1);
    }

    private boolean authenticateUser(AppConfig appConfig, String username,
        String password)
    {
		boolean isValidLogin = false;
		// The configured authentication mode is compared with the LDAP code to choose how the
		// password is checked.
		String authMode = (String) appConfig.get(ApplicationProperties.AUTHENTICATION_MODE
				.getProperty());
		boolean useLdap = (AuthenticationMode.LDAP.getCode()).equals(authMode);
		SecurityContext securityContext = appConfig.getSecurityContext();

		logger.debug("Authenticating user '" + username + "'");
		if (useLdap)
		{
			logger.info("Using LDAP to authenticate user '" + username + "'");

			try
			{
				// In LDAP mode, the security context checks the username and password and gives
				// the result. An IOException is turned into a RuntimeException, which ends the
				// request.
				isValidLogin = securityContext.authenticate(username, password,
						null, null, null);
			}
              catch (IOException ioe)
              {
                  throw new RuntimeException("IO exception reading user security data",
                                      ioe);
              }
		}
		else
		{
			logger.info("LDAP disabled; allowing all users");
			isValidLogin = (!"baduser".equals(username));
		}

		return isValidLogin;
    }

    /**
     * Browses each row on its node using its "id|sequence" key. A row counts as stale if nothing
     * is found or the key found differs, ignoring case. Stale rows get the stale marker, and any
     * lookup exception also makes the whole result true without marking a row. Mandate rows are
     * never checked.
     */
    protected boolean isStaleMessage(List messages, RepositoryInstanceFacade facade, String resource) 
    {
    	
        if (MANDATE_RESOURCE.equals(resource))
        {
        	return false;
        }
        
        boolean actionPerformedOnStaleMesssage = false;
        Iterator i = messages.iterator();
        while (i.hasNext())
        {
            Map messageDetailMap = (Map)i.next();
            String msgIdStr = getMessageId(messageDetailMap).toString();
            String nodeName = getQueueName(messageDetailMap);
            String messageIdKey = msgIdStr + "|" + messageDetailMap.get("messageSequenceId");
            try
            {
                Message objMessage = facade.browseMessage(nodeName, messageIdKey);
                if (objMessage == null)
                {
                    actionPerformedOnStaleMesssage = true;
                    messageDetailMap.put(ACTION_PERFORMED_ON_STALE_MESSAGE, true);
                }
                else
                {
                    String currentMesssageIdKey = objMessage.getKey();
                    // A null key from the repository is not treated as a difference.
                    if (currentMesssageIdKey != null && !currentMesssageIdKey.equalsIgnoreCase(messageIdKey))
                    {
                        actionPerformedOnStaleMesssage = true;
                        messageDetailMap.put(ACTION_PERFORMED_ON_STALE_MESSAGE, true);
                    }
                }
            }
            catch (Exception e)
            {
                logger.error("Exception occured while trying to lookup a message on Node " + nodeName + " with the messageIdKey " + messageIdKey, e);
                actionPerformedOnStaleMesssage = true;
            }

        }
        return actionPerformedOnStaleMesssage;
    }
    
    /**
     * Browses the message and reads its account through the PACS adapter. Direct debit types give
     * the debtor account, and the payment types give the creditor account. Any other type gives
     * "". Any failure, including a message that is not XML, is logged as a warning and also gives
     * "".
     */
    private String getAccountNumber(Map messageMap, String action, RepositoryInstanceFacade facade)
    {
        String accountNumber = "";
        String msgIdStr = getMessageId(messageMap).toString();
        String nodeName = getQueueName(messageMap);
        String messageIdKey = msgIdStr + "|" + messageMap.get("messageSequenceId");
        try
        {
            Message msg = facade.browseMessage(nodeName, messageIdKey);
            PacsDocumentAdapter pacsDocumentAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter(
                    (XmlMessage)msg);
            PacsUtil.PacsType pacsType = pacsDocumentAdapter.getPacsType();
            if (pacsType == PacsUtil.PacsType.PACS_003_001_01 || pacsType == PacsUtil.PacsType.PACS_003_001_01MPM)
            {
                DirectDebit01PacsMessageAdapter directDebit01PacsMessageAdapter
                    = (DirectDebit01PacsMessageAdapter) pacsDocumentAdapter;
                accountNumber = directDebit01PacsMessageAdapter.getDebtorAccount();
            }
            else if (pacsType == PacsUtil.PacsType.PACS_008_001_01
              || pacsType == PacsUtil.PacsType.PACS_008_001_01MPM)
            {
                Payment01PacsMessageAdapter payment01PacsMessageAdapter
                    = (Payment01PacsMessageAdapter) pacsDocumentAdapter;
                accountNumber = payment01PacsMessageAdapter.getCreditorAccount();
            }
        }
        catch(Exception e)
        {
            logger.warn("Could not get account number");
        }

        return accountNumber;
    }

}
