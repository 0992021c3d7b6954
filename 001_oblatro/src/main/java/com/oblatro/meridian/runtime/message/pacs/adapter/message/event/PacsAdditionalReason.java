package com.oblatro.meridian.runtime.message.pacs.adapter.message.event;

/**
 * Additional reason (code and text) of a pacs event, as kept in the event's list of additional reasons.
 */
public class PacsAdditionalReason
{
    private String code;
    private String reason;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getReason()
    {
        return reason;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }
}
