package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.userapi.MessageFormatException;

/**
 * Exception thrown when parser cannot find a message for the given match
 * criteria
 *
 */
public class SubMessageNotFoundException extends MessageFormatException {

    /**
     * Revision history
     */
    public static final String _revision = "$Id: SubMessageNotFoundException.java,v 1.4 2005-06-03 15:40:56 pmoe Exp $";

    /**
     * Constructor for SubMessageNotFoundException
     *
     * @param s String cause
     */
    public SubMessageNotFoundException(String s) {
        // Thrown when the parser finds no message that matches the given criteria.
        super(s);
    }


    /**
     * Constructor for SubMessageNotFoundException
     *
     * @param s       String cause
     * @param nested Root cause of the exception
     */
    public SubMessageNotFoundException(String s, Throwable nested) {
        // Keeps the underlying failure as the cause.
        super(s, nested);

    }

}
