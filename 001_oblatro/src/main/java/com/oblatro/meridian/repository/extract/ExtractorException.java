package com.oblatro.meridian.repository.extract;

import com.oblatro.meridian.shared.NonTransactionalException;

/**
 * Exception thrown when something goes wrong during an extraction.
 * 
 */
public class ExtractorException extends NonTransactionalException 
{
	public static final String _revision = "$Id: ExtractorException.java,v 1.6 2005-06-03 15:40:53 builduser Exp $";

    /**
     * Creates an exception with a message.
     * 
     * @param message the message for the exception
     */
	public ExtractorException(String message) 
	{
		super(message);
	}

    /**
     * Creates an exception with an underlying cause.
     * 
     * @param cause the cause of the exception
     */
	public ExtractorException(Throwable cause) 
	{
		super(cause);
	}

    /**
     * Creates an exception with a message and an underlying cause
     * 
     * @param message the message for the exception
     * @param cause the cause of the exception
     */
	public ExtractorException(String message, Throwable cause) 
	{
		super(message, cause);
	}

}
