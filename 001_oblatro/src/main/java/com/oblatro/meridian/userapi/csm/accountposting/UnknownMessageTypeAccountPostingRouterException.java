package com.oblatro.meridian.userapi.csm.accountposting;

/**
 * Exception thrown when no account posting router is known for the message type
 */
public class UnknownMessageTypeAccountPostingRouterException extends AccountPostingRuntimeException {

    /**
     * Unchecked; raised when the message type maps to no posting router.
     */
    public UnknownMessageTypeAccountPostingRouterException(String message) {
        super(message);
    }

    public UnknownMessageTypeAccountPostingRouterException(Throwable throwable) {
        super(throwable);
    }

    public UnknownMessageTypeAccountPostingRouterException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
