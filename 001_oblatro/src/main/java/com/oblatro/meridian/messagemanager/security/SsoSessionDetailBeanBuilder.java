/*
 * Reduces the list of SSO sessions returned for a user to the single bean to validate. All four
 * setters are called before build; the request and session are only touched when the user must
 * choose between several other-application users. registerBankFusionUsers fills bankFusionUsers
 * and otherSessionDetailBean, which build then reads.
 */
package com.oblatro.meridian.messagemanager.security;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.SessionDetailBean;
import com.oblatro.meridian.security.User;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SsoSessionDetailBeanBuilder {

  private User user;
  private List<SessionDetailBean> ssoSessionList;
  /**
   * First bean seen for the most recently added name in bankFusionUsers.
   */
  private SessionDetailBean otherSessionDetailBean;
  private HttpServletRequest request;
  private HttpSession session;
  private List<String> bankFusionUsers = new ArrayList<String>();

  public SsoSessionDetailBeanBuilder setSession(HttpSession session) {
    this.session = session;
    return this;
  }

  public SsoSessionDetailBeanBuilder setRequest(HttpServletRequest request) {
    this.request = request;
    return this;
  }

  public SsoSessionDetailBeanBuilder setUser(User user) {
    this.user = user;
    return this;
  }

  public SsoSessionDetailBeanBuilder setSsoSessionList(List<SessionDetailBean> ssoSessionList) {
    this.ssoSessionList = ssoSessionList;
    return this;
  }

  /**
   * Registers the distinct users of sessions that belong to other applications.
   **/
  private void registerBankFusionUsers() {
    AppConfig appConfig = AppConfig.getAppConfig(user);
    String applicationName = appConfig.getProperty(ApplicationProperties.SSO_APPLICATION_ID.getProperty());

    ssoSessionList.forEach(sBean -> {
      // User names are compared exactly while application IDs ignore case; each distinct name is
      // added once, in list order.
      if (!(sBean.getApplicationID().equalsIgnoreCase(applicationName))
          && !(bankFusionUsers.contains(sBean.getUserName()))) {
        bankFusionUsers.add(sBean.getUserName());
        otherSessionDetailBean = sBean;
      }
    });
  }

  /**
   * Checks whether any of the SSO sessions belongs to this application.
   **/
  private boolean hasMpmSession() {
    AppConfig appConfig = AppConfig.getAppConfig(user);
    String applicationName = appConfig.getProperty(ApplicationProperties.SSO_APPLICATION_ID.getProperty());
    for (SessionDetailBean sBean : ssoSessionList) {
      if (sBean.getApplicationID().equalsIgnoreCase(applicationName)) {
        return true;
      }
    }
    return false;
  }

  private void setAttributesForUserPass() {
    request.setAttribute("showDropDownList", true);
    request.setAttribute("userNames", bankFusionUsers);
    request.setAttribute("username", user.getUsername());
    request.setAttribute("ssoValidLogIn", "true");
    session.setAttribute("ssoSessionBeanList", ssoSessionList);
    // The thrown message asks for the login page; the attributes fill a user drop-down and set
    // ssoValidLogIn, and the session list is what SsoSessionDetailBeanAuthenticator matches on the
    // next request.
    throw new LoginException(LoginException.MessageCode.AUTHENTICATION_ERROR, "showLoginPage");
  }

  /**
   * Check if it is single session, new user/suspended user session, if not go for other cases.
   **/
  public SessionDetailBean build() {
    // One session needs no choice, whatever application it belongs to.
    if (ssoSessionList.size() == 1) {
      return ssoSessionList.get(0);
    }
    String username = user.getUsername();
    String password = user.getPassword();
    registerBankFusionUsers();
    // Example: beans (own ID, ann), (other ID, bob), (other ID, bob) give bankFusionUsers [bob],
    // so the first bob bean is returned.
    if (bankFusionUsers.size() == 1) {
      return otherSessionDetailBean;
    }
    else if (bankFusionUsers.isEmpty() && hasMpmSession()) {
      // return if user and password are empty.
      if (Text.isBlank(username) && Text.isBlank(password)) {
        throw new LoginException(LoginException.MessageCode.VALID_LOGIN, "");
      }
    }
    else {
      // Set attributes if username and password are not present
      if (Text.isBlank(username) || Text.isBlank(password)) {
        setAttributesForUserPass();
      }
    }
    // Reached when an own-application session exists and some credential was typed, or otherwise
    // when both username and password were typed; the first bean is returned.
    return ssoSessionList.get(0);
  }
}
