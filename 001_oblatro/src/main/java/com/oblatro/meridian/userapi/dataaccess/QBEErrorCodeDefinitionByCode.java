package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link ErrorCodeDefinitionDA} to select an error code definition by code, network and message type, optionally local instrument type and transaction type.
 */
public class QBEErrorCodeDefinitionByCode extends AbstractQueryByExample {

    private String errorCode;
    private String network;
    private String messageType;
    private String localInstrumentType;
    private String transactionType;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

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
