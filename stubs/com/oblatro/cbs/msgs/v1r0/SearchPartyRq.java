/*
 * Stand-in for the core-banking web-service type com.oblatro.cbs.msgs.v1r0.SearchPartyRq (the
 * customer (party) search request message), which no registry serves. A plain JAXB bean that the
 * clients and the stand-in service com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn
 * both bind.
 */
package com.oblatro.cbs.msgs.v1r0;

import com.oblatro.bankfusion.attributes.PagedQuery;
import com.oblatro.cbs.types.PartSearchKeys;
import com.oblatro.cbs.types.header.RqHeader;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class SearchPartyRq {
    private PartSearchKeys partSearchKeys;
    private PagedQuery pagedQuery;
    private RqHeader rqHeader;

    public PartSearchKeys getPartSearchKeys() {
        return partSearchKeys;
    }

    public void setPartSearchKeys(PartSearchKeys partSearchKeys) {
        this.partSearchKeys = partSearchKeys;
    }

    public PagedQuery getPagedQuery() {
        return pagedQuery;
    }

    public void setPagedQuery(PagedQuery pagedQuery) {
        this.pagedQuery = pagedQuery;
    }

    public void setRqHeader(RqHeader rqHeader) {
        this.rqHeader = rqHeader;
    }
}
