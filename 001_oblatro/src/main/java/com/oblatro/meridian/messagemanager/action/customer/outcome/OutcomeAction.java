/*
 * Entry point for the outcome screens. execute first checks the session user's permission for the
 * requested action. If granted, it hands the "action" request parameter to a new
 * OutcomeActionsManager, which does the work and fills the request, then forwards to "success". A
 * refused request gets a message key attribute and the "whitePage" forward instead. Adding,
 * updating or deleting needs the edit permission; any other action accepts either the read-only or
 * the edit permission.
 */
package com.oblatro.meridian.messagemanager.action.customer.outcome;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Allows CRUD operations on outcomes.
 */
public class OutcomeAction extends Action
{

    private static Logger logger = LoggerFactory.getLogger(OutcomeAction.class);

    private static final String KEYWORD_CRITERIA = "Outcome";
    private static final String KEYWORD_CONDITION = "Condition";

    private static final String FORWARD_SUCCESS = "success";
    private static final String FORWARD_NO_PERMISSION = "whitePage";
    private static final String OUTCOME_ID = "outcome";
    private static final String EDIT_PERMISSION = "maintain.systemControlData";
    private static final String READ_ONLY_PERMISSION =
            "readonly.systemControlData";
    private static final String FIELD_NAME_FOR_PERMISSION = "systemControlData";
    private static final String NO_PERMISSION = "staticdata.noPermission";

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.
     * ActionMapping,
     * org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
     * javax.servlet.http.HttpServletResponse)
     */
    @Override
    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        
        // The permission check runs before getAction, so a blank action from a user without either
        // permission goes to the no-permission page instead of raising an exception.
        if (hasPermission(request)) {
            // A fresh ErrorList per request collects the manager's banner and validation messages.
            OutcomeActionsManager outcomeManager = new OutcomeActionsManager(request, new ErrorList());
            String action = getAction(request);
            outcomeManager.performAction(action);
            return mapping.findForward(FORWARD_SUCCESS);
        } else {
            request.setAttribute("messageKey", NO_PERMISSION);
            return mapping.findForward(FORWARD_NO_PERMISSION);
        }
    }
    
    private boolean hasPermission(HttpServletRequest request) {
        Map context = new HashMap();
        User user = (User)request.getSession().getAttribute("user");
        AppConfig appConfig = AppConfig.getAppConfig(user);
        // Both permission checks get this same context, which maps the systemControlData key to
        // "outcome".
        context.put(FIELD_NAME_FOR_PERMISSION, OUTCOME_ID);
        boolean readOnlyGranted = appConfig.hasPermission(user, READ_ONLY_PERMISSION, context);
        boolean editGranted = appConfig.hasPermission(user, EDIT_PERMISSION, context);
        // Example: action=deleteOutcome with only the read-only permission returns false, while
        // action=getOutcome with the read-only permission returns true.
        if (isModifyingAction(request.getParameter("action"))) {
            return editGranted;
        }
        return readOnlyGranted || editGranted;
    }

    private static boolean isModifyingAction(String action) {
        return "addOutcome".equals(action)
                || "updateOutcome".equals(action)
                || "deleteOutcome".equals(action);
    }
    
    private String getAction(final HttpServletRequest request){
        String action = request.getParameter("action");
        // A missing or blank action fails here with IllegalArgumentException rather than reaching
        // the manager's switch.
        if(Text.isBlank(action)){
            throw new IllegalArgumentException("Action cannot be blank.");
        }
        return action;
    }
}
