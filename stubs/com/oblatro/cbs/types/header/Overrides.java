/*
 * Stand-in for the core-banking web-service type com.oblatro.cbs.types.header.Overrides (the
 * overrides part of a request header), which no registry serves. A plain JAXB bean that the
 * clients and the stand-in service com.trapedza.bankfusion.webservices.standin.CoreBankingStandIn
 * both bind.
 */
package com.oblatro.cbs.types.header;

import com.oblatro.cbs.types.AuthCodes;
import com.oblatro.cbs.types.EventCodes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Overrides {
    private boolean forcePost;
    private List<AuthCodes> authCodes;
    private List<EventCodes> eventCodes;
    private boolean authRequired;

    public void setForcePost(boolean forcePost) {
        this.forcePost = forcePost;
    }

    public List<AuthCodes> getAuthCodes() {
        if (authCodes == null) {
            authCodes = new ArrayList<AuthCodes>();
        }
        return authCodes;
    }

    public List<EventCodes> getEventCodes() {
        if (eventCodes == null) {
            eventCodes = new ArrayList<EventCodes>();
        }
        return eventCodes;
    }

    public void setAuthRequired(boolean authRequired) {
        this.authRequired = authRequired;
    }
}
