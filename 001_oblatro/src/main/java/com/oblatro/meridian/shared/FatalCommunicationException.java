package com.oblatro.meridian.shared;

import org.apache.log4j.Level;

/**
 * Whenever JBoss is unable to communicate with the web tier, we should throw a Fatal Communication Exception 
 *
 */
public class FatalCommunicationException extends PromptableFatalException {
	/**
	 * This is fatal rather than retryable: it extends PromptableFatalException, not
	 * PromptableTransactionException.
	 */
	public static final java.lang.String _revision =
		"$Id: FatalCommunicationException.java,v 1.6 2005-06-14 11:05:09 jdoe Exp $";

	/**
	 ***************************************************************************
	 * Create the exception from a reason and a priority
	 * 
	 * @param reason
	 *           The reason for the exception being thrown
	 * @param level
	 *           The priority to be used whenever this exception has the opportunity to write to the log
	 **************************************************************************/
	public FatalCommunicationException(String reason, Level level)
	{
		// The given level decides the priority of the log entry written during construction.
		super(reason,level);
	}
	/**
	 ***************************************************************************
	 * Create the exception from a reason
	 * 
	 * @param reason
	 *           The reason for the exception being thrown
	 **************************************************************************/
	public FatalCommunicationException(String reason)
	{
		// Logs at the inherited ERROR default.
		super(reason);
	}
	/**
	 ***************************************************************************
	 * Create the exception from a the "root cause" exception
	 * with a default priority
	 * 
	 * @param nested
	 *           The originating exception
	 **************************************************************************/
	public FatalCommunicationException(Throwable nested)
	{
		// With no reason, the message comes from the nested Throwable's toString().
		super(nested);
	}
	/**
	 ***************************************************************************
	 * Create the exception from a the "root cause" exception and a priority
	 * to determine whether this exception should write anything to the log
	 * @param nested
	 *           The originating exception
	 * @param level
	 *           The priority to be used whenever this exception has the opportunity to write to the log
	 **************************************************************************/
	public FatalCommunicationException(Throwable nested, Level level)
	{
		// A null level falls back to the default level in the base class.
		super(nested,level);
	}

	/**
	 ***************************************************************************
	 * Create the exception from a reason, a "root cause" exception and a
	 * default priority
	 * 
	 * @param reason
	 *           The reason for the exception being thrown
	 * @param nested
	 *           The originating exception
	 **************************************************************************/
	public FatalCommunicationException(String reason, Throwable nested)
	{
		// The nested exception is kept as the cause, so it shows in printed stack traces.
		super(reason, nested);
	}
	/**
	 ***************************************************************************
	 * Create the exception from a reason, a "root cause" exception and a
	 * priority
	 * 
	 * @param reason
	 *           The reason for the exception being thrown
	 * @param nested
	 *           The originating exception
	 * @param level
	 *           The priority to be used whenever this exception has the opportunity to write to the log
	 **************************************************************************/
	public FatalCommunicationException(String reason, Throwable nested, Level level)
	{
		// Passes the level through unchanged; no null fallback applies here.
		super(reason, nested,level);
	}
}
