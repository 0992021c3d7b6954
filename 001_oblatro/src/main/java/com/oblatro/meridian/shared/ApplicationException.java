package com.oblatro.meridian.shared;

import org.apache.log4j.Level;

/**
 * This is the class that should be used for all Meridian Exceptions.
 *
 *
 */

public class ApplicationException extends MeridianException
{
	/**
	 * Revision
	 */
	public static final java.lang.String _revision =
		"$Id: ApplicationException.java,v 1.5 2005-06-14 11:05:09 jdoe Exp $";

	/**
	 ***************************************************************************
	 * Create the exception from a reason and a priority
	 * 
	 * @param reason
	 *           The reason for the exception being thrown
	 * @param level
	 *           The priority to be used whenever this exception has the opportunity to write to the log
	 **************************************************************************/
	public ApplicationException(String reason, Level level)
	{
		// Every MeridianException constructor writes to the log when it runs, so building this
		// exception logs it even if it is never thrown.
		super(reason,level);
	}
	/**
	 ***************************************************************************
	 * Create the exception from a reason
	 * 
	 * @param reason
	 *           The reason for the exception being thrown
	 **************************************************************************/
	public ApplicationException(String reason)
	{
		// Uses the inherited default level, which MeridianException sets to ERROR.
		super(reason,defaultLevel);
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
	public ApplicationException(String reason, Throwable nested)
	{
		// The nested Throwable becomes the standard cause, so getNestedThrowable() and getCause()
		// return the same object.
		super(reason, nested,defaultLevel);
	}

	/**
	 ***************************************************************************
	 * Create the exception from a "root cause" exception and a
	 * default priority
	 * 
	 * @param nested
	 *           The originating exception
	 **************************************************************************/
	public ApplicationException(Throwable nested)
	{
		// With no reason given, the message comes from the nested Throwable's own toString().
		super(nested,defaultLevel);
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
	public ApplicationException(Throwable nested, Level level)
	{
		// If level is null, the superclass falls back to the default level instead of passing null
		// to the logger.
		super(nested,level);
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
	public ApplicationException(String reason, Throwable nested, Level level)
	{
		// Here the level is passed on as given; the null fallback only applies to the constructors
		// that take a Throwable alone.
		super(reason, nested,level);
	}

}
