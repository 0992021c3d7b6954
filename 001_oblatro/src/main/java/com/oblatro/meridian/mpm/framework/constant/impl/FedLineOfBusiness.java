/*
 * Names the Fed lines of business. toString returns the camel-case label, so string concatenation
 * yields, for example, "FedDrawDown", while name() still gives FED_DRAWDOWN.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

public enum FedLineOfBusiness {

    FED_REQUEST_FOR_REVERSAL("FedRequestForReversal"),
    FED_DRAWDOWN("FedDrawDown"),
    FED_SERVICE_MESSAGE("FedServiceMessage");

    private String lineOfBusiness;

    private FedLineOfBusiness(String lineOfBusiness) {
        this.lineOfBusiness = lineOfBusiness;
    }

    @Override
    public String toString() {
        return lineOfBusiness;
    }

}
