package com.oblatro.meridian.util.licensemessage;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;

import java.rmi.RemoteException;
import java.sql.Connection;

import org.apache.log4j.Logger;

/**
 * Execute the Licensed Message Volume counter.
 *
 */
@Deprecated
public class LicensedMessageVolumeService extends GenericDelegate
{
	public static final String _revision = "$Id: LicensedMessageVolumeService.java,v 1.1 2012-04-24 13:07:40 devuser Exp $";
	private static final Logger logger = Logger.getLogger(LicensedMessageVolumeService.class.getName());

	// members
	/** LicensedMessageVolume object used. */
	private LicensedMessageVolume lmv;
	/** Connection object reused. */
	private Connection connection;
	/** Flag to indicate the first time this has been run */
	boolean initialised = false;
	
	/**
	 * Only called the first time to get the lmv instance
	 */
	private void initialiseService() {
		logger.debug("LicensedMessageVolumeService initialised.");
		
		try 
		{
			DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
			// One connection is held for the life of the service and is never closed or refreshed
			// here.
			connection = datasourceContext.getDataSource().getConnection();
			lmv = new LicensedMessageVolume(connection);
			// The flag is set only on success, so a failed setup is retried on the next prompt.
			initialised = true;
		}
		catch (Exception e)
		{
			// Setup failures are wrapped unchecked and reach the prompt caller.
			throw (IllegalStateException)new IllegalStateException("MeridianException caught whilst processing Licensed Message Volume Service").initCause(e);
		}
	}
	
	/**
	 * Handles a manual prompt by running the service.
	 */
	@Override
	public String doManualPrompt(String serviceName, String messageId)
	{
		logger.debug("LicensedMessageVolumeService manual prompt.");
		// The messageId is passed on but is not used in performService.
		performService(messageId);
		return "OK";
	}

	
	/**
	 * This is where the work is done, irrespective of the method that
	 * activated the service
	 * @param manualMessageId message id of a manual prompt, or null
	 * @return 101
	 */
	private int performService(String manualMessageId)
	{
		if (!initialised)
			initialiseService();

		logger.debug("LicensedMessageVolumeService perform service.");
		
		lmv.runMessageVolumeCount();
		
		logger.debug("LicensedMessageVolumeService perform service end.");
		
		// Always returns 101, whatever the count run did.
		return 101;
	}

	/**
	 * Handles a prompt by running the service.
	 */
	@Override
	public int doPrompt(String objName, String threadID)
		throws RemoteException
	{
		logger.debug("LicensedMessageVolumeService prompt.");
		return performService(null);
	}

	/**
	 * Waits one second, then reports recovery.
	 */
	@Override
	public int doRecover(String objName)
		throws RemoteException
	{
		int rc = 100;

		logger.debug("LicensedMessageVolumeService recover.");
		try
		{
			// An interrupt ends the wait early and is swallowed; the thread's interrupt status is
			// not restored.
			Thread.sleep(1000);
		}
		catch (InterruptedException e)
		{
		}
		return rc;
	}
}
