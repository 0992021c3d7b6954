/*
 * Repeatedly prompts one user promptable, looked up by repository name, and retries after remote
 * failures. run sets per-thread logging context and then enters the loop, while DispatchAction
 * enters the loop directly. The return code steers the loop: 101 sleeps until the next poll, 108
 * stops after that prompt, 104 is handled as a usage error, and 103, also set when retries run
 * out, ends the loop and asks the listener for recovery. The inherited isPaused and isReleased
 * flags are checked before each prompt, so pause and release take effect between prompts.
 */
package com.oblatro.meridian.control;

import com.oblatro.meridian.exception.UsageException;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.repository.configuration.UserPromptableControlConfig;
import com.oblatro.meridian.runtime.userPromptable.UserPromptable;
import com.oblatro.meridian.util.logging.ComponentDesignator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.rmi.RemoteException;
import java.security.PrivilegedAction;
import java.text.MessageFormat;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * this class prompts a user promptable on a regular basis.
 */
public class UserPromptablePrompter extends PromptablePrompter
{

	public static final String _revision = "$Id: UserPromptablePrompter.java,v 1.23.2.1.2.1 2011-02-18 15:12:57 asmith Exp $";
	private static Logger logger = Logger.getLogger(UserPromptablePrompter.class.getName());

	public UserPromptablePrompter(UserPromptableControlConfig upConfig)
	{
		super(upConfig);
	}

	public void run()
	{
		// Populate MDC
		String profileName = ControlModuleBootStrap.profileName;
		String component = ComponentDesignator.getComponent();
		// Attaches the component and profile names to log lines written by this thread.
		MDC.put("component", component);
		MDC.put("profile", profileName);
		logger.debug("run()");
		boolean meridianSecurityEnabled = false;
		MeridianInstallationProperties appProps = null;
		// A properties failure is only logged; the loop still runs.
		try
		{
			appProps = MeridianInstallationProperties.getInstance();
		} catch (PropertiesException pe)
		{
			logger.warn(pe.getMessage());
		}

			runUserPromptablePrompter();

	}


	private void runUserPromptablePrompter()
	{
		// Starting at 100 keeps the loop condition, which stops on 103, true for the first pass.
		int returnCode = 100;
		isPaused = false;
		isReleased = false;
		UserPromptable up = null;
		logger.debug("UserPromptablePrompter.run()");
		try
		{
			// If the lookup fails isReleased is set, so the loop is skipped, up stays null and no
			// recovery is requested because returnCode is still 100.
			up = LookupUtil.getInstance().getUserPromptable(this.getRepositoryName());
		} catch (Exception e)
		{

			logger.warn(
				MessageFormat.format(
					LogCodes.CONTROL00006_USER_PROMPTABLE_REFERENCE_NOT_RETRIEVED,
					new Object[] {this.getName()}));
			isReleased = true;
		}
		logger.debug("UserPromptablePrompter.run() about to loop, isRelease = " + isReleased);
		int numberSentToError = 0;
		while (!isReleased && (returnCode != 103))
			{
			logger.debug("*** in loop");
			if (isPaused)
				{
				doPause();
			}
			logger.debug("*** About to prompt for thread " + workID);
			// Retry settings are read again on every pass of the outer loop.
			int retryCount = config.getRetryCount();
			int retryAfter = config.getRetryAfter();
			int retries = 0;
			// Leaves after a good prompt, a usage error, or once retries reach retryCount; with
			// retryCount 3, three RemoteExceptions sleep twice and then set returnCode to 103.
			for (boolean doneOK = false; !doneOK;)
			{
				try
				{
					returnCode = up.prompt(this.getName(), String.valueOf(workID));
					String strReturnCode = PromptablePrompter.returnCodeToString(returnCode);
					logger.info(
						"Prompted service. Repository:IntegrationFacadeImpl is "
							+ this.getRepositoryName()
							+ ":"
							+ this.getName()
							+ " result is "
							+ strReturnCode);
					// 104 is routed to the UsageException handler: the listener is told of the
					// error, release is called and the retry loop is left.
					if (returnCode == 104)
						throw new UsageException("Incorrect return code for user promptables");
					doneOK = true;
					logger.debug("*** prompted ok");
				} catch (UsageException ue)
				{
					logger.warn("Error prompting user promptable " + this.getName(), ue);
					promptableWorkerListener.errorOccurred();
					release();
					break; /* leave the retry loop */
				} catch (RemoteException re)
				{
					logger.debug("Exception occurred in prompt, incrementing retries");
					retries++;
				}
				if (retries < retryCount)
				{
					try
					{
						if (!doneOK)
						{				
							logger.debug("*** about to sleep before retry");
							// Waits retryAfter milliseconds before the next attempt; an interrupt
							// just cuts the wait short.
							Thread.sleep(retryAfter);
						}
					} catch (InterruptedException e)
					{
						/* Interrupted */
					}
				}
				else
				{
					returnCode = 103;
					logger.debug("*** Retried prompting " + retryCount + " times, about to recover");
					break;
				}
			}
			logger.debug("*** Prompted. returnCode = " + returnCodeToString(returnCode));
			// Only 101 waits before prompting again; any other code that does not end the loop
			// prompts again at once.
			if (returnCode == 101)
			{
				logger.debug("*** About to sleep between prompts");
				sleepUntilNextPoll();
			}
			if (returnCode == 108) {
				logger.debug("*** This service should only prompt once; Stop prompting");
				release();
				break;
			}
		}
		// The looked-up promptable is removed after the loop, whatever ended it.
		if (up != null)
			up.remove();
		// Both a 103 from the service and exhausted retries end here with a recovery request and a
		// release.
		if (returnCode == 103)
			{
			logger.debug("*** About to recover");
			promptableWorkerListener.recoveryNeeded();
			release();
		}

	}
	public String getName()
	{
		return config.getName();
	}

	/**
	 * Runs the prompt loop without the logging context that run sets up.
	 */
	private class DispatchAction implements PrivilegedAction
	{

		public Object run()
		{
			UserPromptablePrompter.this.runUserPromptablePrompter();
			return null;
		}
	}
}
