/*
 * Wraps a failure raised while a rule runs, keeping it as the cause and logging its message at
 * error level during construction.
 */
package com.oblatro.meridian.mpm.framework.rule.exception;

import com.oblatro.meridian.mpm.framework.logging.MPMLogger;

import org.apache.log4j.Logger;

public class RuleException extends Exception
{
    //--------------------------------------------------------------------------
	// Initialise logger
    private Logger log = Logger.getLogger(getClass());
    
    //--------------------------------------------------------------------------
	public RuleException(Exception exception)
	{
		super(exception);
		// The log field is already set here, because field initialisers run after super() returns;
		// so each construction writes one error entry.
		logException(exception);
	}
	
	//--------------------------------------------------------------------------
	public void logException(Exception exception)
	{
        log.error(MPMLogger.logRuleProcessingFailure(exception.getMessage()));
	}
}
