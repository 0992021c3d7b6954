/*
 * Maps each technical-exception alert field to the key name returned by getName.
 */
package com.oblatro.meridian.runtime.alerts;

public enum TechnicalExceptionNotifierFields {

    ALERTMESSAGE("AlertMessage"),
    NODENAME("NodeName"),
    EXCEPTION("Exception");

    private String name;

    TechnicalExceptionNotifierFields(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
