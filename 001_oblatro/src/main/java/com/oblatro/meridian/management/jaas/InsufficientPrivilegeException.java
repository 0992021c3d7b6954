package com.oblatro.meridian.management.jaas;

import com.oblatro.meridian.security.MeridianSecurityException;

/**
 * Exception to indicate that the control operation requested cannot be
 * performed because the authenticated user does not have the correct privilege.
 *
 */
public class InsufficientPrivilegeException extends MeridianSecurityException
{
    public static final String _revision ="$Id: InsufficientPrivilegeException.java,v 1.3 2005-06-03 15:40:53 devtwo Exp $";

    /**
     * Constructs the exception with a message.
     *
     * @param reason The reason for the exception.
     */
    public InsufficientPrivilegeException(String reason)
    {
        super(reason);
    }

    public InsufficientPrivilegeException(int errorCode, String msg, Exception e)
    {
        super(msg, e);
    }

}
