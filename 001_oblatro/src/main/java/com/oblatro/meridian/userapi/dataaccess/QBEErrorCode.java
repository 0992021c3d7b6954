package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example object used to return ErrorCode objects.
 * 
 */
public class QBEErrorCode extends QBEErrorCodeByLocalInstrumentType
{
    /** The errorcode being matched. */
    private String errorCode;

    /**
     * Shortname of errorcode being matched.
     */
    private String shortName;

    /**
     * narrative of errorcode being matched.
     */
    private String narrative;

    /** Host group ID for error code being matched. */
    private long hostGroupId;

    /**
     * Gets the error code.
     * 
     * @return the errorCode
     */
    public String getErrorCode()
    {
        return errorCode;
    }

    /**
     * Sets the error code.
     * 
     * @param errorCode
     *            the errorCode to set
     */
    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    /**
     * This specifies the shortname of the Error code.
     * 
     * @return the shortName
     */
    public String getShortName()
    {
        return shortName;
    }

    /**
     * This specifies reset the short name of the error code.
     * 
     * @param shortName
     *            the shortName to set
     */
    public void setShortName(String shortName)
    {
        this.shortName = shortName;
    }

    /**
     * This specifies the narrative of the error code.
     * 
     * @return the narrative
     */
    public String getNarrative()
    {
        return narrative;
    }

    /**
     * This specifies reset the narrative of the error code.
     * 
     * @param narrative
     *            the narrative to set
     */
    public void setNarrative(String narrative)
    {
        this.narrative = narrative;
    }

    /**
     * This specifies the host Group id of the Error code.
     * 
     * @return the hostGroupId
     */
    public long getHostGroupId()
    {
        return hostGroupId;
    }

    /**
     * This specifies reset the Host group Id of the error code.
     * 
     * @param hostGroupId
     *            the hostGroupId to set
     */
    public void setHostGroupId(long hostGroupId)
    {
        this.hostGroupId = hostGroupId;
    }

    /**
     * Returns false only when hostGroupId is 0 and both messageType and localInstrumentType are
     * null. Network is not among the optional fields.
     */
    public boolean areOptionalFieldSet()
    {
        if (hostGroupId == 0 && messageType == null && localInstrumentType == null)
        {
            return false;
        }
        return true;
    }

    public String[] getAllQBEErrorCodeValues()
    {
        // Element order matters to consumers: error code, network, short name, narrative, host
        // group id, message type, local instrument type. hostGroupId always appears as text, for
        // example "0", while the other elements may be null.
        String[] allErrorCodeValues =
        { errorCode, network, shortName, narrative, String.valueOf(hostGroupId), messageType,
                localInstrumentType };
        return allErrorCodeValues;
    }

    public String[] getAllOptionalQBEErrorCodeValues()
    {
        // Element order is host group id, message type, local instrument type. This is the same
        // trio tested by areOptionalFieldSet.
        String[] allOptionalErrorCodeValues =
        { String.valueOf(hostGroupId), messageType, localInstrumentType };
        return allOptionalErrorCodeValues;
    }

    public String[] getAllMandatoryQBEErrorCodeValues()
    {
        // Element order is error code, network, short name, narrative, and any element may be
        // null.
        String[] allMandatoryErrorCodeValues =
        { errorCode, network, shortName, narrative };
        return allMandatoryErrorCodeValues;
    }
}
