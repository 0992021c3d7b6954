package com.oblatro.meridian.messagemanager.security;

import com.oblatro.meridian.security.User;

/**
 * An object that determines if a user is authenticated when attempting to log in to the application.
 */
public interface UserAuthenticator {

  public boolean isAuthenticated(User user);
}
