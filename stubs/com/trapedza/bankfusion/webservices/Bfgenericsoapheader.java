/*
 * Stand-in for the core-banking web-service type
 * com.trapedza.bankfusion.webservices.Bfgenericsoapheader (the generic SOAP header sent with every
 * core-banking call), which no registry serves. A plain JAXB bean that the clients and the stand-
 * in service com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both bind.
 */
package com.trapedza.bankfusion.webservices;

import com.oblatro.bankfusion.attributes.BFHeader;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Bfgenericsoapheader {
    private Authentication authentication;
    private BFHeader bFHeader;

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    public void setBFHeader(BFHeader bFHeader) {
        this.bFHeader = bFHeader;
    }
}
