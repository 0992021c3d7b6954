/*
 * Gates the RMA maintenance page: it reads the session user, checks the "upload.rma" permission
 * through AppConfig, and always forwards to "success", leaving any problem in the ErrorList stored
 * under "errors".
 */
package com.oblatro.meridian.messagemanager.action.rma;

import com.oblatro.meridian.devtools.ErrorList;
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
import org.springframework.stereotype.Controller;

/**
 * Struts Action class for maintaining RMA Data.
 */
@Controller
public class RMAFileAction extends Action {
	public static final String _revision = "$Id: RMAFileAction.java,v 1.2 2009-03-24 15:09:28 devuser1 Exp $";

    private static final Logger logger = Logger.getLogger(RMAFileAction.class.getName());
    private static final String FORWARD_SUCCESS = "success";
    private static final String ATTRIBUTE_ERRORS = "errors";
    private static final String ATTRIBUTE_USER = "user";

    /**
     * The upload action checks this same key, so a user who passes here also passes the upload
     * permission check.
     */
    private static final String PERMISSION_UPLOAD_RMA = "upload.rma";

    /**
     * Checks that the user may maintain the RMA data and forwards to the RMA page
     *
     * @param  request  the HttpServletRequest
     * @return forward the ActionForward for the jsp page to trigger
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        HttpSession session  = request.getSession();
        User user = (User)session.getAttribute(ATTRIBUTE_USER);

        AppConfig appConfig = AppConfig.getAppConfig(user);
        // An ErrorList set earlier in the same request is reused so its messages survive;
        // otherwise a new empty one is made.
        ErrorList errors = (ErrorList)request.getAttribute(ATTRIBUTE_ERRORS);
        if (errors == null) errors = new ErrorList();

        // Denial does not block the forward; it only adds a level-1 error, so the same page is
        // reached with the error attached.
        if (!appConfig.hasPermission(user, PERMISSION_UPLOAD_RMA)) {
            errors.addError("", "Permission Denied", "Permission to maintain the RMA data is needed", 1);
        }
        request.setAttribute(ATTRIBUTE_ERRORS, errors);
        return mapping.findForward(FORWARD_SUCCESS);
    }

}
