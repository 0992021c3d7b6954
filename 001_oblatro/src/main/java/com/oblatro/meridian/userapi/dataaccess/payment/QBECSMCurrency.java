/*
 * Query-by-example holder for a CSM-currency entry: a numeric id, a CSM name normalised through
 * CSMNetwork.stringValueOfIgnoreCase, and a currency code kept as given.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBECSMCurrency extends AbstractQueryByExample {
    /**
     * Defaults to 0 until set.
     */
    private long csmCurrencyId;
    private String csmName;
    private String currencyIsocode;

    public long getCsmCurrencyId() {
        return csmCurrencyId;
    }

    public void setCsmCurrencyId(long csmCurrencyId) {
        this.csmCurrencyId = csmCurrencyId;
    }

    public String getCsmName() {
        return csmName;
    }

    public void setCsmName(String csmName) {
        this.csmName = CSMNetwork.stringValueOfIgnoreCase(csmName);
    }

    public String getCurrencyIsocode() {
        return currencyIsocode;
    }

    public void setCurrencyIsocode(String currencyIsocode) {
        // Stored unchanged, unlike the CSM name.
        this.currencyIsocode = currencyIsocode;
    }

}
