/*
 * Contract for deciding whether an authenticated user may use the application.
 */
package com.oblatro.meridian.messagemanager.security;

import com.oblatro.meridian.security.User;

public interface UserAuthorizer {

  public boolean isAuthorized(User user);
}
