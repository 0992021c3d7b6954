package com.oblatro.meridian.runtime.receptacle.database;

import com.oblatro.meridian.runtime.receptacle.ReceptacleException;

/**
 * A general exception that can be thrown while running <code>DatabaseReceptacle</code>.
 */
public class DatabaseReceptacleException extends ReceptacleException
{

    public static final String _revision = "$Id: DatabaseReceptacleException.java,v 1.4 2005-06-03 15:40:50 devuser2 Exp $";

    /**
     * Fills in the stack trace.
     *
     * @param reason the detailed message.
     */
    public DatabaseReceptacleException(String reason)
    {
        super(reason);
    }

    /**
     * Fills in the stack trace.
     *
     * @param cause the root cause.
     */
    public DatabaseReceptacleException(Throwable cause)
    {
        super(cause);
    }

    /**
     * Fills in the stack trace.
     *
     * @param reason the detailed message.
     * @param cause the root cause.
     */
    public DatabaseReceptacleException(String reason, Throwable cause)
    {
        super(reason, cause);
    }
}
