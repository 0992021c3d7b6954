/*
 * Holds values for a mandate lookup as a query-by-example object: a numeric reference id, a string
 * mandate id, a node name and a browsing flag. Each setter stores its value as given with no
 * checks. Fields never set keep Java defaults: 0 for the reference id, null for both strings and
 * false for the flag.
 */
package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Mandate query by example
 */

public class QBEMandate extends AbstractQueryByExample {
    private long mandateRefId;
    private String mandateId;
    private String nodeName;
    private boolean justBrowsing;

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(final String nodeName) {
        this.nodeName = nodeName;
    }

    public boolean isJustBrowsing() {
        return justBrowsing;
    }

    public void setJustBrowsing(final boolean justBrowsing) {
        this.justBrowsing = justBrowsing;
    }

    public void setMandateRefId(final long mandateRefId) {
        this.mandateRefId = mandateRefId;
    }

    public long getMandateRefId() {
        return mandateRefId;
    }

    public String getMandateId() {
        return mandateId;
    }

    public void setMandateId(final String mandateId) {
        this.mandateId = mandateId;
    }
}
