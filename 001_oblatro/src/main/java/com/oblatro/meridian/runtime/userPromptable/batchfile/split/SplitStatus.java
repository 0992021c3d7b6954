package com.oblatro.meridian.runtime.userPromptable.batchfile.split;

/**
 * Expected progression is PENDING, then RUNNING, then COMPLETED. The enum itself does not enforce
 * any order.
 */
public enum SplitStatus {

    /**
     * Splits with status PENDING have not yet been picked up for processing.
     */
    PENDING,

    /**
     * Splits with status RUNNING are currently being worked on and processed.
     */
    RUNNING,

    /**
     * Splits with status COMPLETED have finished processing.
     */
    COMPLETED

}
