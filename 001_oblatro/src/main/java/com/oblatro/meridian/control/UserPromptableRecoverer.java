/*
 * Repeatedly asks a remote user promptable, looked up by repository name, to recover the
 * promptable named in the control configuration, polling until the object is released or a call
 * returns a code other than 103. run tags the thread's log context and then enters
 * runUserPromptableRecoverer, which DispatchAction can also start as a privileged action. Each
 * outer pass honours the pause flag, makes the recover call with retries and a wait between them,
 * then sleeps until the next poll. Usage errors or used-up retries report to the worker listener
 * and call release. The remote reference is removed when the loop ends.
 */
package com.oblatro.meridian.control;

import com.oblatro.meridian.exception.UsageException;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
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
 * Promptable to recover retryable user promptables
 */
public class UserPromptableRecoverer extends PromptableRecoverer
{
    ////////////////////
    // Inner Classes
    ////////////////////
    
    /**
     * Action for starting the user promptable to run in the app server 
     * 
     */
    private class DispatchAction implements PrivilegedAction
    {
        @Override
        public Object run()
        {
            // Runs the same recovery loop as run(), but without setting the log context first; the
            // result is always null.
            runUserPromptableRecoverer();
            return null;
        }
    }
    
       
    ////////////////////
	// Constants and statics
    ////////////////////
    
	public final static String _revision = "$Id: UserPromptableRecoverer.java,v 1.22.22.1 2010-09-22 14:04:45 jdoe Exp $";
	
    /**
     * Logger instance for this class
     */
    private static Logger	logger = Logger.getLogger( UserPromptableRecoverer.class.getName());
   

    ////////////////////
    // Constructors
    ////////////////////
    
    /**
	 * Constructor
	 * @param	aConfig
	 */
	
	public UserPromptableRecoverer(UserPromptableControlConfig aConfig)
	{
		super(aConfig);
	}
	
	/**
	 * Run method
	 */
	
	@Override
	public void run()
	{
        String profileName = ControlModuleBootStrap.profileName;
        String component = ComponentDesignator.getComponent();

        // These context keys tag every later log line from this thread with the component and
        // profile.
        MDC.put("component", component);
        MDC.put("profile", profileName);
        
	    logger.debug("run");
	    
        boolean meridianSecurityEnabled = false;
        MeridianInstallationProperties appProps = null;
        // Failure to load the installation properties is only logged as a warning, and recovery
        // goes ahead anyway.
        try {
            appProps = MeridianInstallationProperties.getInstance();
        }
        catch (PropertiesException pe) {
            logger.warn(pe.getMessage());
        }
        
        runUserPromptableRecoverer();
	}
	    
	    /**
	     * Runs the user promptable recoverer. This method can be called as privileged action
	     * within login context
	     */
	    private void runUserPromptableRecoverer()
	    {
	        
	        // Starting at 103 makes the outer loop run at least once; it keeps going only while
	        // each recover call returns 103 again.
	        int returnCode = 103;
            // The release flag is cleared here, so a release from an earlier run does not stop
            // this one.
            isReleased = false;
	        logger.debug("Starting recovery");
	        UserPromptable up = null;

            try
            {
                up = LookupUtil.getInstance().getUserPromptable( getRepositoryName());
                logger.debug("Got ejb remote reference");
            }
            catch (RepositoryCacheException e)
            {
                logger.warn(MessageFormat.format(LogCodes.CONTROL00006_USER_PROMPTABLE_REFERENCE_NOT_RETRIEVED, getName()));
            }

	            
	        logger.debug("run(), isReleased = " + this.isReleased + " and returnCode is" + returnCode + " and isPaused = " + this.isPaused);

	        // The loop ends when isReleased is set or when a recover call returns any code other
	        // than 103.
	        while (!isReleased && (returnCode == 103))
	        {
	            if (isPaused)
	            {
	                logger.debug("run() - paused");
	                doPause();
	            }
	            
	            logger.debug("About to call ejb user promptable recover");
	            
	            // The retry counter restarts on every outer pass, so retryCount limits failures
	            // per poll. For example, with retryCount 3 the third failure leaves retries at 3,
	            // which is not below 3, so the error path runs.
	            int retryCount = getRetryCount();
	            int retryAfter = getRetryAfter();
	            int retries = 0;
	            boolean doneRecovery = false;
	            
	            logger.debug("About to do retries");

	                
                while (!doneRecovery)
                {
                    try
                    {
                        logger.debug("About to recover, retryCount = " + retryCount + " retries = " + retries);
                        returnCode = up.recover( getName());
                        logger.debug("Called user promptable.recover(), return value = " + returnCode);
                        // A code of 104 goes down the same error-and-release path as a thrown
                        // UsageException.
                        if (returnCode == 104)
                        {
    		                throw new UsageException("User promptable return code of sent to error not valid");
                        }
                        doneRecovery = true;
                        logger.debug("Recovered successfully");
                        break;
                    }
                    catch (UsageException ue)
                    {
                        // A usage error is never retried: the error is reported at once and the
                        // inner loop is left.
                        logger.warn("Error recovering user promptable " + getName(), ue);
                        promptableWorkerListener.errorOccurred();
                        release();
                        break;
                    }
                    catch (RemoteException re)
                    {
                        // A remote failure counts toward the retry limit and falls through to the
                        // wait below.
                        retries++;
                        logger.debug("incrementing retries - " + retries, re);
                        
                    }
                    catch (Exception e)
                    {
                        retries++;
                        logger.warn("Unanticipated exception - incrementing retries - " + retries, e);
                        e.printStackTrace();
                    }
                    
                   // retry until the maximum number of retries is reached
                    if (retries < retryCount)
                    {
                        try
                        {
                            // retryAfter is passed to Thread.sleep, so it is read as milliseconds.
                            Thread.sleep( retryAfter);
                        }
                        catch (InterruptedException e)
                        {
                            // continue
                        }
                    }
                    else
                    {
                        // After the error is reported and release is called, the outer loop still
                        // sleeps once in sleepUntilNextPoll before it checks its condition again.
                        logger.warn("Retries " + retries + " is above retryCount " + retryCount);
                        promptableWorkerListener.errorOccurred();
                        release();
                        break;
                    }
                }

                // This runs after every outer pass, whether it succeeded or hit an error.
                sleepUntilNextPoll();
            }
	        
	        if (up != null)
	        {
	            // The reference is only removed when the lookup succeeded.
	            up.remove();
	        }

	        logger.debug("run() - end");
	    }
	    
	    
	    /**
	     * Return object name value
	     */
	    @Override
	    public String getName()
	    {
	        // The same name is used in the log messages and passed to recover.
	        return promptableConfig.getName();
	    }
}
