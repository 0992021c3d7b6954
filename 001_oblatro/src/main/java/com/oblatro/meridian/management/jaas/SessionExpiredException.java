package com.oblatro.meridian.management.jaas;

import com.oblatro.meridian.security.MeridianSecurityException;

/**
 *
 *         Indicates that a session could not be found or
 *         has lapsed due to inactivity or
 *         an exception occurred during session creation etc.
 *
 */
public class SessionExpiredException extends MeridianSecurityException {
    public static final String _revision = "$Id: SessionExpiredException.java,v 1.3 2005-06-03 15:40:53 devuser2 Exp $"; //$NON-NLS-1$

    /**
     * Constructs a SessionExpiredException with the specified
     * detail message.
     *
     *
     * @param reason the error message
     */
    public SessionExpiredException(String reason) {
        super(reason);
    }

    /**
     * Constructs a SessionExpiredException with the specified
     * detail message.
     *
     *
     * @param reason the error message
     */
    public SessionExpiredException(String reason, Exception nested) {
        super(reason, nested);
    }

}
