/*
 * Query-by-example holder for a CSM-country entry, carrying a numeric id and a CSM name normalised
 * on entry.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBECSMCountry extends AbstractQueryByExample {
    /**
     * Defaults to 0 until set.
     */
    private long csmCountryId;
    private String csmName;

    public void setCsmCountryId(long csmCountryId) {
        this.csmCountryId = csmCountryId;

    }

    public long getCsmCountryId() {
        return csmCountryId;
    }

    public String getCSMName() {
        return csmName;
    }

    public void setCSMName(String csmName) {
        // getCSMName returns the normalised value, not the raw argument.
        this.csmName = CSMNetwork.stringValueOfIgnoreCase(csmName);
    }

}
