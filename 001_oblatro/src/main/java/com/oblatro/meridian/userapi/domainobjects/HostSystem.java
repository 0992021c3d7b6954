/*
 * Holds a host type, host id and host group id. Static read and find look up the HostSystemDA bean
 * from AppContextManager and pass the query to it. The class defines no add, update or delete of
 * its own.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.HostSystemDA;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;

import java.util.Collection;

/**
 * Domain object class to represent data table HostSystem
 */
public class HostSystem extends AbstractDomainObject
{
    private String hostType;

    private String hostId;

    private long hostGroupId;

    /**
     * (non-Javadoc)
     * 
     * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#getDomainObjectIdentifier()
     */
    @Override
    public long getDomainObjectIdentifier()
    {
        // Returns the class name's hash, identical for all instances.
        return HostSystem.class.getName().hashCode();
    }

    public void setHostType( String hostType )
    {
        this.hostType = hostType;
    }

    public String getHostType()
    {
        return hostType;
    }

    public void setHostId( String hostId )
    {
        this.hostId = hostId;
    }

    public String getHostId()
    {
        return hostId;
    }

    public void setHostGroupId( long hostGroupId )
    {
        this.hostGroupId = hostGroupId;
    }

    public long getHostGroupId()
    {
        return hostGroupId;
    }

    public static DomainObject read( QueryByExample qbe )
    {
        // Returns the DA's result uncast, so callers cast to HostSystem themselves.
        return AppContextManager.getBean( HostSystemDA.class ).read( qbe );
    }

    @SuppressWarnings( "unchecked" )
    public static Collection<HostSystem> find( QueryByExample qbe )
    {
        // The cast is unchecked: the runtime does not verify element types, so a non-HostSystem
        // element fails only when a caller reads it as HostSystem.
        return (Collection<HostSystem>) AppContextManager.getBean( HostSystemDA.class ).find( qbe );
    }
}
