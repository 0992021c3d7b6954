package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query by example used by {@link AuthorisationConfigDA} to select authorisation configuration by network and message type.
 */
public class QBEAuthorisationConfigByMessageType extends AbstractQueryByExample {

    private String network;
    private String messageType;

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
