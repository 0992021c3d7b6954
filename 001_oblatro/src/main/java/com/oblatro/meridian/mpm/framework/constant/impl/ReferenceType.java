package com.oblatro.meridian.mpm.framework.constant.impl;

/**
 * Reference types under which external reference keys of a message are stored.
 */
public enum ReferenceType {

    /** Keys kept while a settlement status (RSF) is to be generated for the message. */
    AUTOGENERATE_RSF("AutoGenerateRSF");

    private String type;

    ReferenceType(String type) {
        this.type = type;
    }

    /** The reference type as stored with the keys. */
    public String getType() {
        return type;
    }
}
