package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example object used to return AppPropertyConfig objects.
 * 
 */
public class QBEAppPropertyConfigByPropertyName extends AbstractQueryByExample
{
    /** The name of the application attribute being matched. */
    private String propertyName;

    /** The host id being matched. */
    private String hostid;

    /** @return The name of the application attribute. */
    public String getPropertyName()
    {
        // A null property name is returned as is, without any check.
        return propertyName;
    }

    /** @param propertyName
     *            The name of the application attribute to match. */
    public void setPropertyName(String propertyName)
    {
        this.propertyName = propertyName;
    }

    /** @return The host id for the application attribute. */
    public String getHostid()
    {
        // Host id is a separate match field from the property name.
        return hostid;
    }

    /** @param hostid
     *            Host id. */
    public void setHostid(String hostid)
    {
        this.hostid = hostid;
    }
}
