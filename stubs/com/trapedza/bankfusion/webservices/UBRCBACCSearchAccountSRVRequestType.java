/*
 * Stand-in for the core-banking web-service type
 * com.trapedza.bankfusion.webservices.UBRCBACCSearchAccountSRVRequestType (the body of an account
 * search call), which no registry serves. A plain JAXB bean that the clients and the stand-in
 * service com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both bind.
 */
package com.trapedza.bankfusion.webservices;

import com.oblatro.cbs.msgs.v1r0.SearchAccountRq;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class UBRCBACCSearchAccountSRVRequestType {
    private SearchAccountRq searchAccountRq;

    public SearchAccountRq getSearchAccountRq() {
        return searchAccountRq;
    }

    public void setSearchAccountRq(SearchAccountRq searchAccountRq) {
        this.searchAccountRq = searchAccountRq;
    }
}
