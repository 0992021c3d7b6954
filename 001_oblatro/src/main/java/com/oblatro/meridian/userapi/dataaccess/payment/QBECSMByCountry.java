/*
 * Query-by-example holder carrying a single country code string, stored unchanged.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBECSMByCountry extends AbstractQueryByExample {

    private String isoCountryCode;

    /**
     * @return the isoCountryCode
     */
    public String getIsoCountryCode() {
        // Returns null until setIsoCountryCode is called.
        return isoCountryCode;
    }

    /**
     * @param isoCountryCode
     *            the isoCountryCode to set
     */
    public void setIsoCountryCode(String isoCountryCode) {
        this.isoCountryCode = isoCountryCode;
    }

}
