/*
 * Stand-in for the EM licence-server client library (com.em.utils), which no registry serves.
 * The licence server is not rebuilt: this client always refuses.
 */
package com.em.utils;

/**
 * Raised by the licence client when a licence operation fails.
 */
public class LicenseException extends Exception {

    private static final long serialVersionUID = 1L;

    public LicenseException() {
        super();
    }

    public LicenseException(String message) {
        super(message);
    }
}
