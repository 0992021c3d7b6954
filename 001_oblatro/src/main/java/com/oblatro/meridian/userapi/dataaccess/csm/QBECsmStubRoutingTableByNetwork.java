package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query by example used by {@link CsmStubRoutingTableDA} to select the CSM stub routing entries of a network.
 */
public class QBECsmStubRoutingTableByNetwork extends AbstractQueryByExample {

    private String network;

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }
}
