/*
 * Stand-in for the core-banking web-service type com.oblatro.bankfusion.attributes.PagingRequest
 * (which page of the results a query asks for and how many rows a page holds), which no registry
 * serves. A plain JAXB bean that the clients and the stand-in service
 * com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both bind.
 */
package com.oblatro.bankfusion.attributes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class PagingRequest {
    private int numberOfRows;
    private int requestedPage;
    private int totalPages;

    public int getNumberOfRows() {
        return numberOfRows;
    }

    public void setNumberOfRows(int numberOfRows) {
        this.numberOfRows = numberOfRows;
    }

    public int getRequestedPage() {
        return requestedPage;
    }

    public void setRequestedPage(int requestedPage) {
        this.requestedPage = requestedPage;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
