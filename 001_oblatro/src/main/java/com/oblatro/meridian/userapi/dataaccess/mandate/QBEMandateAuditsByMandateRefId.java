/*
 * Carries one mandate reference id as query-by-example criteria; until setMandateRefId is called
 * the getter returns 0, the default for a long.
 */
package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Mandate Audits By MandateRefId
 */
public class QBEMandateAuditsByMandateRefId extends AbstractQueryByExample {
    private long mandateRefId;

    public long getMandateRefId() {
        return mandateRefId;
    }

    public void setMandateRefId(final long mandateRefId) {
        this.mandateRefId = mandateRefId;
    }
}
