package com.oblatro.meridian.messagemanager.security;

import com.oblatro.meridian.security.User;

import javax.servlet.http.HttpServletRequest;

/**
 * Handles the logic that provisions a user's variables in an HttpSession.
 */
interface UserSessionManager {
    /**
     * Sets the variables into the http session for this user.
     * 
     * @param request
     *            the current request
     * @param user
     *            the user object containing details about the user (username etc)
     */
    void setAttributes(HttpServletRequest request, User user);
}
