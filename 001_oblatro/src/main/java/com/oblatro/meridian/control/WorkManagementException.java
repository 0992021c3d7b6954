package com.oblatro.meridian.control;

import com.oblatro.meridian.shared.NonTransactionalException;

/**
 * A <code>WorkManagementException</code> is
 * an exception that is thrown when a work management related problem occurs
 * 
 * 
 */
public class WorkManagementException
    extends NonTransactionalException
{
    public final static String _revision =
        "$Id: WorkManagementException.java,v 1.5 2005-06-03 15:40:55 asmith Exp $";
    
	/**
     * Constructs a WorkManagementException with an explanatory message.
     *
     * @param aDetailMessage the detail message for this Error
     */
    public WorkManagementException(String aDetailMessage)
    {
        // The detail message is passed unchanged to the parent exception.
        super(aDetailMessage);
    }

	/**
     * Constructs a WorkManagementException with a cause.
     *
     * @param aCause the cause of the exception
     */
    public WorkManagementException(Throwable aCause)
    {
        // Wrapping a cause keeps the original stack trace in the chain.
        super(aCause);
    }

	/**
     * Constructs a WorkManagementException with an explanatory message and a
     * cause.
     *
     * @param aDetailMessage the detail message for this Error
     * @param aCause the cause of the exception
     */
    public WorkManagementException(String aDetailMessage, Throwable aCause)
    {
        // Both the message and the cause are kept, so the message can add context to the wrapped
        // failure.
        super(aDetailMessage, aCause);
    }
	    
}
