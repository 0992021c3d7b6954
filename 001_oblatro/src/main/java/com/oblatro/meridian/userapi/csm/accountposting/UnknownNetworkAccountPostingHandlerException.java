package com.oblatro.meridian.userapi.csm.accountposting;

/**
 * Exception thrown when no account posting handler is known for the message network
 */
public class UnknownNetworkAccountPostingHandlerException extends AccountPostingRuntimeException {

    /**
     * Unchecked; raised when the message network maps to no posting handler.
     */
    public UnknownNetworkAccountPostingHandlerException(String message) {
        super(message);
    }

    public UnknownNetworkAccountPostingHandlerException(Throwable throwable) {
        super(throwable);
    }

    public UnknownNetworkAccountPostingHandlerException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
