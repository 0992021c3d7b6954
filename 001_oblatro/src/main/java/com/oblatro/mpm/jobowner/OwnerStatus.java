package com.oblatro.mpm.jobowner;

/**
 * Owner state values: STARTED, STOPPED and RUNNING.
 */
public enum OwnerStatus {

    STARTED, STOPPED, RUNNING

}
