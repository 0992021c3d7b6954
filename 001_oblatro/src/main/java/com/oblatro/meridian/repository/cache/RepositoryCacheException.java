package com.oblatro.meridian.repository.cache;

import com.oblatro.meridian.shared.PromptableFatalException;

/**
 * The Class RepositoryCacheException.
 * 
 * Exception to be thrown in the event of any error encountered in the
 * repository.
 */
public class RepositoryCacheException
        extends PromptableFatalException {
    public static final String _revision = "$Id: RepositoryCacheException.java,v 1.4 2005-06-03 15:40:53 devuser1 Exp $";

    /**
     * Instantiates a new repository exception.
     * 
     * @param reason
     *            the reason
     */
    public RepositoryCacheException(String reason) {
        // Passes the message up unchanged; getInstance passes a log code here.
        super(reason);
    }

    /**
     * Instantiates a new repository cache exception.
     * 
     * @param cause
     *            the underlying cause
     */
    public RepositoryCacheException(Throwable cause) {
        // Used when the only context is the wrapped failure.
        super(cause);
    }

    /**
     * Instantiates a new repository exception.
     * 
     * @param reason
     *            the reason
     * @param cause
     *            the underlying cause
     */
    public RepositoryCacheException(String reason, Throwable cause) {
        // Keeps both the message and the original failure for logging.
        super(reason, cause);
    }
}
