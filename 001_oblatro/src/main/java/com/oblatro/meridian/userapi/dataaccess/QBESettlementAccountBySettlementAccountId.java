package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link SettlementAccountDA} to select a settlement account by its id.
 */
public class QBESettlementAccountBySettlementAccountId extends AbstractQueryByExample {

    private String settlementAccountId;

    public String getSettlementAccountId() {
        return settlementAccountId;
    }

    public void setSettlementAccountId(String settlementAccountId) {
        this.settlementAccountId = settlementAccountId;
    }
}
