package com.oblatro.meridian.runtime.routing;

import com.oblatro.meridian.shared.UserDrivenSendToErrorException;

/**
 * The routing exception is thrown when the routing engine fails
 * e.g., because of missing information in the Project Repository.
 *
 * 
 */
public class RoutingException extends UserDrivenSendToErrorException {
    public static final String _revision = "$Id: RoutingException.java,v 1.7 2008-11-18 12:56:40 devfour Exp $";
    /**
     * Constructs a new exception with a specified message.
     * @param reason the message
     */
    public RoutingException(String reason) {
        // The message is passed to UserDrivenSendToErrorException unchanged.
        super(reason);
    }

    /**
     * Constructs a new exception with a specified cause.
     * @param cause the root cause
     */
    public RoutingException(Throwable cause) {
        // Used to wrap lower level failures such as UtilException so callers see one routing
        // exception type.
        super(cause);
    }

    /**
     * Constructs a new exception with a specified message and cause.
     * @param reason the message
     * @param cause the root cause
     */
    public RoutingException(String reason, Throwable cause) {
        // Keeps both the routing context text and the original cause.
        super(reason, cause);
    }
}
