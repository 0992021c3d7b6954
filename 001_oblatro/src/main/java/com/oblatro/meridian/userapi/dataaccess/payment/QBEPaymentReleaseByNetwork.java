package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query By Example object to find PaymentRelease objects.
 */
public class QBEPaymentReleaseByNetwork extends AbstractQueryByExample {
    /**
     * Attributes of this query.
     */
    private String network;
    /**
     * Same criteria as QBEPaymentRelease plus messageType; each one stays null until it is set.
     */
    private String hostId;
    private String messageType;

    /**
     * Global getter.
     * @return the network
     */
    public String getNetwork() {
        return network;
    }

    /**
     * Global setter.
     */
    public void setNetwork(String network) {
        this.network = network;
    }

    /**
     * Global getter.
     * @return the hostId
     */
    public String getHostId() {
        return hostId;
    }

    /**
     * Global setter.
     */
    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    /**
     * Global getter.
     * @return the messageType
     */
    public String getMessageType() {
        return messageType;
    }

    /**
     * Global setter.
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
