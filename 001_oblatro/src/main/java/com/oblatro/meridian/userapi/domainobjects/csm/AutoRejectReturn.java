/*
 * Holds one auto-reject rule made of six string attributes: host, mpmerrorcode, message type,
 * direction, reject flag and network. It persists the rule through AutoRejectReturnDA. No instance
 * state is shared: the static read and find methods and the instance add, delete and update
 * methods each fetch the data-access bean from AppContextManager on every call. They pass it
 * either a query-by-example or this object. Equality and hashing use five of the attributes and
 * leave out generateReject and the id, so two rows that differ only there count as equal.
 */
package com.oblatro.meridian.userapi.domainobjects.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.csm.AutoRejectReturnDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class AutoRejectReturn extends AbstractDomainObject
{
    private static final Logger logger = Logger.getLogger(AutoRejectReturn.class);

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
    private String messagetype;

    /**
     * Attribute
    */
    private String direction;

    /**
     * Attribute
    */
    private String generateReject;

    /**
     * Attribute
    */
    private String network;

    /**
     * Returns the hash of the fully qualified class name, so every AutoRejectReturn yields the
     * same value; it marks the type, not a single row.
     */
    @Override
    public long getDomainObjectIdentifier()
    {
        return AutoRejectReturn.class.getName().hashCode();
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
     * @param messagetype
     * The new value for messagetype
     */
    public void setMessagetype(String messagetype)
    {
        this.messagetype = messagetype;
    }

    /**
     * @return the value of messagetype
     */
    public String getMessagetype()
    {
        return messagetype;
    }

    /**
     * @param direction
     * The new value for direction
     */
    public void setDirection(String direction)
    {
        this.direction = direction;
    }

    /**
     * @return the value of direction
     */
    public String getDirection()
    {
        return direction;
    }

    /**
     * @param generateReject
     * The new value for generateReject
     */
    public void setGenerateReject(String generateReject)
    {
        this.generateReject = generateReject;
    }

    /**
     * @return the value of generateReject
     */
    public String getGenerateReject()
    {
        return generateReject;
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

    /**
     * Looks up the DA bean on each call and casts its result; if the DA returns an object of
     * another type the cast throws ClassCastException, while a null result passes through as null.
     */
    public static AutoRejectReturn read(QueryByExample qbe)
    {
        return (AutoRejectReturn) AppContextManager.getBean(AutoRejectReturnDA.class).read(qbe);
    }

    /**
     * Returns whatever collection the DA builds for the example, typed only as DomainObject
     * subclasses, so callers cast each element themselves.
     */
    public static Collection<? extends DomainObject> find(QueryByExample qbe)
    {
        return AppContextManager.getBean(AutoRejectReturnDA.class).find(qbe);
    }

    /**
     * Hands this object to the DA for insertion and returns the DA's long result unchanged.
     */
    @Override
    public long add()
    {
        return AppContextManager.getBean(AutoRejectReturnDA.class).add(this);
    }

    @Override
    public boolean delete()
    {
        return AppContextManager.getBean(AutoRejectReturnDA.class).delete(this);
    }

    /**
     * Returns the DA's int result as is, without inspecting it.
     */
    @Override
    public int update()
    {
        return AppContextManager.getBean(AutoRejectReturnDA.class).update(this);
    }

    /**
     * Builds a multi-line dump that starts with the id, then one line per attribute in declaration
     * order; a null attribute prints as the literal text null.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("AutoRejectReturn[ \n");
        builder.append("Id= " + getId() + "\n");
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
        if (getMessagetype() != null) {
            builder.append("Messagetype= " + getMessagetype() + "\n");
        } else {
            builder.append("Messagetype= null\n");
        }
        if (getDirection() != null) {
            builder.append("Direction= " + getDirection() + "\n");
        } else {
            builder.append("Direction= null\n");
        }
        if (getGenerateReject() != null) {
            builder.append("GenerateReject= " + getGenerateReject() + "\n");
        } else {
            builder.append("GenerateReject= null\n");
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
     * Mixes direction, hostid, messagetype, mpmerrorcode and network in that order with multiplier
     * 31, treating null as 0. For example, with all five null the result is 1 multiplied by 31
     * five times, 28629151. It matches equals, which compares the same five fields, so equal
     * objects share a hash.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((direction == null) ? 0 : direction.hashCode());
        result = prime * result + ((hostid == null) ? 0 : hostid.hashCode());
        result = prime * result + ((messagetype == null) ? 0 : messagetype.hashCode());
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
        // instanceof also accepts subclasses and already rejects null, so a subclass instance can
        // compare equal to a plain AutoRejectReturn when the five fields match.
        if (!(obj instanceof AutoRejectReturn))
            return false;
        AutoRejectReturn other = (AutoRejectReturn) obj;
        // Each block below compares one field null-safely: both null counts as a match, one null
        // does not, otherwise String.equals decides; the first mismatch returns false.
        if (direction == null) {
            if (other.direction != null) {
                return false;
            }
        } else if (!direction.equals(other.direction)) {
            return false;
        }
        if (hostid == null) {
            if (other.hostid != null) {
                return false;
            }
        } else if (!hostid.equals(other.hostid)) {
            return false;
        }
        if (messagetype == null) {
            if (other.messagetype != null) {
                return false;
            }
        } else if (!messagetype.equals(other.messagetype)) {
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
