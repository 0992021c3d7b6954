/*
 * Unchecked exception for account posting failures; each constructor passes a message, a cause, or
 * both unchanged to RuntimeException.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

public class AccountPostingRuntimeException extends RuntimeException {

    public AccountPostingRuntimeException(Throwable throwable) {
        super(throwable);
    }

    public AccountPostingRuntimeException(String message) {
        super(message);
    }

    public AccountPostingRuntimeException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
