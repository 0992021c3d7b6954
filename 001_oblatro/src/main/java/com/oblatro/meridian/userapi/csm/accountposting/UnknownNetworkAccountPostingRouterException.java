package com.oblatro.meridian.userapi.csm.accountposting;

/**
 * Exception thrown when no account posting router is known for the message network
 */
public class UnknownNetworkAccountPostingRouterException extends AccountPostingRuntimeException {

    /**
     * Unchecked; raised when the message network maps to no posting router.
     */
    public UnknownNetworkAccountPostingRouterException(String message) {
        super(message);
    }

    public UnknownNetworkAccountPostingRouterException(Throwable throwable) {
        super(throwable);
    }

    public UnknownNetworkAccountPostingRouterException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
