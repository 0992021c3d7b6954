/*
 * Checked exception that the web service methods throw for rejected input, validation failures,
 * and wrapped errors from parsers and validators.
 */
package com.oblatro.meridian.webservices.server;

public class MeridianWebserviceException extends Exception {
    public MeridianWebserviceException(Throwable t) {
        super(t);
    }

    public MeridianWebserviceException(String exceptionMessage, Throwable t) {
        super(exceptionMessage, t);
    }

    public MeridianWebserviceException(String exceptionMessage) {
        super(exceptionMessage);
    }

}
