/*
 * Extends Controller with session handling for a remote server: connecting returns the server
 * bean, logoff ends the session, and the session key can be read or replaced.
 */
package com.oblatro.meridian.mc.control;

import com.oblatro.meridian.management.SessionKey;
import com.oblatro.meridian.mc.beans.CMServer;
import com.oblatro.meridian.security.MeridianSecurityException;

import java.net.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

/**
 * Interface exposed by the Controller for MC operations communicating with a 
 * remote server.
 */
public interface RemoteController extends Controller {
	/**
	 * Declares the checked failures a connection attempt can raise, including security and RMI
	 * lookup errors.
	 */
	public CMServer connectToServer() throws RemoteException,
			NotBoundException, MeridianSecurityException, ConnectException;

	public CMServer logoff(boolean killAll);

	public SessionKey getSessionKey();

	public void setSessionKey(SessionKey sessionKey);
}
