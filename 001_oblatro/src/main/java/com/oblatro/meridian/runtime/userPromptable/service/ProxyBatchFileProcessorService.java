/*
 * Keeps all batch file behaviour except prompts, which never read the queue and always return 101.
 */
package com.oblatro.meridian.runtime.userPromptable.service;

import java.rmi.RemoteException;

public class ProxyBatchFileProcessorService extends BatchFileProcessorService 
{	
	@Override
	public int doPrompt(String objName, String threadID) throws RemoteException 
	{
		return 101;
	
	}
}
