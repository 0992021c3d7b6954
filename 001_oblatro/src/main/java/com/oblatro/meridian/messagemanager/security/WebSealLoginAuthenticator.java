/*
 * Authenticates a user from a request header instead of a password. isAuthenticated reads the
 * header name from an application property, defaulting to "iv-user", takes that header's value as
 * the username, and reports success when it is not blank. The constructor keeps only the request;
 * the response and session arguments are ignored.
 */
package com.oblatro.meridian.messagemanager.security;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Representation of a WebSeal Authenticator.
 */
@Component
@Scope( "prototype")
class WebSealLoginAuthenticator implements UserAuthenticator {

	private static final Logger logger = LoggerFactory.getLogger( WebSealLoginAuthenticator.class);
	private HttpServletRequest request;
	
	/**
	 * Constructor.
	 * @param request
	 *            the request that is being executed
	 * @param session
	 *            the session this user has been assigned to
	 */
	public WebSealLoginAuthenticator( final HttpServletRequest request, final HttpServletResponse response, final HttpSession session) {
		this.request = request;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isAuthenticated( final User user) {
		
    	logger.info("Authenticating through WebSeal -- authentication.mode is set to webseal.");
    	
    	// Configuration is looked up per user, so the header name can differ between users.
    	AppConfig appConfig = AppConfig.getAppConfig(user);
    	
        String webSealUserId = appConfig.getProperty(ApplicationProperties.WEBSEAL_USERID_FIELDNAME.getProperty());
        logger.debug("webseal.userID.fieldName property is set to {}", webSealUserId);
        // A blank property falls back to the default header name instead of reading an empty
        // header name.
        if (Text.isBlank(webSealUserId))
        {
            webSealUserId = "iv-user";
            logger.debug("Property webseal.userID.fieldName was not found. WebSeal User Id is set to iv-user.");
        }
        
        String username = request.getHeader(webSealUserId);
        // Overwrites the username given at login on the shared User; the login step reads
        // user.getUsername() back before storing it in the session.
        user.setUsername(username);
        // A missing header gives null from getHeader, so this returns false.
        return !Text.isBlank(username);
	}
}
