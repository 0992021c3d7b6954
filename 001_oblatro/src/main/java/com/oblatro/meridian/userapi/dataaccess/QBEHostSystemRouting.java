package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link HostSystemRoutingDA} to select the host routing of a BIC.
 */
public class QBEHostSystemRouting extends AbstractQueryByExample {

    private String bic;

    public String getBIC() {
        return bic;
    }

    public void setBIC(String bic) {
        this.bic = bic;
    }
}
