package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link TransformationMappingDA} to select transformation mappings by host group, source message type, enabled flag and network.
 */
public class QBESelectTransformationMapping extends AbstractQueryByExample {

    private long hostGroupId;
    private String sourceMessageType;
    private boolean enabled;
    private String network;

    public long getHostGroupId() {
        return hostGroupId;
    }

    public void setHostGroupId(long hostGroupId) {
        this.hostGroupId = hostGroupId;
    }

    public String getSourceMessageType() {
        return sourceMessageType;
    }

    public void setSourceMessageType(String sourceMessageType) {
        this.sourceMessageType = sourceMessageType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }
}
