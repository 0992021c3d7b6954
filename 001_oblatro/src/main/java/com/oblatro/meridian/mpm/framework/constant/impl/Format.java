/*
 * Lists the message format families with their format names, read through FormatEnum. contains
 * tests whether a string is one of those names.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

import com.oblatro.meridian.mpm.framework.constant.FormatEnum;

public enum Format implements FormatEnum {
    DELIMITED("StandardDelimited"),
    FIXED("StandardFixed"),
    SWIFT("StandardSWIFT"),
    XML("StandardXML"),
    KEYFIELDLIST("StandardKeyFieldList"),
    BACS("StandardBACS"),
    ISO8583("StandardISO8583"),
    FIXEDBLANKPAD("FixedBlankPad"),
    COMMADELIMITED("CommaDelimited"),
    COLONDELIMITED("ColonDelimited"),
    CENSOREDSWIFT("CensoredSWIFT");

    private String formatName;

    Format(String formatName) {
        this.formatName = formatName;
    }

    @Override
    public String getFormatName() {
        return formatName;
    }

    /**
     * The match is exact and case-sensitive against format names, not constant names. For example,
     * "StandardXML" returns true, while "XML" or "standardxml" returns false. A null argument
     * returns false, because equals(null) is false.
     */
    public static boolean contains(String messageFormat) {
        for (Format f : values()) {
            if (f.getFormatName().equals(messageFormat)) {
                return true;
            }
        }

        return false;
    }
}
