package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link ErrorCodeDefinitionDA} to select error code definitions by network and message type, optionally host group, local instrument type and transaction type.
 */
public class QBEErrorCodeDefinition extends AbstractQueryByExample {

    private String network;
    private String messageType;
    private String hostGroup;
    private String localInstrumentType;
    private String transactionType;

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

    public String getHostGroup() {
        return hostGroup;
    }

    public void setHostGroup(String hostGroup) {
        this.hostGroup = hostGroup;
    }

    public String getLocalInstrumentType() {
        return localInstrumentType;
    }

    public void setLocalInstrumentType(String localInstrumentType) {
        this.localInstrumentType = localInstrumentType;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }
}
