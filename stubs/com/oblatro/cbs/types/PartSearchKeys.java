/*
 * Stand-in for the core-banking web-service type com.oblatro.cbs.types.PartSearchKeys (the
 * criteria of a customer (party) search; an empty criterion does not filter), which no registry
 * serves. A plain JAXB bean that the clients and the stand-in service
 * com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both bind.
 */
package com.oblatro.cbs.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Holds the criteria of a customer (party) search as private fields that JAXB binds directly, so
 * marshalling needs no getters. In code only the name and customer id can be read back; every
 * other criterion has a setter only. The date of birth or establishment binds as an XML date.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PartSearchKeys {
    private String name;
    private String customerId;
    private String customerAlternativeId;
    private String hostBranchCode;
    private boolean isWalkInCustomer;
    private String partyStatus;
    private String partyType;
    private String partySubType;
    private String townCity;
    private String postCode;
    @XmlSchemaType(name = "date")
    private XMLGregorianCalendar bornEstablished;
    private String address;
    private String partyId1;
    private String partyId2;
    private String partyId3;
    private Object userExtension;
    private Object hostExtension;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerAlternativeId(String customerAlternativeId) {
        this.customerAlternativeId = customerAlternativeId;
    }

    public void setHostBranchCode(String hostBranchCode) {
        this.hostBranchCode = hostBranchCode;
    }

    public void setIsWalkInCustomer(boolean isWalkInCustomer) {
        this.isWalkInCustomer = isWalkInCustomer;
    }

    public void setPartyStatus(String partyStatus) {
        this.partyStatus = partyStatus;
    }

    public void setPartyType(String partyType) {
        this.partyType = partyType;
    }

    public void setPartySubType(String partySubType) {
        this.partySubType = partySubType;
    }

    public void setTownCity(String townCity) {
        this.townCity = townCity;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setBornEstablished(XMLGregorianCalendar bornEstablished) {
        this.bornEstablished = bornEstablished;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPartyId1(String partyId1) {
        this.partyId1 = partyId1;
    }

    public void setPartyId2(String partyId2) {
        this.partyId2 = partyId2;
    }

    public void setPartyId3(String partyId3) {
        this.partyId3 = partyId3;
    }

    public void setUserExtension(Object userExtension) {
        this.userExtension = userExtension;
    }

    public void setHostExtension(Object hostExtension) {
        this.hostExtension = hostExtension;
    }
}
