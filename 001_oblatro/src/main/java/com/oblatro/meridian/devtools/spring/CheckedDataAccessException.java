package com.oblatro.meridian.devtools.spring;

import org.springframework.dao.ConcurrencyFailureException;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.CannotGetJdbcConnectionException;

/**
 * Converts unchecked exceptions from DataAccess into checked exceptions.
 * This allows DDEJB methods to declare only checked exceptions.
 *
 */
public class CheckedDataAccessException extends Exception {

    /** CVS revision string. */
    public static final String _revision =
    "$Id: CheckedDataAccessException.java,v 1.1.6.1 2010-03-10 06:09:27 devuser Exp $";

    /**
     * Create a new CheckedDataAccessException.
     *
     * @param dae The DataAccessException
     */
    CheckedDataAccessException(final DataAccessException dae) {

        super(dae.getMessage());
        // The message is copied, and the full original exception is kept as the cause.
        initCause(dae);

        // Keep only the first element of the original stack trace.
        setStackTrace(new StackTraceElement[] {dae.getStackTrace()[0]});
    }

    /**
     * Wraps a DataAccessException in CheckedDataAccessException or one of
     * its subclasses depending on the cause. The original exception is kept
     * as the {@code cause}.
     *
     * @param dae The DataAccessException to wrap.
     *
     * @throws RetriableDataAccessException If the exception is likely to be
     * retriable.
     * @throws InvalidDataException If the exception arises due to invalid
     * data being submitted.
     * @throws CheckedDataAccessException For any other {@code dae}
     */
    public static void wrapException(final DataAccessException dae)
            throws CheckedDataAccessException {

        // The order of checks decides which subclass is thrown. Any exception that matches none of
        // these becomes the plain checked wrapper.
        if (dae instanceof ConcurrencyFailureException
            || dae instanceof DataAccessResourceFailureException
            || dae instanceof CannotGetJdbcConnectionException) {

            // Lock or concurrency failures, resource failures and connection failures are thrown
            // as the retriable type.
            throw new RetriableDataAccessException(dae);

        } else if (dae instanceof DataIntegrityViolationException) {

            // Constraint violations are thrown as InvalidDataException.
            throw new InvalidDataException(dae);

        } else {

            // This method never returns normally; callers may treat a call to it as always
            // throwing.
            throw new CheckedDataAccessException(dae);
        }
    }
}
