package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.shared.TransactionalException;

import org.apache.log4j.Level;

/**
 * Single exception thrown when the service operation fails. Use the
 * constructors that take a Throwable parameter for wrapping other exceptions.
 */
public class AccountPostingException extends TransactionalException {

    /**
     * Wraps no cause; the log level is whatever the TransactionalException default gives.
     */
    public AccountPostingException(String message) {
        super(message);
    }

    public AccountPostingException(Throwable cause) {
        super(cause);
    }

    /**
     * Lets the thrower pick the log4j level used when this failure is reported.
     */
    public AccountPostingException(String message, Level logLevel) {
        super(message, logLevel);
    }

    public AccountPostingException(Throwable cause, Level logLevel) {
        super(cause, logLevel);
    }

    /**
     * Keeps both a readable message and the underlying cause for wrapping.
     */
    public AccountPostingException(String message, Throwable cause) {
        super(message, cause);
    }

    public AccountPostingException(String message, Throwable cause, Level logLevel) {
        super(message, cause, logLevel);
    }

}
