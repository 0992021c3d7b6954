/*
 * Query-by-example holder with only a CSM name, which the setter passes through
 * CSMNetwork.stringValueOfIgnoreCase before storing.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBECSMChargeableEventsByCSMName extends AbstractQueryByExample {

    private String csmName;

    public String getCsmName() {
        return csmName;
    }

    public void setCsmName(String csmName) {
        this.csmName = CSMNetwork.stringValueOfIgnoreCase(csmName);
    }

}
