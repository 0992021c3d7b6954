/*
 * Checked exception that carries a message together with its underlying cause.
 */
package com.oblatro.meridian.mpm.framework.routing.exception;

public class EndpointException extends Exception{

    public EndpointException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

}
