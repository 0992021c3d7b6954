/*
 * Test delegate that answers every prompt and recover with 100 and every manual prompt with OK,
 * logging each call under the TestService2 prefix. One per-instance counter numbers both prompt
 * and recover calls. Messages are fetched through a task facade from the inherited Spring bean
 * lookup.
 */
package com.oblatro.meridian.runtime.userPromptable.test;

import com.oblatro.meridian.runtime.remote.TaskFacade;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;

/**
 * This class is for testing only.. return codes used to the delegate's prompt regularly.
 * This is useful for identifying the outcome workflow path
 * 
 */
public class TestService2 extends GenericDelegate {

	private Logger logger = Logger.getLogger(TestService2.class.getName());
	
	/**
	 * It is logged before it is incremented, so a fresh instance logs 0 on its first prompt or
	 * recover.
	 */
	private int counter = 0;

	@Override
	public String doManualPrompt(String serviceName, String messageId) {	
		logger.debug("TestService2: manualPrompt : ");
		return "OK";
	}

	@Override
	public int doPrompt(String objName, String threadID) throws RemoteException {
        int rc = 100;		
        logger.debug("TestService2: prompt : " + counter++);
		return rc;		
	}

	@Override
	public int doRecover(String objName) throws RemoteException {
		logger.debug("TestService2: recover : " + counter++);
        int rc = 100;
		return rc;
	}
	
	@Override
	public Message getMessage(String nodeName)
			throws MeridianException, RemoteException {
		try {
			TaskFacade tFacade = this.getTaskFacadeSpringBean();
			Message msg=tFacade.getMessage(nodeName);
			// This is reached only when the read succeeds. Any exception, from the bean lookup or
			// the read, returns null instead.
			tFacade.remove();
			return msg;
		} catch (Exception e) {
			logger.error("Unable to get message on node "+nodeName, e);
			return null;
		}
	}

}
