/*
 * Holds one posting configuration, made of a name, host id, host group id, csm, message type,
 * direction and posting method, and stores it through the PostingConfigurationDA bean, which it
 * fetches from AppContextManager on every call. The static read and find methods take a
 * QueryByExample and return stored entries. The add, delete and update methods pass this instance
 * itself to the same bean. Equality and hashing use six fields and leave out postconfigname, while
 * ordering uses a shorter key of five fields.
 */
package com.oblatro.meridian.userapi.domainobjects.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.csm.PostingConfigurationDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.log4j.Logger;

public class PostingConfiguration extends AbstractDomainObject implements Comparable<PostingConfiguration>  {
	private static final Logger logger = Logger.getLogger(PostingConfiguration.class);

	private String postconfigname;
	private String hostid;
	private long hostgroupid;
	private String csm;
	private String messagetype;
	private String direction;
	private String postingMethod;

	/**
	 * Every instance returns the same value, the String hash of the fully qualified class name, so
	 * it identifies the type rather than the row; String.hashCode is defined by the language, so
	 * the number is stable across runs.
	 */
	public long getDomainObjectIdentifier() {
		return PostingConfiguration.class.getName().hashCode();
	}

	public String getPostconfigname() {
		return postconfigname;
	}
	public void setPostconfigname(String postconfigname){
		this.postconfigname = postconfigname;
	}

	public void setHostid(String hostid) {
		this.hostid = hostid;
	}
	public String getHostid() {
		return hostid;
	}

    public void setHostgroupid(long hostgroupid) {
        this.hostgroupid = hostgroupid;
    }
    public long getHostgroupid() {
        return hostgroupid;
    }

    public void setCsm(String csm) {
        this.csm = csm;
    }
    public String getCsm() {
        return csm;
    }

    public void setMessagetype(String messagetype) {
        this.messagetype = messagetype;
    }
    public String getMessagetype() {
        return messagetype;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
    public String getDirection() {
        return direction;
    }

    public void setPostingMethod(String postingMethod) {
        this.postingMethod = postingMethod;
    }
    public String getPostingMethod() {
        return postingMethod;
    }

	public static PostingConfiguration read(QueryByExample qbe) {
		// The data-access result is cast to this type, so a bean returning some other DomainObject
		// raises ClassCastException here.
		return (PostingConfiguration) AppContextManager.getBean(PostingConfigurationDA.class).read(qbe);
	}

	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		return AppContextManager.getBean(PostingConfigurationDA.class).find(qbe);
	}

	public long add() {
		return AppContextManager.getBean(PostingConfigurationDA.class).add(this);
	}

	public boolean delete() {
		return AppContextManager.getBean(PostingConfigurationDA.class).delete(this);
	}

	public int update() {
		return AppContextManager.getBean(PostingConfigurationDA.class).update(this);
	}

	/**
	 * Generate a string representation of this class.
	 * 
	 * @return a string containing the property values.
	 */
	@Override
	public String toString() {
		// Writes every field except postconfigname, one per line; a null field prints as the word
		// null, for example "Hostid= null".
		final StringBuilder builder = new StringBuilder();
		builder.append("PostingConfiguration[ \n");
		
		if(this.getHostid() != null){
			builder.append("Hostid= ").append(this.getHostid()).append("\n");
		}else {
			builder.append("Hostid= null\n");
		}
		
		// hostgroupid is a primitive long, so it needs no null branch and prints 0 when never set.
		builder.append("Hostgroupid= ").append(this.getHostgroupid()).append("\n");
		
        if(this.getCsm() != null){
            builder.append("Csm= ").append(this.getCsm()).append("\n");
        }else {
            builder.append("Csm= null\n");
        }
        
        if(this.getMessagetype() != null){
            builder.append("Messagetype= ").append(this.getMessagetype()).append("\n");
        }else {
            builder.append("Messagetype= null\n");
        }
        
        if(this.getDirection() != null){
            builder.append("Direction= ").append(this.getDirection()).append("\n");
        }else {
            builder.append("Direction= null\n");
        }
        
        if(this.getPostingMethod() != null){
            builder.append("PostingMethod= ").append(this.getPostingMethod()).append("\n");
        }else {
            builder.append("PostingMethod= null\n");
        }
		builder.append("]");
		return builder.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the same six fields as equals, each null string counting as 0; any field added
		// here must also be compared in equals so that equal objects keep hashing alike.
		result = prime * result + ((csm == null) ? 0 : csm.hashCode());
		result = prime * result + ((direction == null) ? 0 : direction.hashCode());
		// The long is folded to an int by xoring its upper and lower 32 bits, e.g. 4294967297
		// (2^32 + 1) gives 0x100000001 ^ 0x1 = 0x100000000, which casts to 0.
		result = prime * result + (int) (hostgroupid ^ (hostgroupid >>> 32));
		result = prime * result + ((hostid == null) ? 0 : hostid.hashCode());
		result = prime * result + ((messagetype == null) ? 0 : messagetype.hashCode());
		result = prime * result + ((postingMethod == null) ? 0 : postingMethod.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means a subclass instance never equals a PostingConfiguration,
		// even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		PostingConfiguration other = (PostingConfiguration) obj;
		// Each string field matches when both sides are null or both are equal; postconfigname is
		// never compared, so rows that differ only by name are equal.
		if (csm == null) {
			if (other.csm != null)
				return false;
		} else if (!csm.equals(other.csm))
			return false;
		if (direction == null) {
			if (other.direction != null)
				return false;
		} else if (!direction.equals(other.direction))
			return false;
		if (hostgroupid != other.hostgroupid)
			return false;
		if (hostid == null) {
			if (other.hostid != null)
				return false;
		} else if (!hostid.equals(other.hostid))
			return false;
		if (messagetype == null) {
			if (other.messagetype != null)
				return false;
		} else if (!messagetype.equals(other.messagetype))
			return false;
		if (postingMethod == null) {
			if (other.postingMethod != null)
				return false;
		} else if (!postingMethod.equals(other.postingMethod))
			return false;
		return true;
	}

	@Override
	public int compareTo(PostingConfiguration object) {
		final PostingConfiguration myClass = object;
		// Orders by hostgroupid, then hostid, csm, messagetype and direction; postingMethod and
		// postconfigname are not consulted, so objects that differ only there compare as 0.
		// CompareToBuilder ranks null below non-null, and the argument must not be null because
		// its fields are read directly.
		return new CompareToBuilder().append(this.hostgroupid, myClass.hostgroupid).append(this.hostid, myClass.hostid).append(this.csm, myClass.csm)
				.append(this.messagetype, myClass.messagetype).append(this.direction, myClass.direction).toComparison();
	}

}
