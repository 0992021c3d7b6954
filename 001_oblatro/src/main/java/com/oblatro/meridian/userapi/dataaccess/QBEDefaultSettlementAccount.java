package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link DefaultSettlementAccountDA} to select default settlement accounts of a host.
 */
public class QBEDefaultSettlementAccount extends AbstractQueryByExample {

    private String hostId;

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }
}
