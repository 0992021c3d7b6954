package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link HostSystemDA} to select a host system by host id.
 */
public class QBEHostSystem extends AbstractQueryByExample {

    private String hostId;

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }
}
