/*
 * Query-by-example holder for an account-number regex entry, carrying a numeric id and a CSM name
 * that is normalised on entry.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBECSMAcNumberRegEx extends AbstractQueryByExample {
    /**
     * Defaults to 0 until set.
     */
    private long csmAcNumberRegExId;
    private String csmName;

    public void setCsmAcNumberRegExId(long csmAcNumberRegExId) {
        this.csmAcNumberRegExId = csmAcNumberRegExId;

    }

    public long getCsmAcNumberRegExId() {
        return csmAcNumberRegExId;
    }

    public String getCSMName() {
        return csmName;
    }

    public void setCSMName(String csmName) {
        // The name is passed through CSMNetwork.stringValueOfIgnoreCase, so getCSMName returns
        // that result, not the raw argument.
        this.csmName = CSMNetwork.stringValueOfIgnoreCase(csmName);
    }

}
