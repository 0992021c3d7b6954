package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link ErrorCodeDefinitionDA} to select an error code definition by code, network and message type.
 */
public class QBEErrorCodeDefByCodeNetworkMsgType extends AbstractQueryByExample {

    private String errorCode;
    private String network;
    private String messageType;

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
}
