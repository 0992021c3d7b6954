package com.oblatro.meridian.security;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

import com.oblatro.meridian.messagemanager.config.LdapConfiguration;

/**
 * Container (JAAS) or directory (LDAP) login for users and for the control module, and running work
 * as a logged-in subject.
 */
public class SecurityAuthorisation {

	private static final Logger logger = Logger.getLogger(SecurityAuthorisation.class);

	private SecurityAuthorisation() {
	}

	/**
	 * Logs in through the JAAS login configuration entry <code>jaasContext</code>.
	 *
	 * @param realmName the security realm, for logging
	 * @return the authenticated subject
	 * @throws LoginException if the login is refused
	 */
	public static Subject login(final String username, final String password, String jaasContext,
			String realmName) throws LoginException {
		logger.debug("JAAS login of '" + username + "' through '" + jaasContext + "', realm '" + realmName + "'");
		LoginContext lc = new LoginContext(jaasContext, new CallbackHandler() {
			public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
				for (Callback cb : callbacks) {
					if (cb instanceof NameCallback) {
						((NameCallback) cb).setName(username);
					} else if (cb instanceof PasswordCallback) {
						((PasswordCallback) cb).setPassword(password == null ? null : password.toCharArray());
					} else {
						throw new UnsupportedCallbackException(cb);
					}
				}
			}
		});
		lc.login();
		return lc.getSubject();
	}

	/**
	 * Logs in as {@link #login(String, String, String, String)} does, for the given application
	 * server type; without a JAAS login configuration entry (the LDAP authentication mode names
	 * none), through the directory of the application context's LDAP authentication provider.
	 *
	 * @return the authenticated subject, or null if the login is refused
	 */
	public static Subject login(String username, String password, String realmName, String jaasContext,
			String appServerType) {
		try {
			if (jaasContext == null) {
				Authentication authentication = LdapConfiguration.getLdapAuthenticationProvider()
						.authenticate(new UsernamePasswordAuthenticationToken(username, password));
				Subject subject = new Subject();
				subject.getPrincipals().add(authentication);
				return subject;
			}
			return login(username, password, jaasContext, realmName);
		} catch (LoginException | AuthenticationException e) {
			logger.info("Login of '" + username + "' (" + appServerType + ") refused: " + e.getMessage());
			return null;
		}
	}

	/**
	 * The subject the current code runs as, or null.
	 */
	public static Subject getRunAsSubject() {
		return Subject.getSubject(AccessController.getContext());
	}

	/**
	 * Runs the action as the subject.
	 */
	public static Object doAs(Subject subject, PrivilegedAction action) {
		return Subject.doAs(subject, action);
	}
}
