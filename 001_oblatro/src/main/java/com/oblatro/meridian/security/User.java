package com.oblatro.meridian.security;

import java.io.Serializable;
import java.util.Locale;

import com.oblatro.meridian.messagemanager.security.UserAuthenticator;
import com.oblatro.meridian.messagemanager.security.UserAuthorizer;

/**
 * A user of the application: the security token passed to the facades and data access classes,
 * and the user held in the web session. Authentication and authorisation at login are delegated
 * to the authenticator and authorizer set on the user.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String name;
	private String password;
	private String emailAddress;
	private long customerId;
	private Locale locale;
	private String alertMethod;
	private String enabled2fa;
	private transient UserAuthenticator authenticator;
	private transient UserAuthorizer authorizer;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getAlertMethod() {
		return alertMethod;
	}

	public void setAlertMethod(String alertMethod) {
		this.alertMethod = alertMethod;
	}

	/** The user's two-factor authentication flag, as stored (enable2fa column). */
	public String getEnabled2fa() {
		return enabled2fa;
	}

	public void set2FaEnabled(String enabled2fa) {
		this.enabled2fa = enabled2fa;
	}

	public void setAuthenticator(UserAuthenticator authenticator) {
		this.authenticator = authenticator;
	}

	public void setAuthorizer(UserAuthorizer authorizer) {
		this.authorizer = authorizer;
	}

	/** Whether the authenticator accepts this user's credentials. */
	public boolean isAuthenticated() {
		return authenticator.isAuthenticated(this);
	}

	/** Whether the authorizer lets this user into the application. */
	public boolean isAuthorized() {
		return authorizer.isAuthorized(this);
	}

	public String toString() {
		return username;
	}
}
