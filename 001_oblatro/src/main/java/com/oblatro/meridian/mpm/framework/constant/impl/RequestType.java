/*
 * Defines the mandate request kinds, each carrying three strings exposed through RequestTypeEnum:
 * a type name, an external message type and an ISO20022-prefixed mandate type. Two static lookups
 * map an incoming string back to a constant by exact, case-sensitive match on either the type or
 * the external message type. Both fall back to UNKNOWN when nothing matches.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

import com.oblatro.meridian.mpm.framework.constant.RequestTypeEnum;

public enum RequestType implements RequestTypeEnum {

    MANDATE_INITIATION("MandateInitiation", "MPMMandateInitiation", "ISO20022_MPMMandateInitiation"),
    MANDATE_AMENDMENT("MandateAmendment", "MPMMandateAmendment", "ISO20022_MPMMandateAmendment"),
    MANDATE_CANCELLATION("MandateCancellation", "MPMMandateCancellation", "ISO20022_MPMMandateCancellation"),
    MANDATE_ACCEPTANCE("MandateAcceptance", "MPMMandateAcceptance", "ISO20022_MPMMandateAcceptance"),
    /**
     * UNKNOWN uses the no-argument constructor, so all three of its strings stay null and every
     * getter on it returns null.
     */
    UNKNOWN;

    private String requestType;
    private String externalMessageType;
    /**
     * Neither lookup method keys on this field; it is read only through getMeridianMandateType.
     */
    private String meridianMandateType;

    private RequestType() {}

    private RequestType(String requestType, String externalMessageType, String meridianMandateType) {
        this.requestType = requestType;
        this.externalMessageType = externalMessageType;
        this.meridianMandateType = meridianMandateType;
    }

    @Override
    public String getType() {
        return requestType;
    }

    @Override
    public String getExternalMessageType() {
        return externalMessageType;
    }

    @Override
    public String getMeridianMandateType() {
        return meridianMandateType;
    }

    /**
     * Each test calls equals on the constant's own non-null string, so a null or unmatched type
     * falls through to UNKNOWN. Matching is case-sensitive: MandateAmendment gives
     * MANDATE_AMENDMENT, but mandateamendment gives UNKNOWN.
     */
    public static RequestType getForType(String type) {
        if (MANDATE_INITIATION.getType().equals(type)) {
            return MANDATE_INITIATION;
        }
        if (MANDATE_AMENDMENT.getType().equals(type)) {
            return MANDATE_AMENDMENT;
        }
        if (MANDATE_CANCELLATION.getType().equals(type)) {
            return MANDATE_CANCELLATION;
        }
        if (MANDATE_ACCEPTANCE.getType().equals(type)) {
            return MANDATE_ACCEPTANCE;
        }
        return RequestType.UNKNOWN;
    }

    /**
     * Same shape as getForType but keyed on the external message type. MPMMandateCancellation
     * returns MANDATE_CANCELLATION, while MandateCancellation returns UNKNOWN here. UNKNOWN is
     * never used as the receiver, which matters because its external type is null.
     */
    public static RequestType getForExternalMessageType(String externalMessageType) {
        if (MANDATE_INITIATION.getExternalMessageType().equals(externalMessageType)) {
            return MANDATE_INITIATION;
        }
        if (MANDATE_AMENDMENT.getExternalMessageType().equals(externalMessageType)) {
            return MANDATE_AMENDMENT;
        }
        if (MANDATE_CANCELLATION.getExternalMessageType().equals(externalMessageType)) {
            return MANDATE_CANCELLATION;
        }
        if (MANDATE_ACCEPTANCE.getExternalMessageType().equals(externalMessageType)) {
            return MANDATE_ACCEPTANCE;
        }
        return RequestType.UNKNOWN;
    }
}
