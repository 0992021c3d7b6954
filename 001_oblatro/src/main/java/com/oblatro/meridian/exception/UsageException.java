package com.oblatro.meridian.exception;

import com.oblatro.meridian.shared.NonTransactionalException;

/**
 * Exception base class for all exceptions caused by invalid API invocation, e.g. bad,
 * out-of-range or incorrect parameters or invalid state.
 * 
 * <p>
 * This is really just an alias for {@link NonTransactionalException}.
 * 
 */
public class UsageException extends NonTransactionalException {
    /**
     * Keyword-expanded revision marker; the string value is informational and nothing in this
     * class reads it.
     */
    public static final String _revision = "$Id: UsageException.java,v 1.5 2005-06-03 15:41:00 devuser1 Exp $";

    /**
     * Thin pass-through constructors; all behaviour comes from NonTransactionalException.
     */
    public UsageException(String reason) {
        super(reason);
    }

    public UsageException(Throwable cause) {
        super(cause);
    }

    public UsageException(String reason, Throwable cause) {
        super(reason, cause);
    }
}
