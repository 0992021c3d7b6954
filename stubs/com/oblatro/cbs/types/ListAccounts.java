/*
 * Stand-in for the core-banking web-service type com.oblatro.cbs.types.ListAccounts (the accounts
 * found by an account search), which no registry serves. A plain JAXB bean that the clients and
 * the stand-in service com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both bind.
 */
package com.oblatro.cbs.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ListAccounts {
    private List<ListAccountDetails> listAccountDetails;

    public List<ListAccountDetails> getListAccountDetails() {
        if (listAccountDetails == null) {
            listAccountDetails = new ArrayList<ListAccountDetails>();
        }
        return listAccountDetails;
    }
}
