/*
 * Fault codes bound to XML as their constant names; fromValue uses valueOf, so unknown text throws
 * IllegalArgumentException.
 */
package com.oblatro.meridian.webservices.SEI.mpm;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "webserviceFAULTCODE")
@XmlEnum
public enum WebserviceFAULTCODE {

    MPM_WS_GENERIC_001,
    MPM_WS_ACTIVEDATE_INVALIDFORMAT,
    MPM_WS_AUTHENTICATION_001,
    MPM_WS_AUTHENTICATION_002;

    public String value() {
        return name();
    }

    public static WebserviceFAULTCODE fromValue(final String v) {
        return valueOf(v);
    }

}
