package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link TransformationMappingDA} to select the transformation mappings of a host group.
 */
public class QBETransformationMappingByHostGroupId extends AbstractQueryByExample {

    private long hostGroupId;

    public long getHostGroupId() {
        return hostGroupId;
    }

    public void setHostGroupId(long hostGroupId) {
        this.hostGroupId = hostGroupId;
    }
}
