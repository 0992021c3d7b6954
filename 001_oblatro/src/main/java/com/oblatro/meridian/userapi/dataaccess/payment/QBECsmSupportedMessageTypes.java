/*
 * Query-by-example holder pairing a message type, stored as given, with a CSM name normalised
 * through CSMNetwork.stringValueOfIgnoreCase.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBECsmSupportedMessageTypes extends AbstractQueryByExample {
    private String messagetype;
    private String csmName;

    public void setMessagetype(String messagetype) {
        this.messagetype = messagetype;

    }

    public String getMessagetype() {
        return messagetype;
    }

    public String getCSMName() {
        return csmName;
    }

    public void setCSMName(String csmName) {
        // getCSMName returns this normalised value, not the raw argument.
        this.csmName = CSMNetwork.stringValueOfIgnoreCase(csmName);
    }

}
