/*
 * Gives remote callers a lazily created singleton that forwards node pause and resume requests to
 * a ManagementFacade and issues and checks session keys. Management.enable creates it by passing
 * its facade; the no-argument getter returns null until that first call.
 */
package com.oblatro.meridian.management.bfi;

import com.oblatro.meridian.management.SessionKey;
import com.oblatro.meridian.security.MeridianSecurityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteManagementFacade {
	
	private final static Logger logger = LoggerFactory.getLogger(RemoteManagementFacade.class);
	private ManagementFacade mf;
	
	private static RemoteManagementFacade me=null;
	private static Object lock = new Object();
	
	public static RemoteManagementFacade getRemoteManagementFacade(ManagementFacade mf) {
		
		 synchronized(lock) {
	      
	            // Only the first caller's facade is kept; later arguments are ignored because the
	            // instance already exists.
	            if(me == null)
	            {
	            	me = new RemoteManagementFacade( mf);
	            }
	        }
	        return me;
	}
	
	public static RemoteManagementFacade getRemoteManagementFacade() {
		
		synchronized(lock) {
			
			return me;
		}
	}
	private RemoteManagementFacade(ManagementFacade mf) {
		
		this.mf = mf;
	}
	
	public SessionKey logon( String username, String password) throws MeridianSecurityException {

	    
   		SessionKey sessionKey = new SessionKey( username);
      	return sessionKey;
    }
	
	
	/**
	 * Ends the given session and always reports true.
	 */
	public boolean logoff(SessionKey sessionKey) throws MeridianSecurityException {

    	sessionKey.end();
    	return true;
   }
	
	
    /**
     * Pausing is carried out by the facade's suspendNode with the same fully qualified name.
     */
    public boolean pauseNode(String fullyQualifiedNodeName) {
        
    	return mf.suspendNode(fullyQualifiedNodeName);
    }

    public boolean resumeNode(String fullyQualifiedNodeName) {
        
    	return mf.resumeNode(fullyQualifiedNodeName);
    }
    
    public boolean validateToken(String token) {

        return SessionKey.isTokenValid(token);
   }
}
