package com.oblatro.meridian.management.client;

import com.oblatro.meridian.shared.NonTransactionalException;

/**
 * Represents exceptions which occur within the management client. 
 *
 *
 */
public class ClientException extends NonTransactionalException
{
    /** Revision information. */
    public static final String _revision = "$Id: ClientException.java,v 1.4 2005-06-03 15:40:57 asmith Exp $";
    
    /**
     * Constructor.
     * 
     * @param message the reason for the exception.
     */
    public ClientException(String message)
    {
        // Each of these constructors passes its arguments unchanged to NonTransactionalException.
        super(message);
    }
    
    
    /**
     * Constructor.
     * 
     * @param cause the underlying cause.
     */
    public ClientException(Throwable cause)
    {
        super(cause);
    }
    
    
    /**
     * Constructor.
     * 
     * @param message the reason for the exception.
     * @param cause the underlying cause.
     */
    public ClientException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
