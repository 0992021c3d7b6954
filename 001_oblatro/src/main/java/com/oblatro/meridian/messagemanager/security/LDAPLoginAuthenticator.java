/*
 * Checks a username and password against the application's security context. The username is
 * required, escaped for LDAP, and passed with the password to the AppConfig security context,
 * whose result is the answer.
 */
package com.oblatro.meridian.messagemanager.security;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.owasp.esapi.ESAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
class LDAPLoginAuthenticator implements UserAuthenticator {

  private static final Logger logger = LoggerFactory.getLogger(LDAPLoginAuthenticator.class);

  public LDAPLoginAuthenticator(HttpServletRequest request, HttpServletResponse response, HttpSession session) {}

  @Override
  public boolean isAuthenticated(User user) {
    String username = user.getUsername();
    String password = user.getPassword();
    // A blank username throws an AUTHENTICATION_ERROR LoginException instead of returning false; a
    // blank password is passed on as is.
    if (Text.isBlank(username)) {
      throw new LoginException(LoginException.MessageCode.AUTHENTICATION_ERROR, "You must enter a username");
    }
    // ESAPI escapes characters with special meaning in LDAP search filters; the escaped form, not
    // the raw name, is what is authenticated and logged.
    String usernameSafe = ESAPI.encoder().encodeForLDAP(username);
    AppConfig appConfig = AppConfig.getAppConfig(user);
    return authenticateUsingLDAP(appConfig, usernameSafe, password);
  }

  private boolean authenticateUsingLDAP(AppConfig appConfig, String username, String password) {
    SecurityContext securityContext = appConfig.getSecurityContext();
    logger.debug("Authenticating through LDAP -- user {}", username);
    try {
      return securityContext.authenticate(username, password, null, null, null);
    }
    catch (IOException ioe) {
      // The checked IOException is wrapped so isAuthenticated keeps the interface's signature
      // without checked exceptions.
      throw new RuntimeException("IO exception reading user security data", ioe);
    }
  }
}
