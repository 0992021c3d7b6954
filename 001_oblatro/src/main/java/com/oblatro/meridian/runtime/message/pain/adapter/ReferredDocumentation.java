/*
 * Describes a referred document as plain mutable properties, with no checks or derived values.
 * Every field is null until its setter is called.
 */
package com.oblatro.meridian.runtime.message.pain.adapter;

import java.util.Calendar;

/**
 * Document referred to by a mandate (ISO 20022 RfrdDoc): type (code or proprietary) and issuer, number, related date.
 */
public class ReferredDocumentation
{
    /**
     * The type can be a code or proprietary text, held in two separate fields, so a reader must
     * check each one for null.
     */
    private String typeCode;
    private String typeProprietary;
    private String issuer;
    private String number;
    /**
     * The getter and setter share the Calendar object itself, not a copy.
     */
    private Calendar relatedDate;

    public String getTypeCode()
    {
        return typeCode;
    }

    public void setTypeCode(String typeCode)
    {
        this.typeCode = typeCode;
    }

    public String getTypeProprietary()
    {
        return typeProprietary;
    }

    public void setTypeProprietary(String typeProprietary)
    {
        this.typeProprietary = typeProprietary;
    }

    public String getIssuer()
    {
        return issuer;
    }

    public void setIssuer(String issuer)
    {
        this.issuer = issuer;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public Calendar getRelatedDate()
    {
        return relatedDate;
    }

    public void setRelatedDate(Calendar relatedDate)
    {
        this.relatedDate = relatedDate;
    }
}
