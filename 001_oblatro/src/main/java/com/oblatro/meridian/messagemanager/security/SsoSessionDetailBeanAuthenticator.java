/*
 * Validates the SSO session bean chosen for a login and, on success, stores it in the HTTP session
 * under "SSOSessionDetail". setSession must be called first, since both public methods read or
 * write that session. authenticateSessionDetailBean serves the second pass, matching a chosen
 * username against the list saved earlier; isSessionDetailBeanAuthenticated handles a fresh bean
 * by whether it carries a session and whether credentials were typed, falling back to a login
 * against the SSO web service.
 */
package com.oblatro.meridian.messagemanager.security;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.LoginResponseBean;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.SSOSecurityContext;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.SessionDetailBean;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SsoSessionDetailBeanAuthenticator {

  private static final Logger logger = LoggerFactory.getLogger(SsoSessionDetailBeanAuthenticator.class);
  private static final String SSO_SESSION_DETAILS = "SSOSessionDetail";
  private static final String SSO_SESSION_BEAN_LIST = "ssoSessionBeanList";
  private static final String BLANK_STRING = "";
  private HttpSession session;

  public SsoSessionDetailBeanAuthenticator() {
  }
  
  public void setSession(HttpSession session) {
    this.session = session;
  }

  @SuppressWarnings("unchecked")
  public boolean authenticateSessionDetailBean(String username) {
    if (Text.isBlank(username)) {
      return false;
    }
    // The list is stored under this key by SsoSessionDetailBeanBuilder when it asks the user to
    // pick a name; without it there is nothing to match.
    List<SessionDetailBean> sessionListBean = (List<SessionDetailBean>) session.getAttribute(SSO_SESSION_BEAN_LIST);
    if (sessionListBean == null) {
      return false;
    }
    for (SessionDetailBean sBean : sessionListBean) {
      // Matching ignores case, so "jsmith" selects a bean for "JSmith"; the first match wins.
      if (sBean.getUserName().equalsIgnoreCase(username)) {
        session.setAttribute(SSO_SESSION_DETAILS, sBean);
        return true;
      }
    }
    return false;
  }

  /**
   * Validates the Session Detail bean passed from SSO.
   * **/
  public boolean isSessionDetailBeanAuthenticated(User user, SessionDetailBean bean) {
    Validate.notNull(bean, "Bean should not be null.");
    String username = user.getUsername();
    String password = user.getPassword();
    // An existing session with no typed username: a bean from the configured SSO application ID
    // ends in a VALID_LOGIN exception, while a bean from another application lends its user name
    // to the login.
    if (bean.isSessionPresent() && Text.isBlank(username)) {
      AppConfig appConfig = AppConfig.getAppConfig(user);
      String applicationName = appConfig.getProperty(ApplicationProperties.SSO_APPLICATION_ID.getProperty());
      if (bean.getApplicationID().equalsIgnoreCase(applicationName)) {
        throw new LoginException(LoginException.MessageCode.VALID_LOGIN, BLANK_STRING);
      }
      else {
        username = bean.getUserName();
        session.setAttribute(SSO_SESSION_DETAILS, bean);
        user.setUsername(username);
        return true;
      }
    }
    /** No session and no credentials entered **/
    else if (!(bean.isSessionPresent()) && (Text.isBlank(username) && Text.isBlank(password))) {
      throw new LoginException(LoginException.MessageCode.VALID_LOGIN, BLANK_STRING);
    }
    /** Credentials present: validate them against the SSO web service **/
    else {
      // Also reached when a session exists but a username was typed.
      return validateLoginBean(user, bean);
    }
  }

  /**
   * Logs in to the SSO web service with the bean and, on success, stores the session details.
   **/
  private boolean validateLoginBean(User user, SessionDetailBean bean) {
    try {
      LoginResponseBean result = SSOSecurityContext.loginToSSOWebservice(bean);
      if (Text.isBlank(result.getToken())) {
        return false;
      }
      // The stored bean carries the typed username and the new token, with its password cleared,
      // and is marked as a manual login.
      bean.setUserName(user.getUsername());
      bean.setPassword(null);
      bean.setToken(result.getToken());
      bean.setManualLogIn(true);
      session.setAttribute(SSO_SESSION_DETAILS, bean);
      return true;
    }
    catch (MPMWebServiceException e) {
      // Service faults are logged and reported as a failed login rather than thrown.
      logger.error("Exception encountered while trying to login using SSO Webservice: Fault Info: {}",
          e.getFaultInfo(), e);
    }
    return false;
  }
}
