/*
 * Holds example values for a payment release cut-off time query: host group, host, currency,
 * destination, network, message type, business category and customer. The strings start as null
 * and the two numeric ids start at 0 until they are set.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query By Example object to find PaymentReleaseCutOffTime objects.
 */
public class QBEPaymentReleaseCutOffTime extends AbstractQueryByExample {
    /**
     * These seven fields are protected, so subclasses and classes in this package can read them
     * directly; hostGroupId has only a setter in this class, so elsewhere it can be written but
     * not read.
     */
    protected long hostGroupId;
    protected String hostId;
    protected String currency;
    protected String destination;
    protected String network;
    protected String messageType;
    protected String businessCategory;
    /**
     * customerId is the only private field and has both accessors; as an int it reads 0 until
     * setCustomerId is called.
     */
    private int customerId;

    public String getHostId() {
        return hostId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDestination() {
        return destination;
    }

    public String getNetwork() {
        return network;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getBusinessCategory() {
        return businessCategory;
    }

    public void setHostGroupId(long hostGroupId) {
        this.hostGroupId = hostGroupId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setBusinessCategory(String businessCategory) {
        this.businessCategory = businessCategory;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

}
