package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query by example used by {@link ShadowAccountDA} to select a shadow account by account number, or by currency, holding bank BIC and host.
 */
public class QBEShadowAccount extends AbstractQueryByExample {

    private String accountNumber;
    private String currency;
    private String holdingBankBIC;
    private String hostId;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getHoldingBankBIC() {
        return holdingBankBIC;
    }

    public void setHoldingBankBIC(String holdingBankBIC) {
        this.holdingBankBIC = holdingBankBIC;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }
}
