/*
 * Authenticator used for the default mode: it accepts any user whose username is not blank and
 * never looks at the password.
 */
package com.oblatro.meridian.messagemanager.security;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.security.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
class DefaultLoginAuthenticator implements UserAuthenticator {

  private static final Logger logger = LoggerFactory.getLogger(DefaultLoginAuthenticator.class);

  public DefaultLoginAuthenticator(HttpServletRequest request, HttpServletResponse response, HttpSession session) {
  }

  @Override
  public boolean isAuthenticated(User user) {
    logger.info("Third party authentication is disabled; allowing all users");
    // A blank username gives false; every call logs at info level whatever the outcome.
    return !Text.isBlank(user.getUsername());
  }
}
