/*
 * Stand-in for the core-banking web-service type com.oblatro.cbs.types.CustomerPartyDetails (the
 * customers found by a customer search), which no registry serves. A plain JAXB bean that the
 * clients and the stand-in service com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn
 * both bind.
 */
package com.oblatro.cbs.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class CustomerPartyDetails {
    private List<CustKeyDetails> searchCustomerDetails;

    public List<CustKeyDetails> getSearchCustomerDetails() {
        if (searchCustomerDetails == null) {
            searchCustomerDetails = new ArrayList<CustKeyDetails>();
        }
        return searchCustomerDetails;
    }
}
