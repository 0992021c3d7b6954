/*
 * Decides where a login request goes and refreshes the session's activity timestamp. A non-POST
 * request outside the WEB_SEAL and SSO modes is rejected unless an auto-login user is configured
 * and the facade reports test mode. Otherwise stored query results for sessions that are no longer
 * active are deleted, the "sessionTimeout" session attribute is checked against the configured
 * timeout, and on success it is reset to now. Under SSO a successful outcome also registers the
 * session detail held in the session, and a failed registration turns the result into "failure".
 */
package com.oblatro.meridian.messagemanager.action.user;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.security.AuthenticationMode;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.HttpSessionListener;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.SSOSecurityContext;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.SessionDetailBean;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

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
public class LoginAction extends Action
{
  public static final String _revision = "$Id: LoginAction.java,v 1.15 2011-04-13 14:22:28 devuser Exp $";

  public Logger logger = Logger.getLogger(LoginAction.class);

  @Override
  public ActionForward execute(ActionMapping mapping,ActionForm oForm,HttpServletRequest request,HttpServletResponse response) throws Exception
  {
    String forward = null;
    List activeSessionId = new ArrayList();
    HttpSession session = request.getSession();
    User user = (User)session.getAttribute("user");
    // Time of the last successful pass through this action, written back further down; the timeout
    // check measures from it.
    Date date = (Date)session.getAttribute("sessionTimeout");
    AppConfig appConfig = AppConfig.getAppConfig(user);
    AuthenticationMode authMode = AuthenticationMode.valueOfByCode((String) appConfig.get(ApplicationProperties.AUTHENTICATION_MODE.getProperty()));
    String autoLoginUsername = appConfig.getProperty("autologin.username");

    // WEB_SEAL and SSO logins may arrive by GET; every other mode expects POST.
    if(!"POST".equalsIgnoreCase(request.getMethod()) && !authMode.equals(AuthenticationMode.WEB_SEAL) && !authMode.equals(AuthenticationMode.SSO))
    {
      // if auto login is turned on then its ok test mode is turned on too
      if(!Text.isBlank(autoLoginUsername) && appConfig.getMessageManagerFacade().getTestMode(user, "Test Mode").equals("Test"))
      {
        forward = "success";
      }
      else
      {
        logger.debug("Invalid http method used");
        forward = "failure";
        // Invalidated so the failure page starts from an empty session.
        session.invalidate();
      }
    }
    else
    {
      String hideChrome = appConfig.getProperty("webapp.hideChrome");
      long timeoutInMinutes = 0;

      try
      {
        // Value is in minutes; a missing or non-numeric value leaves 0, which turns off the expiry
        // check below.
        timeoutInMinutes = Long.parseLong((String)AppConfig.getGlobal("webapp.sessionTimeout"));
      }
      catch(Exception e)
      {
        timeoutInMinutes = 0;
      }
      MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
      // Collects the ids of all live HTTP sessions so the facade can delete stored query results
      // belonging to any other session.
      List activeList = HttpSessionListener.getActiveSessions();
      Iterator i = activeList.iterator();
      while (i.hasNext() )
      {
        HttpSession activeSession = (HttpSession) i.next();
        String id = activeSession.getId().toString();
        activeSessionId.add(id);
      }
      mmFacade.deleteInactiveSessionQueryResults(user,activeSessionId);

      // Example: a 30 minute timeout is 1,800,000 ms; a last activity 31 minutes ago gives
      // 1,860,000 ms elapsed, which is larger, so the session is treated as expired.
      if (timeoutInMinutes != 0 && System.currentTimeMillis() - date.getTime() > timeoutInMinutes * 60 * 1000)
      {
        ResourceBundle bundle = AppConfig.getBundle("general", user);
        logger.debug("--- expired in login action");
        request.setAttribute("messageText", MessageFormat.format(bundle.getString("webapp.sessionTimeout"), String.valueOf(timeoutInMinutes)));
        forward = "failure";
        session.invalidate();
        mmFacade.deleteInactiveSessionQueryResults(user,session.getId());// now we have invalidated the session

        // Under WEB_SEAL the failure page also gets text telling the user how to sign in again,
        // from auth.sessionTimeOutText or a fixed default when that is blank.
        if(authMode.equals(AuthenticationMode.WEB_SEAL))
        {
          logger.debug("Session timed out and webseal is enabled");
          String sessionOutText = appConfig.getProperty("auth.sessionTimeOutText");
          if(Text.isBlank(sessionOutText))
          {
            sessionOutText = "Close this window and take the appropriate menu option from Midas Plus";
          }
          request.setAttribute("sessionOutText", sessionOutText);
        }
      }
      else
      {
        logger.debug("Hiding chrome=" + hideChrome);

        // Only the exact string "true" hides the chrome; both branches reset the timestamp, so the
        // timeout slides with each successful login pass.
        if("true".equals(hideChrome))
        {
          session.setAttribute("sessionTimeout", new Date());
          forward = "successHideChrome";
        }
        else
        {
          session.setAttribute("sessionTimeout", new Date());
          forward = "success";
        }
      }

      // startsWith covers both "success" and "successHideChrome"; logins marked as manual are not
      // registered.
      if(authMode.equals(AuthenticationMode.SSO) && forward.startsWith("success")){
        SessionDetailBean sSOSessionDetail = (SessionDetailBean)session.getAttribute("SSOSessionDetail");
        if (sSOSessionDetail != null) {
    	  if (!sSOSessionDetail.isManualLogIn()) {
    	    try {
    	      SSOSecurityContext.addSessionDetails(sSOSessionDetail);
    	    } catch(MPMWebServiceException we) {
    	      logger.warn("User Session cannot be located due to Session Expiry or you are logged off remotely. Login again.", we);
    	      forward = "failure";
    	      session.invalidate();
    	    }
  	  }
        } else {
          logger.info("SSO Session detail is null. Cannot add user.");
        }
      }
       
      // Set on every path through this branch, including the timeout failure.
      request.setAttribute("appConfig", appConfig);
    }

    return mapping.findForward(forward);
  }
}
