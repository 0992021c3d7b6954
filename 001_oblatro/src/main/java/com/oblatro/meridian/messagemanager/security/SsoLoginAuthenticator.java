/*
 * Authenticates a user through single sign-on using the Negotiate token in the Authorization
 * header. A first request fetches the user's SSO sessions from the SSO service and reduces them to
 * one bean with SsoSessionDetailBeanBuilder, which SsoSessionDetailBeanAuthenticator then
 * validates; either may end the attempt with a LoginException. When the request carries
 * ssoValidLogIn=true, the SSO service is skipped and the username is matched against the session
 * list the builder stored in the HTTP session.
 */
package com.oblatro.meridian.messagemanager.security;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.SSOSecurityContext;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.SessionDetailBean;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
class SsoLoginAuthenticator implements UserAuthenticator {

  private static final Logger logger = LoggerFactory.getLogger(SsoLoginAuthenticator.class);
  private static final String SSO_VALID_LOGIN = "ssoValidLogIn";
  private static final String FROM_LOGOUT = "fromLogout";
  private static final String AUTHORIZATION = "Authorization";
  private static final String WWW_AUTHENTICATE = "WWW-Authenticate";
  private static final String NEGOTIATE = "Negotiate";
  /**
   * Request, response and session are kept per instance; prototype scope gives each lookup a fresh
   * instance.
   */
  private HttpServletRequest request;
  private HttpServletResponse response;
  private HttpSession session;

  public SsoLoginAuthenticator(HttpServletRequest request, HttpServletResponse response, HttpSession session) {
    this.request = request;
    this.response = response;
    this.session = session;
  }

  @Override
  public boolean isAuthenticated(User user) {
    SsoSessionDetailBeanAuthenticator sessionAuthenticator = new SsoSessionDetailBeanAuthenticator();
    sessionAuthenticator.setSession(session);
    // Boolean.valueOf is true only for "true", ignoring case; a missing parameter counts as false.
    if (Boolean.valueOf(request.getParameter(SSO_VALID_LOGIN))) {
      return sessionAuthenticator.authenticateSessionDetailBean(user.getUsername());
    }
    List<SessionDetailBean> beanList = getBeanListFromSSO();
    logger.info("Authenticating through SSO.. ");
    // A null list (after logout, with no header, or after a service failure) and an empty one both
    // end in false.
    if (CollectionUtils.isNotEmpty(beanList)) {
      SsoSessionDetailBeanBuilder builder = new SsoSessionDetailBeanBuilder();
      builder.setUser(user);
      builder.setSsoSessionList(beanList);
      builder.setRequest(request);
      builder.setSession(session);
      SessionDetailBean bean = builder.build();
      return sessionAuthenticator.isSessionDetailBeanAuthenticated(user, bean);
    }
    return false;
  }

  private List<SessionDetailBean> getBeanListFromSSO() {
    // After logout no token is requested, so no 401 challenge is sent.
    if (Boolean.valueOf((String) request.getAttribute(FROM_LOGOUT))) {
      return null;
    }
    try {
      String SSOToken = request.getHeader(AUTHORIZATION);
      if (Text.isBlank(SSOToken)) {
        setResponseStatusIfEmpty(SSOToken);
        return null;
      }
      // Drops the nine-character "Negotiate" scheme name and trims the space, leaving the token
      // itself.
      SSOToken = SSOToken.substring(9).trim();
      logger.debug("Authenticating token from response header.");
      return SSOSecurityContext.getUserDetail(SSOToken);
    }
    catch (MPMWebServiceException e) {
      logger.error("Exception encountered while tyring to retrieve SSO security details: FaultInfo: {}",
          e.getFaultInfo(), e);
    }
    return null;
  }

  private void setResponseStatusIfEmpty(String ssoToken) {
    // Once the response is committed its headers and status can no longer be changed, so nothing
    // is added.
    if (response.isCommitted()) {
      return;
    }
    // Ask the client to authenticate with Negotiate (Kerberos)
    response.addHeader(WWW_AUTHENTICATE, NEGOTIATE);
    response.setStatus(401);
  }
}
