package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.security.AuthenticationMode;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;

import java.io.IOException;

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
 * verifies the input repair user password
 */
@Controller
public class VerifyInputRepairUser extends Action {

    /** Logger. */
    private static final Logger logger =
        Logger.getLogger(VerifyInputRepairUser.class);

    /**
     * verifies the input repair user password.
     *
     * @param mapping target of the mapping
     * @param form request data
     * @param request http servlet request
     * @param response http servlet response
     * @return an ActionForward
     * @exception Exception if the application business logic throws
     *        an exception
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
                        throws Exception {
    	
		String passworToVerify = request.getParameter("passworToVerify");
		
		boolean valid = verifyPassword(request, passworToVerify);
		
		request.setAttribute("isValid", valid);
		
        // Forward control to the specified success URI
        return mapping.findForward("success");
    }

    /**
     * Verifies login password
     * @param request
     * @param passworToVerify 
     * @return true if successful
     */
    protected boolean verifyPassword(HttpServletRequest request,
    		String passworToVerify) {

        boolean fromCustom = false;
        boolean fromWebSeal = false;
        boolean useLdap = false;
        boolean isValidLogin = false;
    	
    	// Get a reference to the current session
        HttpSession session = request.getSession();

        User user = (User) session.getAttribute("user");

        AppConfig appConfig = AppConfig.getAppConfig(user);

        String username = user.getUsername();

        String authenticationMode =
            (String) appConfig.get(ApplicationProperties.AUTHENTICATION_MODE
                .getProperty());

        if (AuthenticationMode.CUSTOM.getCode().equals(authenticationMode)
            && username == null) {
            logger.debug("Authenticating through custom; "
                + "authType='" + request.getAuthType() + "', "
                + "remoteUser='" + request.getRemoteUser() + "'");

            username = request.getRemoteUser();

            fromCustom = true;

            // not sure if 'true' is right here, but I guess that it is better
            // to assume true than false.
            isValidLogin = true;
        }

        // WebSeal SSO mode
        else if (AuthenticationMode.WEB_SEAL.getCode().equals(
            authenticationMode)
            && username == null) {
            logger.debug("authentication.mode is set to webseal.");
            String webSealUserId =
                appConfig.getProperty("webseal.userID.fieldName");

            logger.debug("webseal.userID.fieldName is set to " + webSealUserId);
            if (Text.isBlank(webSealUserId)) { // take default value as "iv-user".
                webSealUserId = "iv-user";
                logger
                    .debug("Property webseal.userID.fieldName was not found. WebSeal User Id is set to iv-user.");
            }

            username = request.getHeader(webSealUserId);
            fromWebSeal = true;

            // TODO: Check for WebSeal session expiry by validating user against LDAP
            // In the mean time return valid user
            isValidLogin = !Text.isBlank(username);
        }

        if (!fromCustom && !fromWebSeal) {
            useLdap =
                AuthenticationMode.LDAP.getCode().equals(authenticationMode);

            logger.debug("Authenticating user '" + username + "'");

            if (username.equals("")) {
                logger.error("Unable to obtain the UserName from current session");
                isValidLogin = false;
            }

            if (useLdap) {
                SecurityContext securityContext =
                    appConfig.getSecurityContext();

                // Call authenticate method of SecurityContext to validate the
                // password
                logger.info("Using LDAP to authenticate user '" + username
                    + "'");
                try {
                    isValidLogin =
                        securityContext.authenticate(username,
                            passworToVerify, null, null, null);
                } catch (IOException ioe) {
                    logger
                        .error(
                            "Exception occured while trying to verify the password of the currently logged-in user",
                            ioe);
                    isValidLogin = false;
                }
            } else {
                logger.info("LDAP disabled; allowing all users");
                isValidLogin = !"baduser".equals(username);
            }
        }
    	
    	return isValidLogin;
    	
	}
}
