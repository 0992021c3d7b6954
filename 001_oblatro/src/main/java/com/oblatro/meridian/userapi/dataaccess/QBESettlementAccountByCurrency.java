package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link SettlementAccountDA} to select settlement accounts by currency.
 */
public class QBESettlementAccountByCurrency extends AbstractQueryByExample {

    private String currency;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
