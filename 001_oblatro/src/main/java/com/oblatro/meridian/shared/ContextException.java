package com.oblatro.meridian.shared;

import org.apache.log4j.Level;

/**
 * ContextException is thrown when a message cannot be delivered to its destination.
 *
 *
 */

public class ContextException extends PromptableFatalException {
	/**
	 * This is a PromptableFatalException, so handlers that act on that type treat it as fatal
	 * rather than retryable.
	 */
	public static final java.lang.String _revision =
		"$Id: ContextException.java,v 1.6 2005-06-14 11:05:09 jdoe Exp $";

	/**
	 ***************************************************************************
	 * Create the exception from a reason and a priority
	 * 
	 * @param reason
	 *           The reason for the exception being thrown
	 * @param level
	 *           The priority to be used whenever this exception has the opportunity to write to the log
	 **************************************************************************/
	public ContextException(String reason, Level level)
	{
		// The given level is used for the log entry that is written while the exception is
		// constructed.
		super(reason,level);
	}
	/**
	 ***************************************************************************
	 * Create the exception from a reason
	 * 
	 * @param reason
	 *           The reason for the exception being thrown
	 **************************************************************************/
	public ContextException(String reason)
	{
		// Logs at the inherited default level of ERROR.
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
	public ContextException(Throwable nested)
	{
		// With no reason, the message comes from the nested Throwable.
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
	public ContextException(Throwable nested, Level level)
	{
		// If level is null, the base class substitutes the default level.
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
	public ContextException(String reason, Throwable nested)
	{
		// The nested exception is kept as the standard cause.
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
	public ContextException(String reason, Throwable nested, Level level)
	{
		// Passes the level through unchanged; in this form a null level is not replaced.
		super(reason, nested,level);
	}
}
