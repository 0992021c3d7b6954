package com.oblatro.meridian.control.management;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * An interface of generic nature (does not use any Meridian Node objects)
 * Used for Testing RMI class loading 
 */


public interface MyRmiTest extends Remote {

	/**
	 * Takes no arguments and returns nothing, so a remote call needs no application classes on
	 * either side.
	 */
	public void helloWorld() throws RemoteException;
	
}
