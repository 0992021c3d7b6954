/*
 * Stand-in for the core-banking web-service type com.oblatro.cbs.msgs.v1r0.SearchAccountRq (the
 * account search request message), which no registry serves. A plain JAXB bean that the clients
 * and the stand-in service com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both
 * bind.
 */
package com.oblatro.cbs.msgs.v1r0;

import com.oblatro.bankfusion.attributes.PagedQuery;
import com.oblatro.cbs.types.AccountSearch;
import com.oblatro.cbs.types.header.RqHeader;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class SearchAccountRq {
    private RqHeader rqHeader;
    private PagedQuery pagedQuery;
    private AccountSearch accountSearch;

    public void setRqHeader(RqHeader rqHeader) {
        this.rqHeader = rqHeader;
    }

    public PagedQuery getPagedQuery() {
        return pagedQuery;
    }

    public void setPagedQuery(PagedQuery pagedQuery) {
        this.pagedQuery = pagedQuery;
    }

    public AccountSearch getAccountSearch() {
        return accountSearch;
    }

    public void setAccountSearch(AccountSearch accountSearch) {
        this.accountSearch = accountSearch;
    }
}
