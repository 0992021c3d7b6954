package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link FeatureDetailDA} to select a switchable feature of a host.
 */
public class QBEFeatureDetail extends AbstractQueryByExample {

    private String featureReference;
    private String hostId;

    public String getFeatureReference() {
        return featureReference;
    }

    public void setFeatureReference(String featureReference) {
        this.featureReference = featureReference;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }
}
