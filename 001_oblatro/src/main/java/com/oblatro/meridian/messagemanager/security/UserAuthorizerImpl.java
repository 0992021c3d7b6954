/*
 * Decides whether an authenticated user may enter and prepares their per-user settings. For a
 * non-blank username it runs, in order, the case-sensitivity lookup, the login permission check,
 * loading of user options into UserConfig and validation of that config, then sets CSRF filter
 * values for the request. It returns true or throws: refusals are LoginException with
 * AUTHORIZATION_ERROR, and IO or data-access failures become RuntimeException.
 */
package com.oblatro.meridian.messagemanager.security;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.struts.CSRFFilter;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.UserConfig;
import com.oblatro.meridian.security.User;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;

class UserAuthorizerImpl implements UserAuthorizer {

  private static final Logger logger = LoggerFactory.getLogger(UserAuthorizerImpl.class);
  private HttpServletRequest request;
  private UserConfig userConfig;

  UserAuthorizerImpl(HttpServletRequest request, UserConfig userConfig) {
    this.request = request;
    this.userConfig = userConfig;
  }

  /**
   * Logs the given user in to the {@code AppConfig}.
   * 
   * @param user the user logging in
   * @throws RuntimeException if there are issues reading user security information
   * @throws LoginException if there are issues logging in the user
   */
  @Override
  public boolean isAuthorized(User user) {
    String username = user.getUsername();

    if (Text.isBlank(username)) {
      // user decided to logout or simply did not submit login info; not an error condition
      return true;
    }

    AppConfig appConfig = AppConfig.getAppConfig(user);
    logger.debug("Logging in user '{}'", username);
    try {
      MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
      // Runs first because it may replace the user's username with the name returned by the
      // facade, which the later steps, alerts and CSRF values then use.
      username = checkCaseSensitivity(user, mmFacade, appConfig);
      checkLoginPermission(user, appConfig);
      setUserOptions(user, mmFacade);
      validateUserConfig(user, appConfig);
    }
    catch (IOException | DataAccessException e) {
      throw new RuntimeException("Exception reading user security data", e);
    }
    // Only reached when every check passed; uses the username as corrected above.
    CSRFFilter csrffilter = new CSRFFilter();
    csrffilter.setCSRFFiltervalues(request, username);

    return true;
  }

  private void checkLoginPermission(User user, AppConfig appConfig) {
    if (!appConfig.hasPermission(user, "login.appConfig")) {
      logger.debug("User '{}' does not have appConfig.login permission; refusing entry", user.getUsername());
      throw new LoginException(LoginException.MessageCode.AUTHORIZATION_ERROR,
          "The user '" + user.getUsername() + "' does not have permission to use this application");
    }
  }

  private String checkCaseSensitivity(User user, MessageManagerFacade mmFacade,
      AppConfig appConfig) throws RemoteException {
    String username = user.getUsername();

    String caseSensitive = appConfig.getProperty(ApplicationProperties.SECURITY_CONTEXT_CASE_SENSITIVE.getProperty());
    // A missing property reads as false, and then the entered name is used without asking the
    // facade.
    if (!Boolean.valueOf(caseSensitive)) {
      return username;
    }
    String realUsername = mmFacade.getUsername(user);
    if (Text.isBlank(realUsername)) {
      logger.debug("User '{}' not found on database; Refusing entry", username);
      throw new LoginException(LoginException.MessageCode.AUTHORIZATION_ERROR,
          "The user '" + username + "' does not have permission to use this application");
    }
    else {
      // Example: typed "jsmith" and returned "JSmith" make the user "JSmith" from here on.
      if (!username.equals(realUsername)) {
        logger.debug("Case-insensitive username match: '{}' being set as '{}'", username, realUsername);
        user.setUsername(realUsername);
        return realUsername;
      }
      return username;
    }
  }

  private void setUserOptions(User user, MessageManagerFacade mmFacade) throws RemoteException {
    try {
      List prefsList = mmFacade.getUserOptions(user);
      for (Object prefObject : prefsList) {
        Map pref = (Map) prefObject;
        String optionParameter = (String) pref.get("optionParameter");
        Object optionValue = pref.get("optionValue");
        // escapeSql doubles single quotes, so "O'Brien" is stored as "O''Brien"; a null value is
        // stored as null and not logged.
        userConfig.put(optionParameter,
            optionValue == null ? null : StringEscapeUtils.escapeSql(optionValue.toString()));
        if (userConfig.get(optionParameter) != null) {
          logger.debug("Adding pref '{}' with value '{}'", optionParameter, optionValue);
        }
      }
    }
    catch (IllegalStateException ise) {
      // An IllegalStateException from the facade or from reading the options is turned into an
      // authorization refusal.
      logger.error("User '{}' prevented from logging in", user.getUsername(), ise);
      throw new LoginException(LoginException.MessageCode.AUTHORIZATION_ERROR,
          "The user is not recognised, or is not configured correctly");
    }
  }

  /**
   * Creates alerts for any errors found in the user's {@link UserConfig#validate(com.oblatro.meridian.security.User) user
   * config}.
   * 
   * @param user the logged-in user
   */
  private void validateUserConfig(User user, AppConfig appConfig) {
    int alertKey = 0;
    List messages = userConfig.validate(user);
    for (Object messageObject : messages) {
      String message = (String) messageObject;
      // Post-increment keys the alerts as username-init-0, username-init-1 and so on, all at
      // medium level; no messages means no alerts.
      appConfig.createAlert(user.getUsername() + "-init-" + alertKey++,
          user.getUsername(), "medium", message, user, userConfig);
    }
  }
}
