/*
 * Stand-in for the core-banking web-service type
 * com.trapedza.bankfusion.webservices.UBRCBPRTCustomerSearchSRVResponseType (the body of a
 * customer search reply), which no registry serves. A plain JAXB bean that the clients and the
 * stand-in service com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both bind.
 */
package com.trapedza.bankfusion.webservices;

import com.oblatro.cbs.msgs.v1r0.SearchPartyRs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class UBRCBPRTCustomerSearchSRVResponseType {
    private SearchPartyRs searchPartyRs;

    public SearchPartyRs getSearchPartyRs() {
        return searchPartyRs;
    }

    public void setSearchPartyRs(SearchPartyRs searchPartyRs) {
        this.searchPartyRs = searchPartyRs;
    }
}
