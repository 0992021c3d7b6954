/*
 * Enumerates six group status codes, each constant storing its own name as the string returned by
 * getStatus.
 */
package com.oblatro.meridian.util;

/**
 * This enum represents the group status.
 */
public enum GroupStatus {
    ACSC("ACSC"),
    ACTC("ACTC"),
    RJCT("RJCT"),
    RTRN("RTRN"),
    ACCP("ACCP"),
    ACSP("ACSP");


    private String status;
    GroupStatus(String enumStatusCode) {
        this.status = enumStatusCode;
    }

    public String getStatus(){
        return status;
    }
}
