/*
 * Type under which the custom authenticator bean is looked up for the CUSTOM mode.
 */
package com.oblatro.meridian.messagemanager.security;

public interface CustomUserAuthenticator extends UserAuthenticator {

}
