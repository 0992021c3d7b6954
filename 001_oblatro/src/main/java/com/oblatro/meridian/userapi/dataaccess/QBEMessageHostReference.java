package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link MessageDA} to select a message by its host reference.
 */
public class QBEMessageHostReference extends AbstractQueryByExample {

    private String hostReference;

    public String getHostReference() {
        return hostReference;
    }

    public void setHostReference(String hostReference) {
        this.hostReference = hostReference;
    }
}
