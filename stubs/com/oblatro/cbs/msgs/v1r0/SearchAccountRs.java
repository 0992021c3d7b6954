/*
 * Stand-in for the core-banking web-service type com.oblatro.cbs.msgs.v1r0.SearchAccountRs (the
 * account search response message), which no registry serves. A plain JAXB bean that the clients
 * and the stand-in service com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both
 * bind.
 */
package com.oblatro.cbs.msgs.v1r0;

import com.oblatro.cbs.types.ListAccounts;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class SearchAccountRs {
    private ListAccounts searchAccountDetails;

    public ListAccounts getSearchAccountDetails() {
        return searchAccountDetails;
    }

    public void setSearchAccountDetails(ListAccounts searchAccountDetails) {
        this.searchAccountDetails = searchAccountDetails;
    }
}
