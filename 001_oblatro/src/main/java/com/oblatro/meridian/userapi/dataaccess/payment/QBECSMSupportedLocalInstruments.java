/*
 * Query-by-example holder for supported local instruments: an instrument and a message type kept
 * as given, plus a CSM name normalised on entry.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

public class QBECSMSupportedLocalInstruments extends AbstractQueryByExample {
    private String localInstrument;
    private String csmName;
    private String messageType;

    public void setLocalInstrument(String localInstrument) {
        this.localInstrument = localInstrument;

    }

    public String getLocalInstrument() {
        return localInstrument;
    }

    public String getCsmName() {
        return csmName;
    }

    public void setCsmName(String csmName) {
        // The name is passed through CSMNetwork.stringValueOfIgnoreCase, so getCsmName returns
        // that result.
        this.csmName = CSMNetwork.stringValueOfIgnoreCase(csmName);
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }


}
