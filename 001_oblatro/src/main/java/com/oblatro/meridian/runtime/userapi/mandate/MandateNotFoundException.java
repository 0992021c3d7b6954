package com.oblatro.meridian.runtime.userapi.mandate;

/**
 * This Exception is thrown when no Mandate can be found for a Request For
 * Collection.
 * 
 */
@SuppressWarnings("serial")
public class MandateNotFoundException extends Exception {

    /**
     * Creates a new instance of <code>MandateNotFoundException</code> without
     * detail message.
     */
    public MandateNotFoundException() {
    }

    /**
     * Constructs an instance of <code>MandateNotFoundException</code> with the
     * specified detail message.
     * 
     * @param msg
     *            the detail message.
     */
    public MandateNotFoundException(final String msg) {
        // Use this form for a missing mandate on a Request for Collection, with the message id in
        // the text.
        super(msg);
    }

    /**
     * Constructs an instance of <code>MandateNotFoundException</code> with the
     * specified cause.
     * 
     * @param cause
     *            the cause.
     */
    public MandateNotFoundException(final Throwable cause) {
        // Wraps an underlying failure while keeping it as the cause.
        super(cause);
    }

    /**
     * Constructs an instance of <code>MandateNotFoundException</code> with the
     * specified detail message and cause.
     * 
     * @param cause
     *            the cause.
     * @param msg
     *            the detail message.
     */
    public MandateNotFoundException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
}
