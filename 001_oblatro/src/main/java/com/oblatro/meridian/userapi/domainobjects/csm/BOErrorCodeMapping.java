/*
 * Holds one mapping from a backofficeerrorcode to an mpmerrorcode for a given host and network,
 * plus a host group id, and persists it through BOErrorCodeMappingDA. The static read and find
 * methods take a query-by-example, while add, delete and update send this object; each call
 * fetches the DA bean from AppContextManager anew. hostGroupId is stored and exposed but plays no
 * part in toString, hashCode or equals. Mappings that differ only in host group or id are
 * therefore equal and print the same.
 */
package com.oblatro.meridian.userapi.domainobjects.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.csm.BOErrorCodeMappingDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class BOErrorCodeMapping extends AbstractDomainObject
{
    private static final Logger logger = Logger.getLogger(BOErrorCodeMapping.class);

    /**
     * Attribute
    */
    private String hostid;

    /**
     * Attribute
    */
    private String backofficeerrorcode;

    /**
     * Attribute
    */
    private String mpmerrorcode;

    /**
     * Attribute
    */
    private String network;

    /**
     * Attribute
    */
    private int hostGroupId;

    /**
     * Hash of the class name, identical for every instance, so it identifies the type rather than
     * one mapping.
     */
    @Override
    public long getDomainObjectIdentifier()
    {
        return BOErrorCodeMapping.class.getName().hashCode();
    }

    /**
     * @param hostGroupId
     * The new value for hostGroupId
     */
    public void setHostGroupId(int hostGroupId)
    {
        // An int, so an unset host group reads as 0 rather than null.
        this.hostGroupId = hostGroupId;
    }

    /**
     * @return the value of hostGroupId
     */
    public int getHostGroupId()
    {
        return hostGroupId;
    }

    /**
     * @return the value of hostid
     */
    public String getHostid()
    {
        return hostid;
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
     * @return the value of backofficeerrorcode
     */
    public String getBackofficeerrorcode()
    {
        return backofficeerrorcode;
    }

    /**
     * @param backofficeerrorcode
     * The new value for backofficeerrorcode
     */
    public void setBackofficeerrorcode(String backofficeerrorcode)
    {
        this.backofficeerrorcode = backofficeerrorcode;
    }

    /**
     * @return the value of mpmerrorcode
     */
    public String getMpmerrorcode()
    {
        return mpmerrorcode;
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
     * @return the value of network
     */
    public String getNetwork()
    {
        return network;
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
     * Fetches the DA bean per call and casts its result; a result of another type throws
     * ClassCastException, while null passes through.
     */
    public static BOErrorCodeMapping read(QueryByExample qbe)
    {
        return (BOErrorCodeMapping) AppContextManager.getBean(BOErrorCodeMappingDA.class).read(qbe);
    }

    /**
     * Returns the DA's collection unchanged, typed only as DomainObject subclasses.
     */
    public static Collection<? extends DomainObject> find(QueryByExample qbe)
    {
        return AppContextManager.getBean(BOErrorCodeMappingDA.class).find(qbe);
    }

    @Override
    public long add()
    {
        return AppContextManager.getBean(BOErrorCodeMappingDA.class).add(this);
    }

    @Override
    public boolean delete()
    {
        return AppContextManager.getBean(BOErrorCodeMappingDA.class).delete(this);
    }

    /**
     * Returns the DA's int result without checking it.
     */
    @Override
    public int update()
    {
        return AppContextManager.getBean(BOErrorCodeMappingDA.class).update(this);
    }

    /**
     * Prints the four string attributes only, without the id or hostGroupId, under the label
     * BoerrorcodeMapping; null values appear as the text null.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("BoerrorcodeMapping[ \n");
        if (getHostid() != null) {
            builder.append("Hostid= " + getHostid() + "\n");
        } else {
            builder.append("Hostid= null\n");
        }
        if (getBackofficeerrorcode() != null) {
            builder.append("Backofficeerrorcode= " + getBackofficeerrorcode() + "\n");
        } else {
            builder.append("Backofficeerrorcode= null\n");
        }
        if (getMpmerrorcode() != null) {
            builder.append("Mpmerrorcode= " + getMpmerrorcode() + "\n");
        } else {
            builder.append("Mpmerrorcode= null\n");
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
     * Combines backofficeerrorcode, hostid, mpmerrorcode and network with multiplier 31, null
     * counting as 0; with all four null the result is 31 to the fourth power, 923521. Field order
     * matters, so swapping two values between fields usually changes the hash.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((backofficeerrorcode == null) ? 0 : backofficeerrorcode.hashCode());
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
        // Compares exact runtime classes, so a subclass instance never equals a BOErrorCodeMapping
        // even with identical fields.
        if (getClass() != obj.getClass())
            return false;
        BOErrorCodeMapping other = (BOErrorCodeMapping) obj;
        // Each field below is compared null-safely: two nulls match, one null does not, otherwise
        // String.equals decides, and the first mismatch returns false.
        if (backofficeerrorcode == null) {
            if (other.backofficeerrorcode != null) {
                return false;
            }
        } else if (!backofficeerrorcode.equals(other.backofficeerrorcode)) {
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
