/*
 * Stand-in for the core-banking web-service type
 * com.trapedza.bankfusion.webservices.Authentication (the credentials carried in the generic SOAP
 * header), which no registry serves. A plain JAXB bean that the clients and the stand-in service
 * com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn both bind.
 */
package com.trapedza.bankfusion.webservices;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Authentication {
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
