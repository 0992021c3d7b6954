package com.oblatro.meridian.userapi.dataaccess;

import java.util.Date;
import java.util.List;

/**
 * Query by example used by {@link MessageDA} to select messages of a queue and network, of the given external message types, whose resend timed out between two times and that were resent fewer than the maximum times.
 */
public class QbeMessagesResendTimeout extends AbstractQueryByExample {

    private String queue;
    private Date fromTime;
    private Date toTime;
    private List<String> externalMessageTypes;
    private int maxResendCount;
    private String network;

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public Date getFromTime() {
        return fromTime;
    }

    public void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }

    public Date getToTime() {
        return toTime;
    }

    public void setToTime(Date toTime) {
        this.toTime = toTime;
    }

    public List<String> getExternalMessageTypes() {
        return externalMessageTypes;
    }

    public void setExternalMessageTypes(List<String> externalMessageTypes) {
        this.externalMessageTypes = externalMessageTypes;
    }

    public int getMaxResendCount() {
        return maxResendCount;
    }

    public void setMaxResendCount(int maxResendCount) {
        this.maxResendCount = maxResendCount;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }
}
