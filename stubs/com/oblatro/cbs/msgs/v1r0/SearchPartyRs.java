/*
 * Stand-in for the core-banking web-service type com.oblatro.cbs.msgs.v1r0.SearchPartyRs (the
 * customer (party) search response message), which no registry serves. A plain JAXB bean that the
 * clients and the stand-in service com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn
 * both bind.
 */
package com.oblatro.cbs.msgs.v1r0;

import com.oblatro.cbs.types.CustomerPartyDetails;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class SearchPartyRs {
    private CustomerPartyDetails customerPartyDetails;

    public CustomerPartyDetails getCustomerPartyDetails() {
        return customerPartyDetails;
    }

    public void setCustomerPartyDetails(CustomerPartyDetails customerPartyDetails) {
        this.customerPartyDetails = customerPartyDetails;
    }
}
