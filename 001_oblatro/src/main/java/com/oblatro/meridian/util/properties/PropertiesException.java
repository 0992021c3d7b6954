package com.oblatro.meridian.util.properties;

import com.oblatro.meridian.shared.NonTransactionalException;

/**
 * Exception class for all Properties exceptions.
 */
public class PropertiesException extends NonTransactionalException  {

    /**
     * CVS Revision
     */
    public static final String _revision = "$Id: PropertiesException.java,v 1.5 2005-06-03 15:40:50 asmith Exp $";
    
    /**
     * Creates a new PropertiesException object
     *
     * @param reason The reason that this exception has been thrown.
     */
    public PropertiesException(String reason) {
        // Used for messages such as the LogCodes texts.
        super(reason);
    }
    /**
     * Creates a new PropertiesException object
     *
     * @param cause The causal exception
     */
    public PropertiesException(Throwable cause) {
        // Wraps a lower-level failure with no message of its own.
        super(cause);
    }
    /**
     * Creates a new PropertiesException object
     *
     * @param reason The reason that this exception has been thrown.
     * @param cause The causal exception
     */
    public PropertiesException(String reason, Throwable cause) {
        // Used by the properties loaders to pair a PROPS00001 message with the failure that caused
        // it.
        super(reason, cause);
    }
}// end class.
