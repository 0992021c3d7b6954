/*
 * Carries the transaction reference, host id and original transaction id for an unpaired-message
 * alert. The message, alert type and external message type are set through the AlertInfo setters.
 */
package com.oblatro.meridian.runtime.alerts;

public class UnpairedMessageAlertInfo extends AlertInfo {
    private String trno;
    private String hostId;
    private String originalTransactionId;

    public UnpairedMessageAlertInfo() {
    }

    public String getTrno() {
        return trno;
    }

    public void setTrno(String trno) {
        this.trno = trno;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getOriginalTransactionId() {
        return originalTransactionId;
    }

    public void setOriginalTransactionId(String originalTransactionId) {
        this.originalTransactionId = originalTransactionId;
    }
}
