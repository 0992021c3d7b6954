/*
 * Gates each Struts request on a logged-in session user, handles the login form, the configured
 * automatic login modes and a second passcode step, enforces per-mapping permissions, expires idle
 * sessions and post-processes action results. processPreprocess runs first. It tags the request
 * with browser, deployment and style attributes and resolves the session "user". It then either
 * forwards to a login, passcode or error JSP and returns false, or lets Struts continue.
 * processRoles then checks PermissionMapping permissions. processActionPerform applies the idle
 * timeout kept as a "sessionTimeout" session date, runs the action, then adds no-cache headers and
 * "_size" attributes, and processForwardConfig skips forwarding once the response is already
 * committed.
 */
package com.oblatro.meridian.messagemanager.struts;

import com.oblatro.meridian.devtools.ExceptionUtils;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.timer.Benchmark;
import com.oblatro.meridian.messagemanager.action.misc.InitialiseAction;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.config.DeploymentModeConfig;
import com.oblatro.meridian.messagemanager.ejb.GlobalConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.security.AuthenticationMode;
import com.oblatro.meridian.messagemanager.security.UserLoginManager;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.ExceptionDoctor;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.SSOSecurityContext;
import com.oblatro.meridian.paymentmanager.webservices.client.sso.SessionDetailBean;
import com.oblatro.meridian.security.SecurityContext;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.util.DeploymentMode;
import com.oblatro.meridian.util.switchablefeatures.Feature;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.config.ForwardConfig;
import org.owasp.esapi.ESAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class RequestProcessor extends org.apache.struts.action.RequestProcessor {
	public static final String _revision = "$Id: RequestProcessor.java,v 1.110 2014-09-16 13:06:06 devuser Exp $";

	private static Logger logger = LoggerFactory.getLogger(RequestProcessor.class.getName());
	/**
	 * Copied from the latest login's feature lookup; it lives on the processor instance, so it
	 * holds the value from whichever request set it last, not a per-user value.
	 */
	private boolean dfaSwitchableFeatureOn = false;
	/**
	 * Replaced on every call to get2FaSwitchable or get2FaServiceName; only the "CURRENTLYON" and
	 * "OPTIONALPARAMETER1" entries are read from it.
	 */
	private Map dfaSwitchableFeatureMap = new HashMap();
	private boolean enabled2Fa = false;
	/**
	 * Static, so shared by every session and thread: processActionPerform sets it true and
	 * captures a last-accessed time when it is false, and certain query strings reset it to false.
	 */
	private static boolean sessionFlag = false;
	private static long lastaccessedTime = 0;
	/**
	 * Body of the HTTP 401 sent when a query string asks for a script mode.
	 */
	private final String Error401 = "Unauthorized action, kindly check your login status. If the issue persist, contact your system administrator.";

	private static User appUser;

	/**
	 * Stores into a static field shared by every instance and thread; the latest call wins.
	 */
	protected static void setAppUser(User user) {
		appUser = user;
	}

	/**
	 * Authenticate a username and password for the given customer.
	 * @return null if login OK, an error message or "showLoginPage" if login
	 *         failed
	 */
	static String validLogin(HttpServletRequest request, HttpServletResponse response, long customerId, String username,
			String password) {
		logger.debug("Authenticating user '{}'", username);

		// first we authenticate the user...
		HttpSession session = request.getSession(true);

		// The login manager records the logged-in user in the session, which is why
		// processPreprocess re-reads the "user" session attribute after calling this instead of
		// relying only on the returned string.
		UserLoginManager loginManager = new UserLoginManager(request, response, session);
		return loginManager.process(username, password, customerId);
	}

	/**
	 * Retrieve the switchable feature of the 2-Factor Authentication (ENABLE_2FA).
	 * @param user the user object for whom the method is getting the system param value
	 * @return true if the feature is currently on ('Y')
	 */
	public boolean get2FaSwitchable(User user) {
		boolean result = false;
		AppConfig appConfig = AppConfig.getAppConfig(user);
		SecurityContext securityContext = appConfig.getSecurityContext();
		try {
			// The feature row is looked up as "SYSTEM" for the user's customer id, and the result
			// replaces the shared map field.
			dfaSwitchableFeatureMap = securityContext.get2FaSwitchableFeature(user, Feature.ENABLE_2FA.getCode(), "SYSTEM", user.getCustomerId());
			logger.debug("SwitchableFeature Map: " + dfaSwitchableFeatureMap);
			// Only a trimmed value equal to "Y" in any case gives true, e.g. " y " gives true and
			// "N" gives false; a missing key throws and is caught below, leaving false.
			result = ((String) dfaSwitchableFeatureMap.get("CURRENTLYON")).trim().equalsIgnoreCase("Y");
		}
		catch (Exception e) {
			// Any failure is logged and treated as the feature being off, so login continues
			// without the passcode step.
			logger.warn("Exception encountered while evaluating Dual Factor Authentication feature. {}", e.getMessage());
		}
		return result;
	}

	/**
	 * Retrieve the RSA SecurID Authentication service name of the 2-Factor Authentication.
	 * @param user the user object for whom the method is getting the system param value
	 * @return OPTIONALPARAMETER1
	 */
	public String get2FaServiceName(User user) {
		String result = null;
		AppConfig appConfig = AppConfig.getAppConfig(user);
		SecurityContext securityContext = appConfig.getSecurityContext();
		try {
			dfaSwitchableFeatureMap = securityContext.get2FaSwitchableFeature(user, Feature.ENABLE_2FA.getCode(), "SYSTEM", user.getCustomerId());
			logger.debug("SwitchableFeature Map: " + dfaSwitchableFeatureMap);
			// Same lookup as get2FaSwitchable; the trimmed value is passed to authenticate2Fa as
			// the service name, and on any failure null is returned.
			result = ((String) dfaSwitchableFeatureMap.get("OPTIONALPARAMETER1")).trim();
		}
		catch (Exception e) {
			logger.warn("Exception encountered while retrieving Dual Factor Authentication service name.", e);
		}
		return result;
	}

	/**
	 * This method checks if for a particular user 2Factor Authentication is enabled
	 * @param user the user who needs that 2Factor Authentication attribute
	 * @return Whether or not the user's 2Factor Authentication setting is 'Y'
	 */
	public boolean get2FaEnabled(User user) {
		AppConfig appConfig = AppConfig.getAppConfig(user);
		SecurityContext securityContext = appConfig.getSecurityContext();
		try {
			// The user's own setting counts as enabled only when it equals "Y" ignoring case;
			// blank, any other value or an exception all yield false.
			String user2FaConfig = securityContext.get2FaEnabled(user);
			logger.debug("2Fa setup for User {} is {}", user.getUsername(), user2FaConfig);
			if (Text.isBlank(user2FaConfig)) {
				return false;
			}
			else if (!user2FaConfig.equalsIgnoreCase("Y")) {
				return false;
			}
			else
				return true;
		}
		catch (Exception e) {
			logger.warn("Exception while retrieving Dual Factor Authentication for user {}", user.getUsername(), e.getMessage());
			return false;
		}
	}

	/**
	 * Struts runs the action only when this returns true; each path that returns false has first
	 * forwarded to a JSP or sent an error, so the response is already handled.
	 */
	public boolean processPreprocess(HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = request.getSession(true);

		// are we using the 'old' browser? (if so reduce the number of features used accordingly)
		String userAgent = request.getHeader("User-agent");
		// A user agent containing "MSIE 6" is tagged "IE6"; any other value, or no header, is
		// tagged "IE7" for the JSPs.
		if (userAgent != null && userAgent.indexOf("MSIE 6") != -1) {
			request.setAttribute("browser", "IE6");
		}
		else {
			request.setAttribute("browser", "IE7"); // default IE7
		}

		DeploymentModeConfig deploymentModeConfig = AppContextManager.getBean(DeploymentModeConfig.class);
		DeploymentMode deploymentMode = deploymentModeConfig.getDeploymentMode();
		request.setAttribute("isMPM", deploymentMode.isLabeledMPM());

		boolean is2FAAuthenticated = false;
		// An "authenticated" attribute already on this request is parsed as a boolean; true skips
		// the passcode check in the logged-in branch below.
		if (request.getAttribute("authenticated") != null) {
			is2FAAuthenticated = Boolean.parseBoolean(request.getAttribute("authenticated").toString());
			logger.debug("RequestProcessor(): processPreprocess(): request.getAttribute(authenticated) != null: passed2FA: {}", is2FAAuthenticated);
		}
		// Paths under /theme/ are served without a user; every other path needs one unless
		// test-mode auto login later clears this flag.
		boolean requiresLogin = !request.getServletPath().startsWith("/theme/");

		// need to exclude initialisation failure page...
		if (request.getServletPath().equals("/misc/initialisationFailure.do")) {
			request.setAttribute("isStrutsRequest", "true");
			User user = new User();
			user.setUsername("SYSTEM");
			user.setCustomerId(1L);
			session.setAttribute("user", user);
			return true;
		}

		String bodyStyle;
		try {
			// Reading global config doubles as a startup check: if it fails, the request is
			// forwarded to the initialisation failure JSP with a diagnosis, the exception and a
			// stack trace, and processing stops.
			bodyStyle = (String) AppConfig.getGlobal("webapp.bodyStyle");
			String enableValidation = (String) AppConfig.getGlobal("webapp.enableXHtmlValidation");
			request.setAttribute("org.tuckey.web.filters.validation.ValidationFilter", enableValidation);
		}
		catch (Exception e) {
			//Intercept the request and forward to the startup failure page instead

			request.setAttribute("diagnosis", ExceptionDoctor.diagnoseException(e));
			request.setAttribute("exception", e);
			request.setAttribute("stacktrace", ExceptionUtils.getStackTraceWithRevisions(e,
					InitialiseAction.class.getClassLoader(), 2, "com.oblatro."));
			request.setAttribute("isStrutsRequest", "true");

			RequestDispatcher dispatcher = request.getRequestDispatcher("/misc/initialisationFailure.jsp");
			try {
				dispatcher.forward(request, response);
			}
			catch (ServletException se) {
				logger.error("Servlet exception redirecting to initialisationFailure jsp", se);
			}
			catch (IOException ioe) {
				logger.error("I/O exception redirecting to initialisationFailure jsp", ioe);
			}
			return false;
		}

		Benchmark benchmark = null;

		// Cleared first so log lines for this thread never carry a previous request's user; it is
		// set to the real name only once a user is confirmed below.
		MDC.put("username", "");

		request.setAttribute("isStrutsRequest", "true");

		// no longer timing request processing, but keep benchmark objects for
		// timing actions later
		benchmark = (Benchmark) request.getAttribute("benchmark");

		// check user - if null then redirect to login page, otherwise populate user attributes
		User user = (User) session.getAttribute("user");
		/*
		 * A SYSTEM user in the session is treated as not logged in,
		 * so that the login and DFA checks below are performed.
		 */
		if (user != null && user.getUsername().equals("SYSTEM")) {
			// Clearing it here forces the login and second-factor checks, while the placeholder
			// stays in the session.
			user = null;
		}
		String cancel2Fa = request.getParameter("cancel2fa");
		// Cancelling the passcode step forwards to the login page, and the session is invalidated
		// after the forward returns, so the next request starts with no user.
		if (cancel2Fa != null && cancel2Fa.equals("cancel2fa")) {
			if (request.getAttribute("messageText") == null) {
				request.setAttribute("messageText", "You must log in to Message Manager");
			}

			showLoginPage(request, response);
			session.invalidate();
			user = null;
			return false;
		}
		String dfaAuthentication = request.getParameter("dfaError");
		if (user != null) {

			// A logged-in user arriving with dfaError=invalidPasscode is handled like a cancel:
			// login page, then a fresh session.
			if (dfaAuthentication != null && dfaAuthentication.equals("invalidPasscode")) {
				if (request.getAttribute("messageText") == null) {
					request.setAttribute("messageText", "You must log in to Message Manager");
				}

				showLoginPage(request, response);
				session.invalidate();
				user = null;
				return false;
			}
		}

		if (user == null && requiresLogin) {

			// Login form submitted; if login fails the entered values are
			// kept as request attributes for the login page

			if (request.getParameter("_username") != null) {

				// Login form submitted: the customer id must equal the "webapp.customers" property
				// ignoring case, otherwise a 404 is sent; e.g. property "1" with "_customerId=2",
				// or with no parameter at all, is rejected.
				String customerId = request.getParameter("_customerId");
				String username = request.getParameter("_username");
				String password = request.getParameter("_password");

				String customerProperty = GlobalConfig.getProperty("webapp.customers");

				// compare the customer id parameter with the property
				if (!customerProperty.equalsIgnoreCase(customerId)) {
					try {
						response.sendError(404, "An error has occured.");
					}
					catch (IOException e) {
						logger.error("An error has occured.", e);
					}
					return false;
				}

				//Escape the user input before use
				username = ESAPI.encoder().encodeForHTML(username);

				String loginResult = validLogin(request, response, new Long(customerId), username, password);
				if (loginResult == null) {
					// The session user is set by the login manager; this local user only carries
					// name and customer id for the two second-factor lookups, whose results also
					// overwrite the instance fields.
					User newUser = new User();
					newUser.setUsername(username);
					newUser.setCustomerId(Long.parseLong(customerId));

					boolean userDfaSwitchableFeatureOn = get2FaSwitchable(newUser);
					boolean userEnabled2Fa = get2FaEnabled(newUser);
					dfaSwitchableFeatureOn = userDfaSwitchableFeatureOn;
					enabled2Fa = userEnabled2Fa;


					// Both the feature and the user's flag must be on; the password is echoed back
					// so the passcode page can resubmit it with "_passcode", which the logged-in
					// branch below checks.
					if (userDfaSwitchableFeatureOn && userEnabled2Fa) {
						// show 2Fa Password page
						request.setAttribute("messageText", "Please enter passcode:");
						request.setAttribute("_username", username);
						request.setAttribute("_password", password);
						showLogin2FaPage(request, response);

					}
				}
				else {
					// if login was not OK, keep the message text for the login page
					request.setAttribute("messageText", loginResult);
					request.setAttribute("_username", username);
					request.setAttribute("_password", password);
				}
			}
			else {
				// No form submitted: the configured authentication mode decides. The login
				// customer id property must parse as a long, while the auto-login config is read
				// for customer 1.
				String authMode = (String) AppConfig.getGlobal(ApplicationProperties.AUTHENTICATION_MODE.getProperty());
				AuthenticationMode authenticationMode = AuthenticationMode.valueOfByCode(authMode);
				long customerId = Long.parseLong((String) AppConfig.getGlobal(ApplicationProperties.LOGIN_AUTHENTICATION_CUSTOMERID.getProperty()));

				User autoLoginUser = new User();
				autoLoginUser.setCustomerId(1L);

				AppConfig autoLoginAppConfig = AppConfig.getAppConfig(autoLoginUser);
				String testMode;
				String autoLoginUsername;
				switch (authenticationMode) {
				// CUSTOM and WEB_SEAL pass no credentials and ignore the result; whether a user
				// now exists is read back from the session after the switch.
				case CUSTOM:
					validLogin(request, response, customerId, null, null);
					break;
				case WEB_SEAL:
					validLogin(request, response, customerId, null, null);
					break;
				case SSO:
					// SSO passes the request's own credentials; a "showLoginPage" result forwards
					// to the login page, and any other non-null result is kept as the message.
					String loginResult = validLogin(request, response, customerId, ESAPI.encoder().encodeForHTML(request.getParameter("_username")),
							request.getParameter("_password"));
					if (loginResult != null) {
						if (loginResult.equals("showLoginPage")) {
							loginResult = "";
							showLoginPage(request, response);
						}
						else {
							request.setAttribute("messageText", loginResult);
						}
					}
					break;
				default:
					// Test-mode auto login runs only when "autologin.username" is set, the request
					// lacks autoLogin=disable and the facade reports "Test"; success clears
					// requiresLogin. When the mode is "Production" the user is told to log in
					// manually instead. Any other mode does nothing.
					try {
						testMode = autoLoginAppConfig.getMessageManagerFacade().getTestMode(autoLoginUser, "Test Mode");
						autoLoginUsername = autoLoginAppConfig.getProperty("autologin.username");
						// attempt auto login using the test mode if enabled...
						if (!Text.isBlank(autoLoginUsername) && !"disable".equals(request.getParameter("autoLogin"))
								&& testMode.equals("Test")) {
							loginResult = validLogin(request, response, customerId, autoLoginUsername, null);
							if (loginResult == null) {
								logger.debug("autologin OK on request {}", request.getServletPath());
								requiresLogin = false;
								request.setAttribute("_username", autoLoginUsername);
							}
							else {
								// if login was not OK, keep the message text for the login page
								request.setAttribute("messageText", loginResult);
							}
						}
						else if (!Text.isBlank(autoLoginUsername) && testMode.equals("Production")) {
							request.setAttribute("messageText", "Autologin feature is enabled but test mode is '"
									+ ESAPI.encoder().encodeForHTML(testMode) + "'. Please login manually.");
							requiresLogin = true;
						}
					}
					catch (RemoteException e) {
						logger.error("Error getting test mode.", e);
					}
				}
			}
			// Picks up whatever user the login attempts above placed in the session; it stays null
			// when every attempt failed.
			user = (User) session.getAttribute("user");
		}
		else {
			// A logged-in user posting a non-empty "_username" is the passcode form; the second
			// factor is checked only if this request has not already passed it and both switches
			// are on.
			if (request.getParameter("_username") != null && !request.getParameter("_username").equals("")) {
				if (!is2FAAuthenticated && get2FaSwitchable(user) && get2FaEnabled(user)) {

					AppConfig newAppConfig = AppConfig.getAppConfig(user);
					MessageManagerFacade mmFacade = newAppConfig.getMessageManagerFacade();
					String userName = request.getParameter("_username");
					String password = request.getParameter("_password");
					String passcode = request.getParameter("_passcode");

					// The service used to perform the authentication is determined by a system param
					String radiusServiceName = get2FaServiceName(user);
					logger.debug("Radius Authentication is using the service: {}", radiusServiceName);
					String radiusAuthenticationResult = "";
					try {
						// An exception leaves the result empty, which ends in the final "Invalid
						// Web Service Response!" branch.
						radiusAuthenticationResult = mmFacade.authenticate2Fa(user, passcode, radiusServiceName);
					}
					catch (Exception e) {
						logger.error("Error invoking the 2FA Validation.", e);
					}

					logger.debug("RSA Passcode Validation result: {}", radiusAuthenticationResult);

					/* Making necessary checks and informing client, if needed */
					radiusAuthenticationResult = radiusAuthenticationResult == null ? "" : radiusAuthenticationResult;
					if (radiusAuthenticationResult.indexOf("code:2") > -1) {
						// passcode accepted
					}
					else if (radiusAuthenticationResult.indexOf("java.net.ConnectException")>-1){
						request.setAttribute("messageText", "Could not connect to Authentication Server, Please check network or service database data.");
						request.setAttribute("dfaAuthentication", "unableToConnect");
						showLogin2FaErrorPage(request, response);
						session.invalidate();
						user = null;
						return false;
					}else if (radiusAuthenticationResult.indexOf("code:3") > -1) {
						request.setAttribute("messageText", "Invalid Passcode, Please try again.");
						request.setAttribute("dfaAuthentication", "invalidPasscode");
						showLogin2FaErrorPage(request, response);
						session.invalidate();
						user = null;
						return false;
					}
					else if (radiusAuthenticationResult.indexOf("No Response received") > -1) {
						request.setAttribute("messageText", "The Authentication Server did not respond, Please try again.");
						request.setAttribute("dfaAuthentication", "noResponse");
						showLogin2FaErrorPage(request, response);
						session.invalidate();
						user = null;
						return false;
					}
					else if (radiusAuthenticationResult.indexOf("The user name and/or password entered is invalid") > -1) {
						request.setAttribute("messageText", "The service name and/or password entered is invalid, Check Web Services parameters and try again.");
						request.setAttribute("dfaAuthentication", "invalidServiceUserPassword");
						showLogin2FaErrorPage(request, response);
						session.invalidate();
						user = null;
						return false;
					}
					else if (radiusAuthenticationResult.indexOf("code:4") > -1) {
						request.setAttribute("messageText", "Unable to call RSA Validation Service, please check service database data");
						request.setAttribute("dfaAuthentication", "invalidServiceUserPassword");
						showLogin2FaErrorPage(request, response);
						session.invalidate();
						user = null;
						return false;
					}
					else {
						request.setAttribute("messageText", "Invalid Web Service Response!");
						request.setAttribute("dfaAuthentication", "invalidServiceUserPassword");
						showLogin2FaErrorPage(request, response);
						session.invalidate();
						user = null;
						return false;
					}
				}
			}
		}

		if (requiresLogin) {
			// Still no user: the original path and query string are kept as request attributes for
			// the login page, and the message is set to "" when none was given.
			if (user == null) {
				logger.debug("user null - redirecting");
				request.setAttribute("originalPath", request.getPathInfo());
				request.setAttribute("originalQueryString", request.getQueryString());

				if (request.getAttribute("messageText") == null) {
					request.setAttribute("messageText", "");
				}
				showLoginPage(request, response);
				return false;
			}
			else {
				// Confirmed user: log context, benchmark id "MM-<username>", response locale and
				// body style are set before the action runs.
				MDC.put("username", user.getUsername());
				if (benchmark != null) {
					benchmark.setBenchId("MM-" + user.getUsername());
				}

				response.setLocale(user.getLocale());
				request.setAttribute("locale", user.getLocale());
				request.setAttribute("authenticated", "true");

				request.setAttribute("bodyStyle", bodyStyle);
				return true;
			}
		}
		else {
			// Reached for /theme/ paths and successful test-mode auto login; no user is checked,
			// and no locale or body style is set.
			request.setAttribute("authenticated", "true");
			return true;
		}
	}

	/**
	 * Forward failures are logged, not rethrown, so callers still return false; the root cause is
	 * logged down to two nested ServletException levels.
	 */
	public void showLoginPage(HttpServletRequest request, HttpServletResponse response) {
		RequestDispatcher dispatcher = request.getRequestDispatcher("/user/login.jsp");
		try {
			dispatcher.forward(request, response);
		}
		catch (ServletException se) {
			logger.error("Servlet exception redirecting to login jsp", se);
			logger.error("-- Servlet exception root cause", se.getRootCause());

			if (se.getRootCause() != null && se.getRootCause() instanceof ServletException) {
				logger.error("-- Servlet exception root cause(x2)", ((ServletException) se.getRootCause()).getRootCause());
			}
		}
		catch (IOException ioe) {
			logger.error("I/O exception redirecting to login jsp", ioe);
		}
	}

	/**
	 * Same handling as showLoginPage, but forwards to the passcode entry JSP.
	 */
	public void showLogin2FaPage(HttpServletRequest request, HttpServletResponse response) {
		RequestDispatcher dispatcher = request.getRequestDispatcher("/user/login2fa.jsp");
		try {
			dispatcher.forward(request, response);
		}
		catch (ServletException se) {
			logger.error("Servlet exception redirecting to login jsp", se);
			logger.error("-- Servlet exception root cause", se.getRootCause());

			if (se.getRootCause() != null && se.getRootCause() instanceof ServletException) {
				logger.error("-- Servlet exception root cause(x2)", ((ServletException) se.getRootCause()).getRootCause());
			}
		}
		catch (IOException ioe) {
			logger.error("I/O exception redirecting to login jsp", ioe);
		}
	}

	/**
	 * Same handling as showLoginPage, but forwards to the passcode error JSP.
	 */
	public void showLogin2FaErrorPage(HttpServletRequest request, HttpServletResponse response) {
		RequestDispatcher dispatcher = request.getRequestDispatcher("/user/login2faError.jsp");
		try {
			dispatcher.forward(request, response);
		}
		catch (ServletException se) {
			logger.error("Servlet exception redirecting to login jsp", se);
			logger.error("-- Servlet exception root cause", se.getRootCause());

			if (se.getRootCause() != null && se.getRootCause() instanceof ServletException) {
				logger.error("-- Servlet exception root cause(x2)", ((ServletException) se.getRootCause()).getRootCause());
			}
		}
		catch (IOException ioe) {
			logger.error("I/O exception redirecting to login jsp", ioe);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.apache.struts.action.RequestProcessor#processRoles(javax.servlet.http
	 * .HttpServletRequest, javax.servlet.http.HttpServletResponse,
	 * org.apache.struts.action.ActionMapping)
	 */
	protected boolean processRoles(HttpServletRequest request, HttpServletResponse response, ActionMapping mapping)
			throws IOException, ServletException {
		// Only PermissionMapping carries permissions, so other mappings always pass; the SYSTEM
		// placeholder user bypasses every check.
		if (mapping instanceof PermissionMapping) {
			User user = (User) request.getSession(true).getAttribute("user");
			if (user.getUsername().equals("SYSTEM")) {
				return true;
			}

			AppConfig appConfig = AppConfig.getAppConfig(user);
			PermissionMapping permissionMapping = (PermissionMapping) mapping;

			// check for the Permission list and Keep on checking if one of them is true.
			// the action will be performed
			if (!Text.isBlank(permissionMapping.getPermission())) {

				// Checks if the action has multiple permissions
				if (permissionMapping.getPermission().indexOf(",") != -1) {

					boolean preventAction = true;

					String permission = permissionMapping.getPermission();
					try {
						List permissions = Text.parseCsv(permission);
						Iterator i = permissions.iterator();
						while (i.hasNext()) {
							permission = (String) i.next();
							if (appConfig.hasPermission(user, permission)) {
								preventAction = false;
								break;
							}
						}

						if (preventAction) {
							logger.debug("Security alert: User {} has attempted to perform struts action {}, but does not have permission {}", new Object[] {
									user.getUsername(), mapping.getPath(), permissionMapping.getPermission() });
							throw new SecurityException("You are not authorized to perform this action. This activity has been logged.");
						}

						return true;
					}
					catch (ParseException pe) {
						throw new IllegalStateException("Permission '" + permission + "' for struts action '" + mapping.getPath() + "' could not be parsed");
					}
				}

				// Action with single permission
				else {
					// A missing single permission sets the message, forwards to the mapping's
					// "whitePage" and returns false so Struts skips the action.
					if (!appConfig.hasPermission(user, permissionMapping.getPermission())) {
						logger.debug("Security alert: User {} has attempted to perform struts action {}, but does not have permission {}", new Object[] {
								user.getUsername(), mapping.getPath(), permissionMapping.getPermission() });
						request.setAttribute("messageText", "You are not authorized to perform this action. This activity has been logged.");
						processForwardConfig(request, response, mapping.findForward("whitePage"));
						return false;
					}
				}
			}
			return true;
		}
		else {
			return true;
		}
	}

	/**
	 * Override to handle the session timeout and time the action
	 */
	@Override
	protected ActionForward processActionPerform(HttpServletRequest request, HttpServletResponse response,
			Action action, ActionForm form,
			ActionMapping mapping)
			throws IOException, ServletException {

		HttpSession session = request.getSession();
		Date date = (java.util.Date) session.getAttribute("sessionTimeout");
		long timeoutInMinutes = 0;
		// A missing or non-numeric "webapp.sessionTimeout" gives 0, which disables the whole
		// timeout, flag and query-string block below.
		try {
			timeoutInMinutes = Long.parseLong((String) AppConfig.getGlobal("webapp.sessionTimeout"));
		}
		catch (Exception e) {
			timeoutInMinutes = 0;
		}

		// always set the session timeout for actions...
		// (parameters may be overridden by mapping config)
		if (timeoutInMinutes != 0) {

			// The first timed action only stamps the session with the current time; there is
			// nothing to compare against yet.
			if (date == null) {
				request.getSession(true).setAttribute("sessionTimeout", new java.util.Date());
			}
			else {
				logger.debug("---- testing now ({}) against session time ({}); diff={} against {}", new Object[] {
						System.currentTimeMillis(), date.getTime(), System.currentTimeMillis() - date.getTime(), (timeoutInMinutes * 60 * 1000) });

				boolean sessionTimeoutUpdate = true;
				boolean sessionTimeout = true; // Whether the request should
												// time out
												// (see config)
				if (mapping instanceof PermissionMapping) {
					sessionTimeoutUpdate = ((PermissionMapping) mapping).getSessionTimeoutUpdateBoolean();
					sessionTimeout = ((PermissionMapping) mapping).getSessionTimeoutBoolean();
				}
				// With 30 minutes the limit is 30*60*1000 = 1,800,000 ms; a stamp 31 minutes old
				// gives 1,860,000, which is larger, so the session counts as expired and the stamp
				// is not refreshed.
				if (sessionTimeout && (System.currentTimeMillis() - date.getTime() > timeoutInMinutes * 60 * 1000)) {
					logger.debug("--- expired");

					// Without sessionTimeoutUpdate an expired request just returns the forward,
					// with no message or login page.
					if (sessionTimeoutUpdate) {
						request.setAttribute("messageText",
								"The application has been inactive for " + timeoutInMinutes + " minutes and you have been automatically logged out. "
										+ "To continue, please log in to the application again.");

						// If the user is SSO authenticated, log the token out of SSO
						User user = (User) request.getSession(true).getAttribute("user");
						AppConfig appConfig = AppConfig.getAppConfig(user);
						// In SSO mode the stored SSO session token is logged out; failure is only
						// logged, and the HTTP session itself is not invalidated here.
						if (AuthenticationMode.SSO.getCode().equals(appConfig.getProperty(ApplicationProperties.AUTHENTICATION_MODE.getProperty()))) {
							SessionDetailBean bean = (SessionDetailBean) session.getAttribute("SSOSessionDetail");
							if (bean != null) {
								boolean isSSOLogoutSuccessful = false;
								try {
									isSSOLogoutSuccessful = SSOSecurityContext.logoutFromSSO(bean.getToken(), user);
								}
								catch (MPMWebServiceException e) {
									logger.debug("SSOLogout for user: {} with token: {} failed.", user.getUsername(), bean.getToken());
								}
								if (!isSSOLogoutSuccessful) {
									logger.debug("SSOLogout for user: {} with token: {} failed.", user.getUsername(), bean.getToken());
								}
							}
						}
						showLoginPage(request, response);

					}

					// Returned even after the login page was already forwarded;
					// processForwardConfig then sees a committed response and does not forward
					// again.
					return mapping.findForward("sessionTimeout");
				}

				// remember the last accessed time; certain requests reset the flag

				if (!sessionFlag) {
					sessionFlag = true;
					lastaccessedTime = session.getLastAccessedTime();
				}

				HttpServletResponse httpresp = response;
				String queryString = request.getQueryString();

				// Reject script mode requests; other request types reset the session flag
				if (queryString != null) {
					// A query containing both "mode" and "script" in any case, e.g. "mode=Script",
					// gets a 401 and a null forward. sendError commits the response, so
					// processForwardConfig accepts the null.
					if (queryString.toLowerCase().contains("mode") && (queryString.toLowerCase().contains("script"))) {
						httpresp.sendError(401, Error401);
						return null;
					}
					// Each of these substrings resets the shared flag so the next request
					// recaptures the time; "action" resets it unless the query also contains
					// "pollForPopupAlerts".
					if (queryString.contains("contentSplitFrameset")) {
						sessionFlag = false;
					}
					if (queryString.contains("codeTableId")) {
						sessionFlag = false;
					}
					if (queryString.contains("messageType")) {
						sessionFlag = false;
					}

					if (queryString.contains("queryId")) {
						sessionFlag = false;
					}

					if (queryString.contains("messageId")) {
						sessionFlag = false;
					}
					if (queryString.contains("queryNavType")) {
						sessionFlag = false;
					}

					if (queryString.contains("action") && !queryString.contains("pollForPopupAlerts")) {
						sessionFlag = false;
					}


				}

				// Reached only when the session has not expired, so an expired stamp is never
				// refreshed.
				if (sessionTimeoutUpdate) {
					logger.debug("Updating sessiontimeout for mapping {}, path={}", mapping.getName(), mapping.getPath());
					request.getSession(true).setAttribute("sessionTimeout", new java.util.Date());
				}
			}
		}

		// checkpoint the mapping

		Benchmark benchmark = (Benchmark) request.getAttribute("benchmark");
		// Labels the timing with the mapping path and action class, so later checkpoints measure
		// the action itself.
		if (benchmark != null) {
			benchmark.checkpoint("mapping path '" + mapping.getPath() +
					"' to class '" + action.getClass().getName() + "'");
		}

		// -- run the action
		ActionForward result = super.processActionPerform(request, response, action, form, mapping);

		// If response is already committed cannot set Cache control
		if (!response.isCommitted()) {
			response.setHeader("Cache-Control", "no-cache");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", -1);
			
			// Setting X-Frame-Options
			response.setHeader("X-Frame-Options", "SAMEORIGIN");
		}else{
			logger.debug("Response already commited cannot set Cache Control header felds");
		}

		// -- expose the size of each List or Map request attribute as '<name>_size'

		List names = new ArrayList();
		for (Enumeration e = request.getAttributeNames(); e.hasMoreElements();) {
			names.add(e.nextElement());
		}

		// Runs after the action and before the forward, so JSPs see the sizes, e.g. a List
		// attribute "messages" of 3 items adds "messages_size" = 3; the Integer size attributes
		// are not sized again.
		for (Iterator i = names.iterator(); i.hasNext();) {
			String key = (String) i.next();
			Object value = request.getAttribute(key);
			if (value instanceof List) {
				request.setAttribute(key + "_size", new Integer(((List) value).size()));
			}
			else if (value instanceof Map) {
				request.setAttribute(key + "_size", new Integer(((Map) value).size()));
			}
		}

		return result;
	}

	// This acts like the processForward method from Struts
	// but if the mapping has a null forward it assumes everything is already
	// written to the output stream
	@Override
	protected void processForwardConfig(HttpServletRequest request, HttpServletResponse response, ForwardConfig forward) throws IOException, ServletException {
		Benchmark benchmark = (Benchmark) request.getAttribute("benchmark");
		// A null forward is accepted only when the action has already committed the response with
		// its own output; otherwise the mapping is misconfigured and an exception is thrown.
		if ((forward == null) && (response.isCommitted() == false)) {
			throw new ServletException("Action must return a non-null Forward; check struts config file");
		}
		else {
			if (benchmark != null) {
				benchmark.checkpoint(forward == null ? "(streamed output)" : "forward '" + forward.getPath() + "'");
			}

			// Forwarding after commit would fail, so a committed response, including the
			// session-timeout case above, gets only the checkpoint.
			if (response.isCommitted() == false) {
				super.processForwardConfig(request, response, forward);
			}
		}
	}
}
