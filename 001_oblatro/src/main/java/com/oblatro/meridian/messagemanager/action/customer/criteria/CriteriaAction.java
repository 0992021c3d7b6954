/*
 * Struts entry point for the criteria screens. It requires the session user to hold read-only or
 * edit permission on system control data for criteria, and blocks the criteria-changing actions
 * unless edit permission is held. It then hands the request to a manager chosen from the action
 * name. Denied requests get the noPermission message key and the whitePage forward. Allowed ones
 * forward to success after the manager has set its request attributes.
 */
package com.oblatro.meridian.messagemanager.action.customer.criteria;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * Struts action to maintain criterias on custom screens.
 */
@Controller
public class CriteriaAction extends Action {

    private static Logger logger = Logger.getLogger(CriteriaAction.class.getName());
    private static final String KEYWORD_CRITERIA = "Criteria";
    private static final String KEYWORD_CONDITION = "Condition";

    private static final String FORWARD_SUCCESS = "success";
    private static final String FORWARD_NO_PERMISSION = "whitePage";

    /**
     * Value placed in the permission context under the 'systemControlData' key, naming the data
     * area the permission checks apply to.
     */
    private static final String CRITERIA_ID = "criteria";
    private static final String EDIT_PERMISSION = "maintain.systemControlData";
    private static final String READ_ONLY_PERMISSION = "readonly.systemControlData";
    private static final String FIELD_NAME_FOR_PERMISSION = "systemControlData";
    private static final String NO_PERMISSION = "staticdata.noPermission";

    private static final String ACTION_ADD_CRITERIA = "addCriteria";
    private static final String ACTION_EDIT_CRITERIA = "editCriteria";
    private static final String ACTION_DELETE_CRITERIA = "deleteCriteria";

    @Override
    public ActionForward execute(final ActionMapping mapping, final ActionForm form,
        final HttpServletRequest request, final HttpServletResponse response) throws Exception {

        // Viewing needs either permission; the write check below is a second, narrower gate.
        if (hasPermission(request)) {
            final String action = getAction(request);
            // A user with only read-only permission reaches this branch for add, edit or delete of
            // a criteria and gets the same no-permission page.
            if (isWriteAction(action) && !hasEditPermission(request)) {
                request.setAttribute("messageKey", NO_PERMISSION);
                return mapping.findForward(FORWARD_NO_PERMISSION);
            }
            // The manager reads the request and sets the attributes the success page renders, so
            // it must finish before the forward is returned.
            final AbstractActionsManager actionManager = getActionManager(action, request);
            actionManager.performAction(action);
            return mapping.findForward(FORWARD_SUCCESS);
        } else {
            request.setAttribute("messageKey", NO_PERMISSION);
            return mapping.findForward(FORWARD_NO_PERMISSION);
        }
    }

    /**
     * Builds a context naming criteria as the data area and asks the user's AppConfig about both
     * permissions. Holding either one is enough to view.
     */
    private boolean hasPermission(final HttpServletRequest request) {
        final Map context = new HashMap();
        final User user = (User) request.getSession().getAttribute("user");
        final AppConfig appConfig = AppConfig.getAppConfig(user);
        context.put(FIELD_NAME_FOR_PERMISSION, CRITERIA_ID);
        final boolean readOnlyGranted = appConfig.hasPermission(user, READ_ONLY_PERMISSION, context);
        final boolean editGranted = appConfig.hasPermission(user, EDIT_PERMISSION, context);
        return (readOnlyGranted || editGranted);
    }

    /**
     * Same context as hasPermission, but only the maintain permission counts.
     */
    private boolean hasEditPermission(final HttpServletRequest request) {
        final Map context = new HashMap();
        final User user = (User) request.getSession().getAttribute("user");
        final AppConfig appConfig = AppConfig.getAppConfig(user);
        context.put(FIELD_NAME_FOR_PERMISSION, CRITERIA_ID);
        return appConfig.hasPermission(user, EDIT_PERMISSION, context);
    }

    /**
     * These three actions change stored criteria, so they need edit permission on top of read
     * access.
     */
    private boolean isWriteAction(final String action) {
        return ACTION_ADD_CRITERIA.equals(action) || ACTION_EDIT_CRITERIA.equals(action)
            || ACTION_DELETE_CRITERIA.equals(action);
    }

    /**
     * Chosen by substring, with 'Criteria' tested first. For example, 'editCriteria' goes to
     * CriteriaActionsManager and 'deleteCondition' goes to ConditionActionsManager. A name
     * containing neither throws, and each manager throws again for names outside its own list.
     */
    private AbstractActionsManager getActionManager(final String action, final HttpServletRequest request) {
        if (action.contains(KEYWORD_CRITERIA)) {
            return new CriteriaActionsManager(request);
        } else if (action.contains(KEYWORD_CONDITION)) {
            return new ConditionActionsManager(request);
        }
        throw new IllegalArgumentException("Action '" + action + "' is not allowed.");
    }

    private String getAction(final HttpServletRequest request) {
        final String action = request.getParameter("action");
        // A missing or blank action parameter is rejected before any manager is built.
        if (Text.isBlank(action)) {
            throw new IllegalArgumentException("Action cannot be blank.");
        }

        return action;
    }
}
