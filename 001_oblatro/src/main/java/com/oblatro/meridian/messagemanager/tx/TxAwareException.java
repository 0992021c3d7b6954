/*
 * Base unchecked exception for these transaction helpers, with an optional cause.
 */
package com.oblatro.meridian.messagemanager.tx;

public class TxAwareException extends RuntimeException {

    public TxAwareException(String message) {
        super(message);
    }

    public TxAwareException(String message, Throwable cause) {
        super(message, cause);
    }
}
