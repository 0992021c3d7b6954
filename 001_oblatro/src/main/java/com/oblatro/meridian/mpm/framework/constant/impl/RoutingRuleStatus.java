/*
 * Maps a routing rule's active state to the single-letter flag Y or N returned by getStatus; no
 * reverse lookup exists.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

public enum RoutingRuleStatus {
    ACTIVE("Y"),
    INACTIVE("N");

    private String status;

    private RoutingRuleStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
