/*
 * Holds one CSM name as the criterion for a message enrichment config query, keeping it in the
 * form CSMNetwork normalises it to.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBEMessageEnrichmentConfig extends AbstractQueryByExample {

    private String csmName;

    /**
     * Stores the CSM name as normalised by CSMNetwork, ignoring case.
     */
    public void setCsmName(String csm){
        this.csmName = CSMNetwork.stringValueOfIgnoreCase(csm);
    }

    /**
     * Returns the normalised value, not the raw string passed to the setter.
     */
    public String getCsmName() {
        return this.csmName;
    }
}
