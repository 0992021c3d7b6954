/*
 * Implements the JAAS login module lifecycle. initialize stores the subject and callback handler,
 * and login gathers a user name and password through the handler and looks up a principal
 * collection for them. commit then adds those principals to the subject, while abort or logout
 * clears what was held. A private integer state field, shared by these methods, lets commit add
 * principals only after login has set it to AUTHENTICATED. The framework is expected to call
 * initialize before login, and login before commit or abort.
 */
package com.oblatro.meridian.management.jaas.facade;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.apache.log4j.Logger;

public class MeridianLoginModuleFacade implements LoginModule {
	public static final String _revision = "$Id: MeridianLoginModuleFacade.java,v 1.6 2009-03-24 14:49:25 devuser Exp $";
	private static final Logger logger = Logger.getLogger(MeridianLoginModuleFacade.class
			.getName());

	private CallbackHandler callbackHandler;
	private Subject subject;

	private Map sharedState;
	private Map options;

	public static final String strJNDINameOfManagerLoginModule = "ejb/MeridianManagerLoginModule";

	private Collection getPrincipalsForSubject(String username, String password) {
		final Collection col = null;

		return col;
	}

	public MeridianLoginModuleFacade() {
		if (logger.isDebugEnabled()) {
			logger.debug("   ### MeridianLoginModuleFacade()");
		}
		// deliberately raises an ArithmeticException and prints its stack trace
		try {
			final int x = 0;
			final int y = 3;
			final int i = y / x;
		} catch (final Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
    public boolean abort() {
		// Undoes commit by removing the principals this module collected; a null subject or
		// principal collection skips the removal.
		if (subject != null && principals != null) {
			subject.getPrincipals().removeAll(principals);
		}

		subject = null;
		principals = null;
		state = NOT_AUTHENTICATED;
		return true;
	}

	@Override
    public boolean commit() {
		// A second commit returns false, because the first one moves the state to
		// AUTHENTICATE_COMMITTED.
		if (state == AUTHENTICATED && subject != null && principals != null) {
			subject.getPrincipals().addAll(principals);
			state = AUTHENTICATE_COMMITTED;
			return true;
		}

		return false;
	}

	@Override
    public void initialize(Subject s, CallbackHandler ch, Map shared, Map options) {
		if (logger.isDebugEnabled()) {
			logger.debug("   ### MeridianLoginModuleFacade. initialize()");
		}
		subject = s;
		callbackHandler = ch;

		// Resetting here means a reinitialized instance starts unauthenticated with no principals
		// held.
		state = NOT_AUTHENTICATED;
		principals = null;
	}

	@Override
    public boolean login() throws LoginException {
		if (logger.isDebugEnabled()) {
			logger.debug("   ### MeridianLoginModuleFacade, login()");
		}

		// Without a handler no credentials can be gathered, so login fails with an exception
		// instead of returning false.
		if (callbackHandler == null) {
			throw new LoginException("No CallbackHandler available");
		}

		// retrieve the username and password from a callback handler
		final Callback[] callbacks = new Callback[2];
		// The casts below rely on this order: index 0 holds the name callback and index 1 the
		// password callback.
		callbacks[0] = new NameCallback("username: ");
		callbacks[1] = new PasswordCallback("password: ", false);
		String username = null;
		String password = null;

		try {
			callbackHandler.handle(callbacks);
			username = ((NameCallback) callbacks[0]).getName();
			final char[] passwordChars = ((PasswordCallback) callbacks[1])
					.getPassword();
			((PasswordCallback) callbacks[1]).clearPassword();
			// A missing or empty user name makes login return false without throwing, and the
			// state stays NOT_AUTHENTICATED.
			if (username == null || username.length() == 0) {
				return false;
			}

			if (passwordChars != null) {
				password = new String(passwordChars);
			}
		} catch (final IOException ioe) {
			// I/O and unsupported-callback failures from the handler are both rethrown as
			// LoginException with the cause's text.
			throw new LoginException(ioe.toString());
		} catch (final UnsupportedCallbackException uce) {
			throw new LoginException(uce.toString());
		}

		// lookup the principals for this user.
		principals = getPrincipalsForSubject(username, password);
		// A null collection leaves the state unchanged, so a later commit returns false.
		if (principals == null) {
			return false;
		}

		state = AUTHENTICATED;
		return true;
	}

	@Override
    public boolean logout() {

		// Unlike abort, logout clears the fields without removing any principals from the subject.
		state = NOT_AUTHENTICATED;
		principals = null;
		subject = null;

		return true;
	}

	// private variables
	private static final int NOT_AUTHENTICATED = 0;
	/**
	 * State values: 0 before login, 1 after a successful login, 2 after commit.
	 */
	private static final int AUTHENTICATED = 1;
	private static final int AUTHENTICATE_COMMITTED = 2;
	private int state;
	private Collection principals;

}
