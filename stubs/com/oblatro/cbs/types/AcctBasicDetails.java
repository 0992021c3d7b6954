/*
 * Stand-in for the core-banking web-service type com.oblatro.cbs.types.AcctBasicDetails (the basic
 * details of an account), which no registry serves. A plain JAXB bean that the clients and the
 * stand-in service com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both bind.
 */
package com.oblatro.cbs.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class AcctBasicDetails {
    private String accountName;
    private AccountKeys accountKeys;
    private String hostBranchCode;
    private CustomerShortDetails customerShortDetails;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public AccountKeys getAccountKeys() {
        return accountKeys;
    }

    public void setAccountKeys(AccountKeys accountKeys) {
        this.accountKeys = accountKeys;
    }

    public String getHostBranchCode() {
        return hostBranchCode;
    }

    public void setHostBranchCode(String hostBranchCode) {
        this.hostBranchCode = hostBranchCode;
    }

    public CustomerShortDetails getCustomerShortDetails() {
        return customerShortDetails;
    }

    public void setCustomerShortDetails(CustomerShortDetails customerShortDetails) {
        this.customerShortDetails = customerShortDetails;
    }
}
