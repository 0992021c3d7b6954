package com.oblatro.meridian.mpm.framework.constant.impl;

/**
 * ISO 20022 charge bearer codes (ChargeBearerType1Code): who pays the charges of a payment.
 */
public enum ChargeBearer {

    /** All charges are borne by the debtor. */
    DEBT("DEBT"),
    /** All charges are borne by the creditor. */
    CRED("CRED"),
    /** Each party bears the charges of its own agent. */
    SHAR("SHAR"),
    /** Charges follow the rules of the service level or scheme. */
    SLEV("SLEV");

    private String name;

    ChargeBearer(String name) {
        this.name = name;
    }

    /** The code as written in messages. */
    public String getName() {
        return name;
    }
}
