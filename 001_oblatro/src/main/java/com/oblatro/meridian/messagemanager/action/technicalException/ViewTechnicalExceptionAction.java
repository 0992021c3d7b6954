/*
 * Builds the detail page for one technical error. The columns come from the session's userConfig
 * entry "headers" plus the category, a comma-separated string that is split into column names, and
 * each column gets a label message key. The error is loaded by errorKey, and the page's query and
 * paging parameters are copied into request attributes. getQueueActions adds the list of queue
 * actions, each marked enabled only when its queue set contains the technical error queue. It also
 * sets canPerformQueueAction, which is false and leaves the list empty unless the user has
 * perform.customAction.
 */
package com.oblatro.meridian.messagemanager.action.technicalException;

import com.oblatro.meridian.mc.struts.ActionBase;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.QBETechnicalErrorByErrorKey;
import com.oblatro.meridian.userapi.dataaccess.TechnicalErrorDA;
import com.oblatro.meridian.userapi.domainobjects.TechnicalError;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;

@Controller
public class ViewTechnicalExceptionAction extends ActionBase {

    public static final Logger LOGGER = LoggerFactory.getLogger(ViewTechnicalExceptionAction.class);

    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {

        HttpSession session = request.getSession();
        Map userConfig = (Map) session.getAttribute("userConfig");

        String displayType = request.getParameter("displayType");
        final String category = request.getParameter("category");
        final String queryId = request.getParameter("queryId");
        final String errorKey = request.getParameter("errorKey");

        // User preferences for columns to display on view page.
        String columnString = (String) userConfig.get("headers" + category);

        // A category with no saved column preference fails the whole request, because there is no
        // default column list.
        if (columnString==null) {
            throw new RuntimeException("Missing user property 'headers"+category+"'");
        }

        // User preferences are stored as comma-delimited strings.  Turn this
        // into a list.
        List<String> columns = Arrays.asList(columnString.split(","));
        // Arrays.asList returns a fixed-size list backed by the array, so the visible columns are
        // copied into a separate ArrayList.
        List<String> technicalExceptionColumns = new ArrayList<String>();
        // We need a list only of the columns we want to display on the page.
        for (String col : columns) {
            technicalExceptionColumns.add(col);
        }

        String labelLink = "unknown";
        List<String>columnLabels = new ArrayList<String>();
        for (String col : technicalExceptionColumns) {
            labelLink = col;
            // For example, the column "reason" becomes the key
            // "technicalException.field.reason.label", which the page resolves to display text.
            labelLink = "technicalException.field."+labelLink+".label";
            columnLabels.add(labelLink);
        }

        // Any explicit displayType parameter is passed through unchanged.
        if (displayType==null)
            displayType="viewTechnicalException";

        QBETechnicalErrorByErrorKey qbe=new QBETechnicalErrorByErrorKey();
        qbe.setErrorKey(errorKey);
        List<TechnicalError> technicalErrorList = (List) AppContextManager.getBean(TechnicalErrorDA.class).find(qbe);
        // Only the first record matching the key is shown.
        TechnicalError technicalError = technicalErrorList.get(0);

        request.setAttribute("columnLabels", columnLabels);
        request.setAttribute("visibleColumns", technicalExceptionColumns);
        request.setAttribute("columns", columns);

        request.setAttribute("displayType", displayType);
        request.setAttribute("category", category);
        request.setAttribute("queryId", queryId);
        request.setAttribute("errorKey", errorKey);

        request.setAttribute("technicalException", technicalError);
        // Besides returning the list, getQueueActions sets the canPerformQueueAction request
        // attribute.
        request.setAttribute("queueActions", getQueueActions(request));
        request.setAttribute("oldQueryId", request.getParameter("oldQueryId"));
        request.setAttribute("promptQuery", request.getParameter("promptQuery"));
        request.setAttribute("pageNumber", request.getParameter("pageNumber"));

        return mapping.findForward("technicalExceptionDetails");
    }//execute

    private List getQueueActions(HttpServletRequest request) throws RemoteException {
        User user = (User) request.getSession().getAttribute("user");
        AppConfig appConfig = AppConfig.getAppConfig(user);
        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        // The list we're going to return.
        List queueActions = new ArrayList();
        // The full list of queue actions.
        List allQueueActions = new ArrayList();

        // Track whether or not all of the selected items can be acted upon.
        boolean canPerformActions = true;
        // This stays false, and the action list stays empty, unless the permission check below
        // passes.
        boolean canPerformQueueAction = false;

        // Technical error queue name.
        String queue = Queue.TECHNICALERROR.getNodeName();

        //Check if the user has the permission for all Queue actions
        if (appConfig.hasPermission(user,"perform.customAction")) {
            // The facade list is fetched only for permitted users, so unpermitted users get an
            // empty list rather than a list of disabled actions.
            allQueueActions = mmFacade.getQueueActions(user);
            canPerformQueueAction = true;
        }

        // Iterate over the full queue action list and mark each
        // action enabled or disabled based upon its queueSet.
        for (Iterator queueActionIterator = allQueueActions.iterator();
             queueActionIterator.hasNext() && canPerformActions;) {
            Map queueAction = (Map) queueActionIterator.next();

            // A new map is built for each action, so the page sees only name, description, enabled
            // and confirmAction, not the full configuration entry.
            Map newQueueAction = new HashMap();
            String name = (String) queueAction.get("name");

            newQueueAction.put("name", name);
            // The description is looked up by action name in the cached description map, and a
            // name with no entry gives a null description.
            newQueueAction.put("description", ((Map) appConfig.getCachedData("repository.actionDescriptions")).get(queueAction.get("name")));


            // Is the action enabled?
            // Yes, if the technical error queue is in the
            // queue action's queue set.
            if (((Set) queueAction.get("queueSet")).contains(queue)) {
                newQueueAction.put("enabled", true);
            } else {
                newQueueAction.put("enabled", false);
            }
            // The confirmAction value is copied as-is, so a missing entry stays null.
            newQueueAction.put("confirmAction", (Boolean) queueAction.get("confirmAction"));

            queueActions.add(newQueueAction);
        }

        request.setAttribute("canPerformQueueAction", canPerformQueueAction);
        return queueActions;
    }
}

// End of file
