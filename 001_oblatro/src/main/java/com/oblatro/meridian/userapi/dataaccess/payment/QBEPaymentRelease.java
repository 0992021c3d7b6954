package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query By Example object to find PaymentRelease objects.
 */
public class QBEPaymentRelease extends AbstractQueryByExample {

    /**
     * Attributes of this query.
     */
    private String network;
    /**
     * Each field stays null until its setter is called; the setters store the value as given.
     */
    private String hostId;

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
}
