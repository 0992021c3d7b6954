/*
 * Plain holder of selection values for posting configurations. PostingMethodCriteria has
 * predicates only for direction and message type, and none for hostId or network.
 */
package com.oblatro.meridian.runtime.criteria;

public class PostingMethodCriteriaImpl implements PostingMethodCriteria {

    /**
     * With unmatchedDirection, an entry equal to Direction.BOTH matches any direction. That check
     * is exact: it neither trims nor ignores case.
     */
    private String direction;
    private String meridianMessageType;
    private String hostId;
    private String network;

    public String getDirection() {
        return direction;
    }

    public void setDirection(final String direction) {
        this.direction = direction;
    }

    public String getMeridianMessageType() {
        return meridianMessageType;
    }

    public void setMeridianMessageType(final String meridianMessageType) {
        this.meridianMessageType = meridianMessageType;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(final String hostId) {
        this.hostId = hostId;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(final String network) {
        this.network = network;
    }
}
