package com.oblatro.meridian.shared;

import org.apache.log4j.Level;

/**
 * This is the class that should be used for all Meridian Fatal Security
 * Exceptions.
 *
 */

public class FatalSecurityException extends PromptableFatalException
{
	/** Revision */
	public static final String _revision = "$Id: FatalSecurityException.java,v 1.3 2007-07-26 12:44:17 jdoe Exp $";

	/**
	 * Create the exception from a reason and a priority
	 * 
	 * @param reason The reason for the exception being thrown
	 * @param level The priority to be used whenever this exception has the
	 *        opportunity to write to the log
	 */
	public FatalSecurityException(String reason, Level level)
	{
		// Logging happens at construction, with the given level.
		super(reason, level);
	}

	/**
	 * Create the exception from a reason
	 * 
	 * @param reason The reason for the exception being thrown
	 */
	public FatalSecurityException(String reason)
	{
		// Uses the inherited ERROR default.
		super(reason);
	}

	/**
	 * Create the exception from a the "root cause" exception with a default
	 * priority
	 * 
	 * @param nested The originating exception
	 */
	public FatalSecurityException(Throwable nested)
	{
		// The message is derived from the nested Throwable.
		super(nested);
	}

	/**
	 * Create the exception from a the "root cause" exception and a priority to
	 * determine whether this exception should write anything to the log
	 * 
	 * @param nested The originating exception
	 * @param level The priority to be used whenever this exception has the
	 *        opportunity to write to the log
	 */
	public FatalSecurityException(Throwable nested, Level level)
	{
		// A null level is replaced by the default in the base class.
		super(nested, level);
	}

	/**
	 * Create the exception from a reason, a "root cause" exception and a
	 * default priority
	 * 
	 * @param reason The reason for the exception being thrown
	 * @param nested The originating exception
	 */
	public FatalSecurityException(String reason, Throwable nested)
	{
		// The nested exception is kept as the standard cause.
		super(reason, nested);
	}

	/**
	 * Create the exception from a reason, a "root cause" exception and a
	 * priority
	 * 
	 * @param reason The reason for the exception being thrown
	 * @param nested The originating exception
	 * @param level The priority to be used whenever this exception has the
	 *        opportunity to write to the log
	 */
	public FatalSecurityException(String reason, Throwable nested, Level level)
	{
		// The level is passed through as given.
		super(reason, nested, level);
	}
}
