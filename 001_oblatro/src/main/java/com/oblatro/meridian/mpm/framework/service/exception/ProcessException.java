package com.oblatro.meridian.mpm.framework.service.exception;

import com.oblatro.meridian.mpm.framework.logging.MPMLogger;

import org.apache.log4j.Logger;

/**
 * Process Exception.
 *
 */
public class ProcessException extends Exception {

    /**
     * Create a process exception with a source exception that caused it.
     * @param ex source exception that caused process exception
     */
    public ProcessException(final Exception ex) {
        // Every ProcessException is logged at construction, so the failure is recorded even if a
        // caller swallows it.
        super(ex);
        logException(ex);
    }

    /**
     * Creates a process exception.
     * @param ex description of the exception
     */
    public ProcessException(final String ex) {
        // Both constructors log straight away, so code that also logs a caught ProcessException
        // records the failure twice.
        super(ex);
        logException(ex);
    }

    /**
    *
    * Log Messages here.
    * @param exception exception for logging
    */
    public void logException(final Exception exception) {
        // Only the cause's message text is logged, not its stack trace.
        log.error(MPMLogger.logProcessingFailure(exception.getMessage()));
    }

    /**
     * Log Messages based on message provided.
     * @param ex exception to be logged
     */
    public void logException(final String ex) {
        log.error(MPMLogger.logProcessingFailure(ex));

    }

    /**
     * {@link Logger}.
     */
    private Logger log = Logger.getLogger(this.getClass());

}
