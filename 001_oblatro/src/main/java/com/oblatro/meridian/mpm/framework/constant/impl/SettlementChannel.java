/*
 * Lists the two settlement channels, RTGS and ACH, exposed through SettlementChannelEnum. Each
 * stored string equals its constant name, so getSettlementChannel() and name() return the same
 * text.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

import com.oblatro.meridian.mpm.framework.constant.SettlementChannelEnum;

public enum SettlementChannel implements SettlementChannelEnum {

    RTGS("RTGS"),

    ACH("ACH");

    private String settlementChannel;

    private SettlementChannel(String settlementChannel) {
        this.settlementChannel = settlementChannel;
    }

    @Override
    public String getSettlementChannel() {
        return settlementChannel;
    }
}
