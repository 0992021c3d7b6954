package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;
import java.math.BigDecimal;

/**
 * Query by example used by {@link LimitAmountDA} to select the lower/upper payment limits that an amount breaches for a network, currency, optional message type and optional host.
 */
public class QBEComplexLimitAmount extends AbstractQueryByExample {

    private String hostID;
    private String network;
    private String currency;
    private String messageType;
    private BigDecimal amount;

    public String getHostID() {
        return hostID;
    }

    public void setHostID(String hostID) {
        this.hostID = hostID;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
