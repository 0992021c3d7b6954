/*
 * Keeps single sign-on records in step with HTTP sessions. Binding a User object into a session
 * registers a record keyed by the session id through the message manager facade. Removing that
 * attribute, or destroying the session, deregisters the record. Each handler gets the facade from
 * AppConfig for the user involved. Failures are logged and swallowed, so session handling
 * continues even when the facade call fails.
 */
package com.oblatro.meridian.paymentmanager.webapp;

import com.oblatro.meridian.messagemanager.data.SingleSignOn;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

public class SingleSignOnSessionAttributeListener implements
		HttpSessionAttributeListener, HttpSessionListener {

	private static final Logger logger = Logger.getLogger(SingleSignOnSessionAttributeListener.class); 
	
	@Override
	public void attributeAdded(HttpSessionBindingEvent event) {

		Object o = event.getValue();
		
		// Only User values matter; any other attribute is ignored.
		if(o instanceof User) {
			
			HttpSession session = event.getSession();
			
			User user = (User) o;
			
			AppConfig appConfig = AppConfig.getAppConfig(user);
			
			MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
			try {
				// Reading first means that binding a User again under the same session id does not
				// register a second record.
				SingleSignOn objSingleSignOn = mmFacade.read(session.getId(),user);
				if(objSingleSignOn == null) {
					mmFacade.registerSignOn(session.getId(), user);
				}
			} catch (Exception e) {
				logger.error("Exception occured while trying to add singlesignon details upon user session creation",e);
			}
		}
		
	}

	@Override
	public void attributeRemoved(HttpSessionBindingEvent event) {
		
		Object o = event.getValue();
		
		if(o instanceof User) {
			
			HttpSession session = event.getSession();
			
			User user = (User) o;
			
			AppConfig appConfig = AppConfig.getAppConfig(user);
			
			MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
			try {
				// Deregisters without first reading the record, unlike sessionDestroyed.
				mmFacade.deRegisterSignOn(session.getId(), user);
			} catch (Exception e) {
				logger.error("Exception occured while trying to remove singlesignon details upon user object removal from session",e);
			}
		}
		
	}

	/**
	 * Replacing an existing User attribute with another value triggers neither registration nor
	 * deregistration.
	 */
	@Override
	public void attributeReplaced(HttpSessionBindingEvent arg0) {
		
	}

	@Override
	public void sessionCreated(HttpSessionEvent sessionEvent) {
		//NO-OP here
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent sessionEvent) {

		HttpSession session = sessionEvent.getSession();
		
		// The destroyed session carries no User at this point, so the read and deregistration run
		// as the system user returned for 1L.
		User user = AppConfig.getSystemUser(1L);
		
		AppConfig appConfig = AppConfig.getAppConfig(user);
		
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		try {
			SingleSignOn objSingleSignOn = mmFacade.read(session.getId(),user);
			// Deregistration is skipped when read returns null for this session id.
			if(objSingleSignOn != null) {
				mmFacade.deRegisterSignOn( session.getId(),user); 
			}
		} catch (Exception e) {
			logger.error("Exception occured while trying to remove singlesignon details upon user session destruction",e);
		}
	}

}
