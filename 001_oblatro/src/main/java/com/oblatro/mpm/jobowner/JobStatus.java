package com.oblatro.mpm.jobowner;

/**
 * Job state values: STARTED and COMPLETED.
 */
public enum JobStatus {

    STARTED, COMPLETED;

}
