/*
 * Maps configured authentication mode codes to the authenticator that checks a login. A code
 * string is resolved with valueOfByCode, and the resulting constant picks a prototype-scoped
 * authenticator bean, passing the current request, response and session on to it.
 */
package com.oblatro.meridian.messagemanager.security;

import com.oblatro.meridian.messagemanager.config.AppContextManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

public enum AuthenticationMode {
  CUSTOM("custom"),
  WEB_SEAL("webseal"),
  LDAP("ldap"),
  SSO("sso"),
  DEFAULT("default");

  private String code;

  private AuthenticationMode(String code) {
    this.code = code;
  }

  public String getCode() {
    return code;
  }

  /**
   * DEFAULT has no case of its own and is served by the default branch.
   */
  public UserAuthenticator getAuthenticator(HttpServletRequest request, HttpServletResponse response, HttpSession session) {
    switch(this) {
      case WEB_SEAL: return AppContextManager.getBean(WebSealLoginAuthenticator.class, request, response, session);
      case LDAP: return AppContextManager.getBean(LDAPLoginAuthenticator.class, request, response, session);
      case SSO: return AppContextManager.getBean(SsoLoginAuthenticator.class, request, response, session);
      case CUSTOM: return AppContextManager.getBean(CustomUserAuthenticator.class, request, response, session);
      default :  return AppContextManager.getBean(DefaultLoginAuthenticator.class, request, response, session);
    }
  }

  /**
   * Comparison is exact and case-sensitive: "ldap" gives LDAP, while "LDAP", null or an unknown
   * code gives DEFAULT.
   */
  public static AuthenticationMode valueOfByCode(String code) {
    for (AuthenticationMode authenticationMode : values()) {
      if (StringUtils.equals(code, authenticationMode.code)) {
         return  authenticationMode;
      }
    }
    return DEFAULT;
  }
}
