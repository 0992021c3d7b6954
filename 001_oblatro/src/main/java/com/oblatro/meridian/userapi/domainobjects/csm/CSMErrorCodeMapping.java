/*
 * Holds one mapping between a csmerrorcode and an mpmerrorcode for a host and network, and
 * persists it through CSMErrorCodeMappingDA. Lookups go through the static read and find methods
 * with a query-by-example. add, delete and update pass this object to the DA, which is fetched
 * from AppContextManager on every call. Identity for equals and hashCode is the four string
 * attributes only, not the inherited id, so two rows with the same values but different ids count
 * as equal.
 */
package com.oblatro.meridian.userapi.domainobjects.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.csm.CSMErrorCodeMappingDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class CSMErrorCodeMapping extends AbstractDomainObject
{
    private static final Logger logger = Logger.getLogger(CSMErrorCodeMapping.class);

    /**
     * Attribute
    */
    private String hostid;

    /**
     * Attribute
    */
    private String mpmerrorcode;

    /**
     * Attribute
    */
    private String csmerrorcode;

    /**
     * Attribute
    */
    private String network;

    /**
     * Hash of the class name, the same for every CSMErrorCodeMapping, so it tags the type rather
     * than a row.
     */
    @Override
    public long getDomainObjectIdentifier()
    {
        return CSMErrorCodeMapping.class.getName().hashCode();
    }

    /**
     * @param hostid
     * The new value for hostid
     */
    public void setHostid(String hostid)
    {
        this.hostid = hostid;
    }

    /**
     * @return the value of hostid
     */
    public String getHostid()
    {
        return hostid;
    }

    /**
     * @param mpmerrorcode
     * The new value for mpmerrorcode
     */
    public void setMpmerrorcode(String mpmerrorcode)
    {
        this.mpmerrorcode = mpmerrorcode;
    }

    /**
     * @return the value of mpmerrorcode
     */
    public String getMpmerrorcode()
    {
        return mpmerrorcode;
    }

    /**
     * @param csmerrorcode
     * The new value for csmerrorcode
     */
    public void setCsmerrorcode(String csmerrorcode)
    {
        this.csmerrorcode = csmerrorcode;
    }

    /**
     * @return the value of csmerrorcode
     */
    public String getCsmerrorcode()
    {
        return csmerrorcode;
    }

    /**
     * @param network
     * The new value for network
     */
    public void setNetwork(String network)
    {
        this.network = network;
    }

    /**
     * @return the value of network
     */
    public String getNetwork()
    {
        return network;
    }

    public static CSMErrorCodeMapping read(QueryByExample qbe)
    {
        // Casts the DA result; an object of another type throws ClassCastException, and null is
        // returned as null.
        return (CSMErrorCodeMapping) AppContextManager.getBean(CSMErrorCodeMappingDA.class).read(qbe);
    }

    public static Collection<? extends DomainObject> find(QueryByExample qbe)
    {
        // Passes the DA's collection straight through; its elements still need casting by the
        // caller.
        return AppContextManager.getBean(CSMErrorCodeMappingDA.class).find(qbe);
    }

    @Override
    public long add()
    {
        // Returns the DA's long result for the insert unchanged.
        return AppContextManager.getBean(CSMErrorCodeMappingDA.class).add(this);
    }

    @Override
    public boolean delete()
    {
        return AppContextManager.getBean(CSMErrorCodeMappingDA.class).delete(this);
    }

    @Override
    public int update()
    {
        // Returns the DA's int result without checking it.
        return AppContextManager.getBean(CSMErrorCodeMappingDA.class).update(this);
    }

    /**
     * Lists the four attributes under the label CsmerrorcodeMapping, without the id; nulls print
     * as the word null.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("CsmerrorcodeMapping[ \n");
        if (getHostid() != null) {
            builder.append("Hostid= " + getHostid() + "\n");
        } else {
            builder.append("Hostid= null\n");
        }
        if (getMpmerrorcode() != null) {
            builder.append("Mpmerrorcode= " + getMpmerrorcode() + "\n");
        } else {
            builder.append("Mpmerrorcode= null\n");
        }
        if (getCsmerrorcode() != null) {
            builder.append("Csmerrorcode= " + getCsmerrorcode() + "\n");
        } else {
            builder.append("Csmerrorcode= null\n");
        }
        if (getNetwork() != null) {
            builder.append("Network= " + getNetwork() + "\n");
        } else {
            builder.append("Network= null\n");
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Folds csmerrorcode, hostid, mpmerrorcode and network into the result with multiplier 31 and
     * 0 for null; with all four null it is 31 to the fourth power, 923521. It uses the same fields
     * as equals, so equal objects share a hash.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((csmerrorcode == null) ? 0 : csmerrorcode.hashCode());
        result = prime * result + ((hostid == null) ? 0 : hostid.hashCode());
        result = prime * result + ((mpmerrorcode == null) ? 0 : mpmerrorcode.hashCode());
        result = prime * result + ((network == null) ? 0 : network.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same runtime class, so subclasses never compare equal to this type.
        if (getClass() != obj.getClass())
            return false;
        CSMErrorCodeMapping other = (CSMErrorCodeMapping) obj;
        // Each field below must match null-safely: both null passes, one null fails, otherwise
        // String.equals decides.
        if (csmerrorcode == null) {
            if (other.csmerrorcode != null) {
                return false;
            }
        } else if (!csmerrorcode.equals(other.csmerrorcode)) {
            return false;
        }
        if (hostid == null) {
            if (other.hostid != null) {
                return false;
            }
        } else if (!hostid.equals(other.hostid)) {
            return false;
        }
        if (mpmerrorcode == null) {
            if (other.mpmerrorcode != null) {
                return false;
            }
        } else if (!mpmerrorcode.equals(other.mpmerrorcode)) {
            return false;
        }
        if (network == null) {
            if (other.network != null) {
                return false;
            }
        } else if (!network.equals(other.network)) {
            return false;
        }
        return true;
    }
}
