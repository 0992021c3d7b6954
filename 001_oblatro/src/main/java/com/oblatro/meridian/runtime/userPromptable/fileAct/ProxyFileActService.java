package com.oblatro.meridian.runtime.userPromptable.fileAct;

import java.rmi.RemoteException;

/**
 * Proxy for the FileAct worker service.
 */
public class ProxyFileActService extends FileActWorkerService {
	/////////////////////////////////////////
	// UserPromptable API                  //
	/////////////////////////////////////////
	/**
	 * Returns 101 without doing any work.
	 */
	public int doPrompt(String objName, String threadID) throws RemoteException {
		// Always returns 101; the object name and thread id are ignored.
		return 101;
	}
}
