/*
 * Holds one force-posting rule made of a host group, host, csm name, message type, direction and
 * error code, plus an enabled flag and its own forcePostingId. It persists through
 * ForcePostingConfigDA. The static read and find methods take a query-by-example; add, delete and
 * update hand this object to the DA bean, which is fetched from AppContextManager on every call.
 * equals treats a zero id or host group on the calling side as a wildcard and compares the five
 * strings exactly. It ignores enabled and forcePostingId.
 */
package com.oblatro.meridian.userapi.domainobjects.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.csm.ForcePostingConfigDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class ForcePostingConfig extends AbstractDomainObject
{
    private static final Logger logger = Logger.getLogger(ForcePostingConfig.class);



    /**
     * Attribute
    */
    private long forcePostingId;


    /**
     * Attribute
    */
    private long hostgroupid;


    /**
     * Attribute
    */
    private String hostid;


    /**
     * Attribute
    */
    private String csmname;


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
    private String errorcode;

    /**
     * Attribute
    */
    private boolean enabled;


	/**
	 * Hash of the class name, identical for every ForcePostingConfig, so it tags the type, not a
	 * rule.
	 */
	@Override
	public long getDomainObjectIdentifier()
	{
		return ForcePostingConfig.class.getName().hashCode();
	}


    /**
     * @param forcePostingId
     * The new value for forcePostingId 
     */
    public void setForcePostingId(long forcePostingId)
    {
        // forcePostingId is kept apart from the inherited id: toString prints this one, while
        // equals compares getId().
        this.forcePostingId = forcePostingId;
    }

    /**
     * @return the value of forcePostingId    
     */
    public long getForcePostingId()
    {
        return forcePostingId;
    }


    /**
     * @param hostgroupid
     * The new value for hostgroupid 
     */
    public void setHostgroupid(long hostgroupid)
    {
        this.hostgroupid = hostgroupid;
    }

    /**
     * @return the value of hostgroupid    
     */
    public long getHostgroupid()
    {
        return hostgroupid;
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
     * @return the value of csmname
     */
    public String getCsmname()
    {
        return csmname;
    }


    /**
     * @param csmname
     * The new value for csmname 
     */
    public void setCsmname(String csmname)
    {
        this.csmname = csmname;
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
     * @return the value of direction
     */
    public String   getDirection()
    {
        return direction;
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
     * @param errorcode
     * The new value for errorcode 
     */
    public void setErrorcode(String errorcode)
    {
        this.errorcode = errorcode;
    }

    /**
     * @return the value of errorcode	
     */
    public String getErrorcode()
    {
        return errorcode;
    }


    /**
     * @param enabled
     * The new value for enabled 
     */
    public void setEnabled(boolean enabled)
    {
        // enabled is printed by toString but not compared by equals, so toggling it leaves two
        // configs equal.
        this.enabled = enabled;
    }

    /**
     * @return the value of enabled    
     */
    public boolean getEnabled()
    {
        return enabled;
    }


    /**
     * Casts the DA result; an object of another type throws ClassCastException, and null passes
     * through.
     */
    public static ForcePostingConfig read(QueryByExample qbe)
    {
        return (ForcePostingConfig) AppContextManager.getBean(ForcePostingConfigDA.class).read(qbe);
    }

    /**
     * Returns the DA's collection unchanged, typed only as DomainObject subclasses.
     */
    public static Collection<? extends DomainObject> find(QueryByExample qbe)
    {
        return AppContextManager.getBean(ForcePostingConfigDA.class).find(qbe);
    }

    /**
     * Returns the DA's long result for the insert as is.
     */
    @Override
    public long add()
    {
        return AppContextManager.getBean(ForcePostingConfigDA.class).add(this);
    }

    @Override
    public boolean delete()
    {
        return AppContextManager.getBean(ForcePostingConfigDA.class).delete(this);
    }
    

    @Override
    public int update()
    {
        return AppContextManager.getBean(ForcePostingConfigDA.class).update(this);
    }


	/**
	 * Prints forcePostingId, hostgroupid, hostid, messagetype, errorcode and enabled; csmname,
	 * direction and the inherited id are not shown.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
        builder.append("ForcePostingConfig[ \n");
        builder.append("ForcePostingId= " + getForcePostingId() + "\n");
        builder.append("Hostgroupid= " + getHostgroupid() + "\n");
       
        if (getHostid() != null) {
            builder.append("Hostid= " + getHostid() + "\n");
        } else {
            builder.append("Hostid= null\n");
        }
       
        if (getMessagetype() != null) {
            builder.append("Messagetype= " + getMessagetype() + "\n");
        } else {
            builder.append("Messagetype= null\n");
        }
        
        if (getErrorcode() != null) {
            builder.append("Errorcode= " + getErrorcode() + "\n");
        } else {
            builder.append("Errorcode= null\n");
        }
        
        builder.append("Enabled= " + getEnabled() + "\n");
        builder.append("]");
        return builder.toString();
	}



	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		// instanceof also yields false for null, so the cast below never sees a null.
		if (!(obj instanceof ForcePostingConfig))
			return false;
		ForcePostingConfig other = (ForcePostingConfig) obj;
		// Ids are compared only when this object's id is positive, so a config with id 0 matches
		// any id. Example: this id 0 and other id 7 skips the check, while this id 7 and other id
		// 0 returns false, so the result can depend on which side calls equals.
		if (this.getId() > 0 && this.getId() != other.getId())
			return false;

		// Same rule for hostgroupid: a value of 0 or less on this side matches any host group,
		// while a positive one must match exactly.
		if (this.hostgroupid > 0 && this.hostgroupid != other.hostgroupid)
			return false;
		
		// The string fields below have no wildcard: each must match exactly, with null matching
		// only null, and the first difference returns false.
		if (hostid == null) {
			if (other.hostid != null) {
				return false;
			}
		} else if (!hostid.equals(other.hostid)) {
			return false;
		}
		
		if (csmname == null) {
			if (other.csmname != null) {
				return false;
			}
		} else if (!csmname.equals(other.csmname)) {
			return false;
		}

		if (messagetype == null) {
			if (other.messagetype != null) {
				return false;
			}
		} else if (!messagetype.equals(other.messagetype)) {
			return false;
		}
		
		if (direction == null) {
			if (other.direction != null) {
				return false;
			}
		} else if (!direction.equals(other.direction)) {
			return false;
		}
		
		if (errorcode == null) {
			if (other.errorcode != null) {
				return false;
			}
		} else if (!errorcode.equals(other.errorcode)) {
			return false;
		}
		
		return true;
	}
}
