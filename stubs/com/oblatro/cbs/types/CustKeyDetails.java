/*
 * Stand-in for the core-banking web-service type com.oblatro.cbs.types.CustKeyDetails (the key
 * details of a customer found by a customer search), which no registry serves. A plain JAXB bean
 * that the clients and the stand-in service
 * com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both bind.
 */
package com.oblatro.cbs.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class CustKeyDetails {
    private String customerId;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
