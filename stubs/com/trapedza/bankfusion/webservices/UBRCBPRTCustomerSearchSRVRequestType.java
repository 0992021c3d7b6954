/*
 * Stand-in for the core-banking web-service type
 * com.trapedza.bankfusion.webservices.UBRCBPRTCustomerSearchSRVRequestType (the body of a customer
 * search call), which no registry serves. A plain JAXB bean that the clients and the stand-in
 * service com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both bind.
 */
package com.trapedza.bankfusion.webservices;

import com.oblatro.cbs.msgs.v1r0.SearchPartyRq;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class UBRCBPRTCustomerSearchSRVRequestType {
    private SearchPartyRq searchPartyRq;

    public SearchPartyRq getSearchPartyRq() {
        return searchPartyRq;
    }

    public void setSearchPartyRq(SearchPartyRq searchPartyRq) {
        this.searchPartyRq = searchPartyRq;
    }
}
