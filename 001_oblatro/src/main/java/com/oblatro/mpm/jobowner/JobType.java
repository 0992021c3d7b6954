package com.oblatro.mpm.jobowner;

/**
 * Kinds of job; JobKey stores the constant's name as its type string.
 */
public enum JobType {

    EMS_VOLUME_PUBLISHING,

    FILE_SOURCE,

    FILE_DESTINATION,

    APPLICATION_SERVICE

}
