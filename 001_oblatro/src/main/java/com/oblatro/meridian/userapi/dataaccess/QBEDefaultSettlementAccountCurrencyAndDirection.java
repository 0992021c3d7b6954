package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link DefaultSettlementAccountDA} to select default settlement accounts by currency.
 */
public class QBEDefaultSettlementAccountCurrencyAndDirection extends AbstractQueryByExample {

    private String currency;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
