/*
 * Exception whose three constructors each hand their reason text, nested cause, or both straight
 * to CommunicationException, so any handler that catches that parent type also catches this one.
 */
package com.oblatro.meridian.control;

import com.oblatro.meridian.shared.CommunicationException;

/**
 * Exception thrown when a JNDI lookup finds nothing.
 */
public class NoJNDIFoundException
    extends CommunicationException
{
    public static final String _revision = "$Id: NoJNDIFoundException.java,v 1.5 2005-06-03 15:40:55 devtwo Exp $";

    public NoJNDIFoundException( String reason )
    {
        super(reason);
    }


    public NoJNDIFoundException( String reason, Throwable nested )
    {
        super(reason, nested);
    }

    public NoJNDIFoundException( Throwable nested )
    {
        super(nested);
    }
}
