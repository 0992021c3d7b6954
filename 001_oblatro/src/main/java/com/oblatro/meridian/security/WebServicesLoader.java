package com.oblatro.meridian.security;

import java.io.IOException;

/**
 * Checks a user's second authentication factor (an RSA passcode) with the security web service.
 */
public interface WebServicesLoader {

	/**
	 * @return the service's answer for the user and passcode
	 */
	String validatePasscode(String userId, String passCode) throws IOException;

	/**
	 * As {@link #validatePasscode(String, String)}, through a dynamic invocation of the service.
	 */
	String validatePasscodeUsingDII(String userId, String passCode) throws IOException;
}
