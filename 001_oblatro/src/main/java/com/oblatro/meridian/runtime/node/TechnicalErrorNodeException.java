package com.oblatro.meridian.runtime.node;

/**
 * Thrown when error node has had a technical error
 */
public class TechnicalErrorNodeException extends RuntimeException
{

	/**
	 * Unchecked, so callers need not declare it; the cause is kept for the stack trace.
	 */
	public TechnicalErrorNodeException(String msg, Throwable e)
	{
		super(msg, e);
	}
	
	public TechnicalErrorNodeException(Throwable e)
	{
		super(e);
	}

}
