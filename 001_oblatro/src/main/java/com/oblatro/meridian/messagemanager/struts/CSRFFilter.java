/*
 * Servlet filter that checks a per-session token on requests from logged-in users. The login code
 * must call setCSRFFiltervalues first: it stores the username under "sessionuser" and an
 * 18-character token under "sessionToken" plus that username, and doFilter reads both keys back.
 * Requests with no "user" in the session, or whose user's AppConfig sets the disable property to
 * true, pass through unchecked. Other requests pass if the token appears in the query string,
 * matches the "token" header or parameter, the method is GET, or the request is one of two
 * edit-mode pages; anything else gets a 401.
 */
package com.oblatro.meridian.messagemanager.struts;

import com.oblatro.meridian.devtools.RandomGUID;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSRFFilter implements Filter {

	private FilterConfig filterConfig;
	private static Logger LOGGER = LoggerFactory.getLogger(RequestProcessor.class);
	private final String Error401 = "Unauthorized action, kindly check your login status. If the issue persist, contact your system administrator.";
	/**
	 * Both the header name and the parameter name that isTokenValid compares with the session
	 * token.
	 */
	private final String CSRF_TOKEN = "token";

	/**
	 * The token is the first 18 characters of the GUID's MD5 value; because the key includes the
	 * username, doFilter first reads "sessionuser" to know which key to look up.
	 */
	public void setCSRFFiltervalues(HttpServletRequest req, String username) {
		HttpSession session = req.getSession(true);
		RandomGUID random = new RandomGUID(true);
		String generatedToken = random.valueAfterMD5;
		generatedToken = generatedToken.substring(0, 18);
		session.setAttribute("sessionuser", username);
		session.setAttribute("sessionToken" + username, generatedToken);
		LOGGER.debug("CSRF sessionToken value set for user " + username);
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		// getSession(true) creates a session when none exists, so a request without one simply has
		// no "user" and is let through below.
		HttpSession session = ((HttpServletRequest) request).getSession(true);

		HttpServletRequest httpreq = (HttpServletRequest) request;
		HttpServletResponse httpresp = (HttpServletResponse) response;

		String queryString;
		User user = (User) session.getAttribute("user");
		if (user == null) {
			chain.doFilter(httpreq, httpresp);
		} else {
			AppConfig appConfig = AppConfig.getAppConfig(user);
			// parseBoolean gives false for null or any text other than "true" in any case, so a
			// missing property leaves the check on.
			if (Boolean.parseBoolean((String) appConfig.get(ApplicationProperties.SECURITY_CSRF_FILTER_DISABLED.getProperty()))) {
				chain.doFilter(httpreq, httpresp);
			} else {
				String getServletPath = httpreq.getServletPath();
				try {
					// getQueryString returns null when the URL has no query; the caught
					// NullPointerException turns that into "" so the contains and equals tests
					// below work.
					queryString = httpreq.getQueryString().toString();
				} catch (NullPointerException e) {
					queryString = "";
				}

				try {
					// If setCSRFFiltervalues never ran for this session, either attribute is null
					// and toString throws; the catch below turns that into a 401.
					String sessionUser = session.getAttribute("sessionuser").toString();
					String sessionToken = session.getAttribute("sessionToken" + sessionUser).toString();

					// A substring match anywhere in the raw query string, so the token can sit in
					// any parameter, e.g. "id=7&token=<18 chars>" passes.
					if (queryString.contains(sessionToken)) {
						chain.doFilter(httpreq, httpresp);
					} else if (isTokenValid(httpreq, sessionToken)) {
						chain.doFilter(httpreq, httpresp);
					} else if ("/mpm/forwardCSM.do".equals(getServletPath) && ("mode=edit".equals(queryString))) {
						chain.doFilter(httpreq, httpresp);
					} else if (("/mpm/CSM.jsp".equals(getServletPath)) && ("mode=edit".equals(queryString))) {
						chain.doFilter(httpreq, httpresp);
					} else {
						httpresp.sendError(401, Error401);
						LOGGER.error("sessionToken invalid. Page is blocked due to inappropriate link access");

					}
				} catch (NullPointerException e) {
					httpresp.sendError(401, Error401);
					LOGGER.error("sessionToken not set. Page is blocked due to inappropriate link access", e);
				}
			}
		}
	}

	/**
	 * Checks in order: the "token" header, then the "token" parameter, then the method; equals
	 * returns false when the header or parameter is absent.
	 */
	private boolean isTokenValid(HttpServletRequest request, String sessionToken) {
		String headerToken = request.getHeader(CSRF_TOKEN);
		if (sessionToken.equals(headerToken)) {
			return true;
		}

		String parameterToken = request.getParameter(CSRF_TOKEN);
		if (sessionToken.equals(parameterToken)) {
			return true;
		}

		String requestMethod = request.getMethod();
		// Upper-casing first means "get" in any case also returns true.
		if ("GET".equals(requestMethod.toUpperCase())) {
			LOGGER.debug("Should not encounter a GET method at this point for request {}"+ request.getRequestURL());
			return true;
		}

		return false;

	}

	@Override
	public void destroy() {
		filterConfig = null;

	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;

	}

}
