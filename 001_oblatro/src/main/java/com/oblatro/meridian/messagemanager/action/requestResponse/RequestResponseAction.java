/*
 * Works out which of four FedReporting permissions the session's user holds, logs each result at
 * debug level and exposes them to the view as Boolean request attributes before forwarding to
 * "success". Each request is handled on its own, with nothing kept in the action between calls.
 */
package com.oblatro.meridian.messagemanager.action.requestResponse;

import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RequestResponseAction extends Action {
    public static final String _revision = "$Id: RequestResponseAction.java,v 1.1.4.5 2014-08-06 19:49:13 devuser1 Exp $";

    protected Logger logger = Logger.getLogger(RequestResponseAction.class.getName());
    /*
     * (non-Javadoc)
     * 
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm,
     * javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    public ActionForward execute(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request,
            final HttpServletResponse response) throws Exception {
        final HttpSession session = request.getSession();
        // The user comes from the session attribute "user". The same object is passed both to
        // obtain the configuration and to every permission check.
        final User user = (User)session.getAttribute("user");
        final AppConfig appConfig = AppConfig.getAppConfig(user);

        // All four flags start false and are then overwritten by exactly one hasPermission call
        // each, always with a null third argument.
        boolean sendRequestsPermission = false;
        boolean sendServiceMessagesPermission = false;
        boolean supervisoryTasksPermission = false;
        boolean supervisoryTasksReadOnlyPermission = false;
        
        /* SEND REQUESTS PERMISSION */
        sendRequestsPermission = appConfig.hasPermission(user, "sendRequests.FedReporting", null);
        
        /* SEND SERVICE MESSAGES PERMISSION */
        sendServiceMessagesPermission = appConfig.hasPermission(user, "sendServiceMessages.FedReporting", null);
            
        /* SUPERVISORY TASKS PERMISSION */
        supervisoryTasksPermission = appConfig.hasPermission(user, "supervisoryTasks.FedReporting", null);
        
        /* SUPERVISORY TASKS READ ONLY PERMISSION */
        supervisoryTasksReadOnlyPermission = appConfig.hasPermission(user, "supervisoryTasksReadOnly.FedReporting",
                null);
        
        logger.debug("sendRequestsPermission = " + sendRequestsPermission);
        logger.debug("sendServiceMessagesPermission = " + sendServiceMessagesPermission);
        logger.debug("supervisoryTasksPermission = " + supervisoryTasksPermission);
        logger.debug("supervisoryTasksReadOnlyPermission = " + supervisoryTasksReadOnlyPermission);

        // Each attribute name matches its local flag name, so the view and the debug log above use
        // the same keys.
        request.setAttribute("sendRequestsPermission", Boolean.valueOf(sendRequestsPermission));
        request.setAttribute("sendServiceMessagesPermission", Boolean.valueOf(sendServiceMessagesPermission));
        request.setAttribute("supervisoryTasksPermission", Boolean.valueOf(supervisoryTasksPermission));
        request.setAttribute("supervisoryTasksReadOnlyPermission", Boolean.valueOf(supervisoryTasksReadOnlyPermission));

        // The only forward is "success". An exception thrown by the configuration or permission
        // lookups leaves execute without setting any attribute.
        return mapping.findForward("success");
    }
}
