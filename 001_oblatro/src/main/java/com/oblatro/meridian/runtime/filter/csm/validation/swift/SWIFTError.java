package com.oblatro.meridian.runtime.filter.csm.validation.swift;

/**
 * A SWIFT validation error: short and long text, and whether it is a network validation rule (NVR) error, flagged when no short text is configured for the code.
 */
public class SWIFTError
{
    private String shortText;
    private String longText;
    private boolean nvr;

    public SWIFTError(String shortText, String longText, boolean nvr)
    {
        this.shortText = shortText;
        this.longText = longText;
        this.nvr = nvr;
    }

    public String getShortText()
    {
        return shortText;
    }

    public String getLongText()
    {
        return longText;
    }

    public boolean isNVR()
    {
        return nvr;
    }
}
