/*
 * Stand-in for the core-banking web-service type
 * com.trapedza.bankfusion.webservices.UBRCBACCSearchAccountSRVResponseType (the body of an account
 * search reply), which no registry serves. A plain JAXB bean that the clients and the stand-in
 * service com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both bind.
 */
package com.trapedza.bankfusion.webservices;

import com.oblatro.cbs.msgs.v1r0.SearchAccountRs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class UBRCBACCSearchAccountSRVResponseType {
    private SearchAccountRs searchAccountRs;

    public SearchAccountRs getSearchAccountRs() {
        return searchAccountRs;
    }

    public void setSearchAccountRs(SearchAccountRs searchAccountRs) {
        this.searchAccountRs = searchAccountRs;
    }
}
