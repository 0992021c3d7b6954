package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query By Example object to find LimitAmount objects given CSM name, message type and local instrument
 */
public class QBELimitAmountByLocalInstrumentType extends AbstractQueryByExample  {

    /**
     * The class comment calls this the CSM name, but the field and its accessors are named
     * network.
     */
    private String network;
    private String messageType;
    /**
     * All three criteria stay null until they are set; no setter checks or trims its value.
     */
    private String localInstrumentType;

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

    /**
     * Global getter.
     * @return the localInstrumentType
     */
    public String getLocalInstrumentType() {
        return localInstrumentType;
    }

    /**
     * Global setter.
     */
    public void setLocalInstrumentType(String localInstrumentType) {
        this.localInstrumentType = localInstrumentType;
    }
}
