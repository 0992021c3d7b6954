/*
 * Stand-in for the core-banking web-service type com.oblatro.cbs.types.AccountSearch (the criteria
 * of an account search; an empty criterion does not filter), which no registry serves. A plain
 * JAXB bean that the clients and the stand-in service
 * com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both bind.
 */
package com.oblatro.cbs.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class AccountSearch {
    private String customerId;
    private String accountId;
    private String accountName;
    private String branch;
    private Object userExtension;
    private Object hostExtension;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setUserExtension(Object userExtension) {
        this.userExtension = userExtension;
    }

    public void setHostExtension(Object hostExtension) {
        this.hostExtension = hostExtension;
    }
}
