/*
 * Query-by-example holder pairing an event code, kept as given, with a CSM name normalised on
 * entry.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBECSMChargeableEvents extends AbstractQueryByExample {
    private String eventCode;
    private String csmName;

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;

    }

    public String getEventCode() {
        return eventCode;
    }

    public String getCsmName() {
        return csmName;
    }

    public void setCsmName(String csmName) {
        // The stored value is the result of CSMNetwork.stringValueOfIgnoreCase, so getCsmName may
        // differ from the string passed in.
        this.csmName = CSMNetwork.stringValueOfIgnoreCase(csmName);
    }

}
