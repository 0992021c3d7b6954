package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link MessageDA} to select messages of a queue by batch status, network and message type.
 */
public class QBEMessageByNetworkAndBatchStatus extends AbstractQueryByExample {

    private String queue;
    private String batchMessageStatus;
    private String network;
    private String meridianMessageType;

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public String getBatchMessageStatus() {
        return batchMessageStatus;
    }

    public void setBatchMessageStatus(String batchMessageStatus) {
        this.batchMessageStatus = batchMessageStatus;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getMeridianMessageType() {
        return meridianMessageType;
    }

    public void setMeridianMessageType(String meridianMessageType) {
        this.meridianMessageType = meridianMessageType;
    }
}
