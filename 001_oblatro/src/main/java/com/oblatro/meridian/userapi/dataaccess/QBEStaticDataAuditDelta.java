package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link StaticDataAuditDeltaDA} to select the deltas of one static data audit row.
 */
public class QBEStaticDataAuditDelta extends AbstractQueryByExample {

    private long staticDataAuditId;

    public long getStaticDataAuditId() {
        return staticDataAuditId;
    }

    public void setStaticDataAuditId(long staticDataAuditId) {
        this.staticDataAuditId = staticDataAuditId;
    }
}
