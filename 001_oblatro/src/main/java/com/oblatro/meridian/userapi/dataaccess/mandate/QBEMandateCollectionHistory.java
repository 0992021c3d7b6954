/*
 * Holds the mandate reference id for a collection history lookup and is the base that
 * QBEMandateCollectionHistoryByStatus extends; if it is never set, the id is 0.
 */
package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Mandate Collection History
 */

public class QBEMandateCollectionHistory extends AbstractQueryByExample {
    private long mandateRefId;

    public long getMandateRefId() {
        return mandateRefId;
    }

    public void setMandateRefId(final long mandateRefId) {
        this.mandateRefId = mandateRefId;
    }
}
