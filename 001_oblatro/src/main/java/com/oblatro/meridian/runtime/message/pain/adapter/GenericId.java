/*
 * Carries one generic identification as four separate string properties with no checks. The scheme
 * can be given as a code, a proprietary name, both or neither, because setting one does not clear
 * the other.
 */
package com.oblatro.meridian.runtime.message.pain.adapter;

/**
 * Generic identification (ISO 20022 Othr): id with scheme name (code or proprietary) and issuer.
 */
public class GenericId
{
    private String id;
    /**
     * A reader should check both scheme fields, since either one may be null.
     */
    private String schemeNameCode;
    private String schemeNameProprietary;
    private String issr;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getSchemeNameCode()
    {
        return schemeNameCode;
    }

    public void setSchemeNameCode(String schemeNameCode)
    {
        this.schemeNameCode = schemeNameCode;
    }

    public String getSchemeNameProprietary()
    {
        return schemeNameProprietary;
    }

    public void setSchemeNameProprietary(String schemeNameProprietary)
    {
        this.schemeNameProprietary = schemeNameProprietary;
    }

    public String getIssr()
    {
        return issr;
    }

    public void setIssr(String issr)
    {
        this.issr = issr;
    }
}
