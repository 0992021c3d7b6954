/*
 * Ends a user's session according to the configured authentication mode. A pending cancellation
 * recorded in the session first has its message status reset from the message's current queue.
 * Under SSO the stored token is logged out; CUSTOM and WEB_SEAL keep the HTTP session and forward
 * to "hideLogin", while other modes invalidate it and forward to "success". The logout text is
 * then chosen and the session's stored query results are deleted, except when an SSO
 * "closeBrowser" request returns early.
 */
package com.oblatro.meridian.messagemanager.action.user;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.security.AuthenticationMode;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.SSOSecurityContext;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.SessionDetailBean;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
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

@Controller
public class LogoutAction extends Action
{
  private static final String FORWARD_SUCCESS = "success";
  private static final String FORWARD_HIDE = "hideLogin";
  private static final String WEBSEAL_DEFAULT_LOGOUT_TEXT = "To log in in again please take the appropriate action via WebSeal SSO";

  public static final String _revision = "$Id: LogoutAction.java,v 1.9 2014-12-01 16:33:00 devuser Exp $";
  public static final Logger logger = Logger.getLogger(LogoutAction.class);

  @Override
  public ActionForward execute(ActionMapping mapping,ActionForm oForm,HttpServletRequest request,HttpServletResponse response) throws Exception
  {
    HttpSession session = request.getSession();
    User user = (User) session.getAttribute("user");
    AppConfig appConfig = AppConfig.getAppConfig(user);
    String eventIdForCancellation = (String) session.getAttribute("mpmEventIdForCancellation");
    String messageIdForCancellation = (String) session.getAttribute("messageIdForCancellation");
    MessageManagerFacade messageManagerFacade = appConfig.getMessageManagerFacade();
    String resultQueue = null;
    // Both cancellation attributes must be present before the message's queue is looked up.
    if(messageIdForCancellation != null && eventIdForCancellation != null){
      resultQueue = messageManagerFacade.getQueue (user, session.getId(), Long.parseLong(messageIdForCancellation));
      // A manual customer cancellation not yet in TransmittedToCSM goes back to BATCHABLE; a
      // message already in that queue becomes BATCHED whatever the event. Example: event
      // MANUAL_CREDIT_TRANSFER_CUSTOMER_CANCELLATION_CREATED with queue "Pending" gives BATCHABLE.
      if (messageIdForCancellation.trim().length()>0 && eventIdForCancellation.equalsIgnoreCase("MANUAL_CREDIT_TRANSFER_CUSTOMER_CANCELLATION_CREATED") && !resultQueue.equalsIgnoreCase("TransmittedToCSM")) {
        messageManagerFacade.changeStatusInDatabase(user, session.getId(), Long.parseLong(messageIdForCancellation), BatchMessageStatus.BATCHABLE.toString());
      } else if(resultQueue.equalsIgnoreCase("TransmittedToCSM")) {
        messageManagerFacade.changeStatusInDatabase(user, session.getId(), Long.parseLong(messageIdForCancellation), BatchMessageStatus.BATCHED.toString());
      }
    }
    // Used as the logout text under CUSTOM authentication when auth.logoutText is blank.
    String CUSTOM_DEFAULT_LOGOUT_TEXT = appConfig.getProperty(ApplicationProperties.SECURITY_LOGOUT_CUSTOM_TEXT.getProperty());
    String forward = FORWARD_SUCCESS;
    String authenticationMode = (String) appConfig.get(ApplicationProperties.AUTHENTICATION_MODE.getProperty());
    boolean webSealed = AuthenticationMode.WEB_SEAL.getCode().equals(authenticationMode);
    boolean customAuthEnabled = AuthenticationMode.CUSTOM.getCode().equals(authenticationMode);
    // In these two modes the HTTP session is left alive and the login form is hidden.
    boolean hideLogin = customAuthEnabled || webSealed;
    boolean ssoEnabled = AuthenticationMode.SSO.getCode().equals(authenticationMode);
    String logoutText = appConfig.getProperty("auth.logoutText");
    if(ssoEnabled){
      boolean isSSOLogoutSuccessful = false;
      SessionDetailBean bean = (SessionDetailBean)session.getAttribute("SSOSessionDetail");
      if(bean != null){
        isSSOLogoutSuccessful = SSOSecurityContext.logoutFromSSO(bean.getToken(),user);
        if(!isSSOLogoutSuccessful){
          logger.debug("SSOLogout for user: "+user.getUsername()+" failed.");
        }
        // After the first logout the same token is logged out once more per counted session.
        // Example: a count of 2 gives three logout calls in all; the flag keeps only the last
        // result and only the first failure is logged.
        int userCount = SSOSecurityContext.getSessionCountForUser(bean.getOsUserName(), user.getUsername());
        if (userCount > 0) {
          for(int i=0; i<userCount; i++) {
        	isSSOLogoutSuccessful = SSOSecurityContext.logoutFromSSO(bean.getToken(),user);
          }
        }
      }
      String action = request.getParameter("action");
      // A closeBrowser request returns "success" at once, skipping session handling, the logout
      // text and the query result cleanup below.
      if(action!=null&&action.equalsIgnoreCase("closeBrowser")){
        return mapping.findForward(forward);
      }
      request.setAttribute("fromLogout", "true");
    }
    if (hideLogin)
    {
      logger.debug((webSealed ? "WebSeal" : "Midas Plus") + " is enabled. "
          + "Not invalidating session for user '" + user.getUsername() + "'.");
      forward = FORWARD_HIDE;
    }
    else
    {
      logger.debug("Invalidating session for user '" + user.getUsername() + "'");
      session.invalidate();

    }
    // A configured auth.logoutText always wins; when blank, CUSTOM and WEB_SEAL supply their
    // defaults and other modes keep the blank value.
    if(Text.isBlank(logoutText))
    {
        if(customAuthEnabled)
        {
        	logoutText = CUSTOM_DEFAULT_LOGOUT_TEXT;
        }
        else if(webSealed)
        {
        	logoutText = WEBSEAL_DEFAULT_LOGOUT_TEXT;
        }
    }
    request.setAttribute("hideLogin", hideLogin);
    request.setAttribute("logoutText", logoutText);

    logger.debug("Logging out user " + user.getUsername() + "; hideLogin is " + hideLogin + "; logoutText is " + logoutText);

    MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
    // Clears stored query results keyed by this session's id.
    mmFacade.deleteInactiveSessionQueryResults(user,session.getId());

    return mapping.findForward(forward);
  }
}
