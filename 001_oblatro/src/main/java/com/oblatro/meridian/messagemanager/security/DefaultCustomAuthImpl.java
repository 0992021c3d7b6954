/*
 * Prototype-scoped implementation of the custom authenticator type that refuses every login and
 * logs an error each time it is asked.
 */
package com.oblatro.meridian.messagemanager.security;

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
public class DefaultCustomAuthImpl implements CustomUserAuthenticator {

  private static final Logger logger = LoggerFactory.getLogger(DefaultCustomAuthImpl.class);

  /**
   * Takes the same three servlet objects as the other authenticators, so it can be obtained the
   * same way, but keeps none of them.
   */
  public DefaultCustomAuthImpl(HttpServletRequest request, HttpServletResponse response, HttpSession session) {
  }

  @Override
  public boolean isAuthenticated(User user) {
    logger.error("Custom authentication is enabled but not properly configured. Please contact administrator.");
    return false;
  }
}
