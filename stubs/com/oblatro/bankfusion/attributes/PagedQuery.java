/*
 * Stand-in for the core-banking web-service type com.oblatro.bankfusion.attributes.PagedQuery (a
 * query that asks for one page of the results), which no registry serves. A plain JAXB bean that
 * the clients and the stand-in service
 * com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both bind.
 */
package com.oblatro.bankfusion.attributes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class PagedQuery {
    private Object queryData;
    private PagingRequest pagingRequest;

    public void setQueryData(Object queryData) {
        this.queryData = queryData;
    }

    public PagingRequest getPagingRequest() {
        return pagingRequest;
    }

    public void setPagingRequest(PagingRequest pagingRequest) {
        this.pagingRequest = pagingRequest;
    }
}
