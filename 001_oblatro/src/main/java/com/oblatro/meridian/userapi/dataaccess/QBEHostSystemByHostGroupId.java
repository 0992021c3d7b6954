package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link HostSystemDA} to select the host systems of a host group.
 */
public class QBEHostSystemByHostGroupId extends AbstractQueryByExample {

    private Long hostGroupId;

    public Long getHostGroupId() {
        return hostGroupId;
    }

    public void setHostGroupId(Long hostGroupId) {
        this.hostGroupId = hostGroupId;
    }
}
