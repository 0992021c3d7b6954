package com.oblatro.meridian.mpm.framework.constant.impl;

import com.oblatro.meridian.mpm.framework.constant.NetworkEnum;

/**
 * Network types specific to MPM, related to supported networks
 * which are needed for logic specific to MPM only. Types which can be used by both MPM and MMM
 * should use NetworkEnum
 */
@Deprecated // should use NetworkEnum instead
public enum Network implements NetworkEnum {

    /**
     * getNetworkName() returns a name that equals the constant name for every entry, including
     * UNKNOWN.
     */
    SWIFT("SWIFT"), CLS("CLS"), CHAPS("CHAPS"), UNKNOWN("UNKNOWN"), EGACH("EGACH"),
    STEP2("STEP2"), QATCH("QATCH"), SLCBACS("SLCBACS"), FED("FED");

    private String networkName;

    private Network(String networkName) {
        this.networkName = networkName;
    }

    @Override
    public String getNetworkName() {
        return networkName;
    }

}
