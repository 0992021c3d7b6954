/*
 * Maps internal message kinds to one-letter codes returned by getName.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

public enum InternalMessage {

    CONFIRMATION("C"),
    ISO15022("I"),
    NOTICE_TO_RECEIVE("R"),
    PAYMENT("P"),
    STATEMENT("S");

    private String name;

    /**
     * Only the first argument is stored, and each constant passes exactly one letter.
     */
    private InternalMessage(String... args) {
        this.name = args[0];
    }

    public String getName() {
        return name;
    }
}
