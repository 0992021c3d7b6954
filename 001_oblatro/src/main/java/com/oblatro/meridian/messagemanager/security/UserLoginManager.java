package com.oblatro.meridian.messagemanager.security;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.UserConfig;
import com.oblatro.meridian.security.User;

import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.owasp.esapi.ESAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the logic that handles an instance of a user logging into the system. This class builds a {@link User} object
 * from the credentials supplied by the login screen, authenticates and authorizes the user and then configures the
 * java session with the appropriate parameters.
 */
public class UserLoginManager {

    private static final Logger logger = LoggerFactory.getLogger(UserLoginManager.class);
    private HttpServletRequest request;
    private HttpServletResponse response;
    private HttpSession session;
    private User user = new User();
    private UserConfig userConfig;

    /**
     * Constuctor.
     * 
     * @param request
     *            the request for which we are logging in a user
     * @param response
     *            the response to the request
     * @param session
     *            the session to create for that user
     */
    public UserLoginManager(HttpServletRequest request, HttpServletResponse response, HttpSession session) {
        this.request = request;
        this.response = response;
        this.session = session;
    }

    /**
     * Authenticates and authorizes the user and, on success, sets up the session.
     * 
     * @return an error message, or null if the login succeeded or came from a logout
     */
    public String process( String username, String password, long customerId) {
        logger.debug("Authenticating user '{}'", username);

        user.setUsername(username);
        user.setPassword(password);
        user.setCustomerId(customerId);
        
        AppConfig appConfig = AppConfig.getAppConfig(user);
        user.setLocale(new Locale((String) appConfig.get("defaultLocale.language"), (String) appConfig.get("defaultLocale.country")));

        try {
        	validateRemoteAddress(appConfig);
            AuthenticationMode authMode = AuthenticationMode.valueOfByCode( appConfig.getProperty(ApplicationProperties.AUTHENTICATION_MODE.getProperty()));
            userConfig = getUserConfig(user);
            UserAuthenticator authenticator = authMode.getAuthenticator( request, response, session);
            UserAuthorizer authorizer = new UserAuthorizerImpl(request, userConfig);
            user.setAuthenticator(authenticator);
            user.setAuthorizer(authorizer);
            
            if (user.isAuthenticated() && user.isAuthorized()) {
                username = user.getUsername();
                userConfig.put("username", ESAPI.encoder().encodeForHTML(username));
                UserSessionManager userSessionManager = new UserSessionManagerImpl(session, appConfig, userConfig);
                userSessionManager.setAttributes( request, user);
            } else if (!Boolean.valueOf((String) request.getAttribute("fromLogout"))) {
                return "The username/password supplied is invalid";
            }

            return null;

        } catch (final LoginException e) {
            return e.getMessage();
        }
    }
    
    private void validateRemoteAddress( final AppConfig appConfig) {
    	final String restrictClientIPs = (String) appConfig.get("restrictClientIPs");
    	final String clientIp = request.getRemoteAddr();
    	
    	if( restrictClientIPs != null) {
    		try {
    			final List ipList = Text.parseCsv( restrictClientIPs);
    			if( !ipList.contains( clientIp)) {
    				throw new LoginException( LoginException.MessageCode.AUTHENTICATION_ERROR, "Invalid request IP (" + clientIp + ") - please contact system administrator");
    			}
			}
    		catch (final ParseException pe) {
    			throw new RuntimeException( "Cannot parse restricted client IP list");
			}
    	}
    }
    

    private UserConfig getUserConfig( User user) {
        if (userConfig == null) {
            userConfig = new UserConfig(user);
        }
        return userConfig;
    }
}
