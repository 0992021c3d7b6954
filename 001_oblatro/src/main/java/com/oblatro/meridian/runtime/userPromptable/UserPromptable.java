package com.oblatro.meridian.runtime.userPromptable;

import com.oblatro.meridian.runtime.node.Promptable;

import java.rmi.RemoteException;

/**
 * Remote interface for user promptable services.
 */
public interface UserPromptable extends Promptable
{
	/**
	 * Process any pre-defined actions within itself and may also call external
	 * functions such as create a new messages and insert it into a queue etc..
	 *
	 * @param serviceName the name of the user promptable service that is being processed
 	 * @param messageId a user specified string which is used to identify which message should be processed.
 	 *
	 * @return String containing the response of a user promptable service, i.e. OK/ERROR
	 *
 	 * @exception RemoteException if the RPC fails
	 */

	public String manualPrompt(String serviceName, String messageId) throws RemoteException;

	/**
	 * Initiates the shutdown of the user promptable service.
	 *
	 * @param objName the name of the action which will run as a result of this prompt completing.
 	 * @param threadID the ID of the thread currently processing this prompt().
 	 *
 	 * @exception RemoteException if the RPC fails
	 */

	public void initiateShutdown(String objName, String threadID) throws RemoteException;

	/**
	 * Returns the current runstate of the given thread.
	 *
	 * @param objName the name of the action which will run as a result of this prompt completing.
 	 * @param threadID the ID of the thread currently processing this prompt().
 	 *
 	 * @return the runstate code
	 *
 	 * @exception RemoteException if the RPC fails
	 */

	public int getRunstate(String objName, String threadID) throws RemoteException;

	/**
	 * Remove the user promptable service state, if one is stored.
	 */
	
	public void remove();

}
