/*
 * Stand-in for the core-banking web-service type com.oblatro.cbs.types.ListAccountDetails (one
 * account found by an account search), which no registry serves. A plain JAXB bean that the
 * clients and the stand-in service com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn
 * both bind.
 */
package com.oblatro.cbs.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ListAccountDetails {
    private AccountInfo accountInfo;

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }
}
