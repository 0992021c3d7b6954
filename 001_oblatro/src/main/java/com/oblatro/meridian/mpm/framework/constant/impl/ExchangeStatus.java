/*
 * Gives each exchange processing state a display name through ExchangeStatusEnum. INPROGRESS is
 * the only label containing a space ("In Progress"), so it differs from its constant name beyond
 * case.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

import com.oblatro.meridian.mpm.framework.constant.ExchangeStatusEnum;

public enum ExchangeStatus implements ExchangeStatusEnum {
    PROCESSED("Processed"),
    UNPROCESSED("Unprocessed"),
    INPROGRESS("In Progress");

    private String name;

    ExchangeStatus(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
