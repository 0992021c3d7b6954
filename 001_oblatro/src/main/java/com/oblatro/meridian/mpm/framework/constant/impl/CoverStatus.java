/*
 * Pairs the cover and primary payment constants with their one-letter codes, C and P, which
 * getCoverStatus reads back.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

public enum CoverStatus {

    COVER_PAYMENT("C"),
    PRIMARY_PAYMENT("P");

    private String coverStatus;

    private CoverStatus(String coverStatus) {
        this.coverStatus = coverStatus;
    }

    public String getCoverStatus() {
        return this.coverStatus;
    }
}
