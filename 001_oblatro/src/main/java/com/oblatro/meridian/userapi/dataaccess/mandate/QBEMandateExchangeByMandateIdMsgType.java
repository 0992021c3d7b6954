/*
 * Holds a string mandate id and the string passed to setMeridianMandateType as lookup criteria;
 * both are plain fields with no checks, so either reads back null until its setter runs.
 */
package com.oblatro.meridian.userapi.dataaccess.mandate;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Mandate Exchange By Mandate Id And Meridian Mandate Type
 */
public class QBEMandateExchangeByMandateIdMsgType extends AbstractQueryByExample {
    private String mandateId;
    private String meridianMandateType;

    public String getMandateId() {
        return mandateId;
    }

    public void setMandateId(final String mandateId) {
        this.mandateId = mandateId;
    }

    public String getMeridianMandateType() {
        return meridianMandateType;
    }

    public void setMeridianMandateType(final String meridianMandateType) {
        this.meridianMandateType = meridianMandateType;
    }
}
