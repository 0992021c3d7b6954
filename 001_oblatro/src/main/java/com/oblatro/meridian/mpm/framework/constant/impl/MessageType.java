/*
 * Describes each supported message type by three strings: the meridian type, the short message
 * type, and an internal type. All three are exposed through MessageTypeEnum getters. MT192 and
 * MT292 share the meridian type "SWIFT_MTn92", so that value alone cannot identify one constant.
 * Every constant uses "P" as its internal type.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

import com.oblatro.meridian.mpm.framework.constant.MessageTypeEnum;

public enum MessageType implements MessageTypeEnum {
    MT103("SWIFT_MT103", "MT103", "P"),
    MT192("SWIFT_MTn92", "MT192", "P"),
    MT200("SWIFT_MT200", "MT200", "P"),
    MT202("SWIFT_MT202", "MT202", "P"),
    MT205("SWIFT_MT205", "MT205", "P"),
    MT210("SWIFT_MT210", "MT210", "P"),
    MT292("SWIFT_MTn92", "MT292", "P"),
    PAIN("Pain", "Pain", "P"),
    SWIFT_GENERIC("SWIFT_Generic", "SWIFT_Generic", "P");

    private String internalMsgType;
    private String msgType;
    private String meridianMsgType;

    /**
     * Arguments arrive in the order meridian type, message type, internal type, which differs from
     * the field order above. For example, MT103 stores meridianMsgType "SWIFT_MT103", msgType
     * "MT103" and internalMsgType "P".
     */
    private MessageType(String meridianMsgType, String msgType, String internalMsgType) {
        this.meridianMsgType = meridianMsgType;
        this.msgType = msgType;
        this.internalMsgType = internalMsgType;
    }

    @Override
    public String getMessageType() {
        return msgType;
    }

    @Override
    public String getMeridianMessageType() {
        return meridianMsgType;
    }

    @Override
    public String getInternalMessageType() {
        return internalMsgType;
    }
}
