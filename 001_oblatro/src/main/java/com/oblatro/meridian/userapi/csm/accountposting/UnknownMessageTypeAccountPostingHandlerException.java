package com.oblatro.meridian.userapi.csm.accountposting;

/**
 * Exception thrown when no account posting handler is known for the message type
 */
public class UnknownMessageTypeAccountPostingHandlerException extends AccountPostingRuntimeException {

    /**
     * Unchecked, so it can pass through handler lookups without being declared on each method.
     */
    public UnknownMessageTypeAccountPostingHandlerException(String message) {
        super(message);
    }

    public UnknownMessageTypeAccountPostingHandlerException(Throwable throwable) {
        super(throwable);
    }

    public UnknownMessageTypeAccountPostingHandlerException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
