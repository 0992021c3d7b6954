/*
 * Stand-in for the core-banking web-service type com.oblatro.cbs.types.header.RqHeader (the header
 * of a request message), which no registry serves. A plain JAXB bean that the clients and the
 * stand-in service com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both bind.
 */
package com.oblatro.cbs.types.header;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RqHeader {
    private Orig orig;
    private Overrides overrides;
    private TransReference transReference;

    public void setOrig(Orig orig) {
        this.orig = orig;
    }

    public void setOverrides(Overrides overrides) {
        this.overrides = overrides;
    }

    public void setTransReference(TransReference transReference) {
        this.transReference = transReference;
    }
}
