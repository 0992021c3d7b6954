package com.oblatro.meridian.runtime.userPromptable.batchfile.action;

/**
 * Thrown for errors in actions related to the batch file processing lifecycle
 *
 */
public class BatchFileActionException extends Exception {

    public BatchFileActionException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying cause so callers can log the original failure.
     */
    public BatchFileActionException(String message, Throwable cause) {
        super(message, cause);
    }
}
