/*
 * Adds a MandateCollectionStatus to the inherited mandate reference id, so one object carries both
 * the id and the status; the status stays null until setMandateCollectionStatus is called.
 */
package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionStatus;

/**
 * Mandate Collection History By Status
 */

public class QBEMandateCollectionHistoryByStatus extends QBEMandateCollectionHistory {
    private MandateCollectionStatus mandateCollectionStatus;

    public MandateCollectionStatus getMandateCollectionStatus() {
        return mandateCollectionStatus;
    }

    public void setMandateCollectionStatus(final MandateCollectionStatus mandateCollectionStatus) {
        this.mandateCollectionStatus = mandateCollectionStatus;
    }
}
