/*
 * Links a host group id and host id to a web service alias, name and client class name. Static
 * read and find lookups, plus instance add, delete and update, all go to WebserviceClientMappingDA
 * through AppContextManager. Identity for equals and hashCode rests on three fields only: host
 * group, host and alias, so the mapping id, service name and client class do not affect it.
 */
package com.oblatro.meridian.userapi.domainobjects.webservices;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.webservices.WebserviceClientMappingDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Webservices Client Mapping, mapping the specific host and host-group
 */
public class WebserviceClientMapping extends AbstractDomainObject {
    /** Logger. */
    private static final Logger logger = Logger
            .getLogger(WebserviceClientMapping.class);

    /**
     * Not part of equals or hashCode, so two objects with different ids but the same host group,
     * host and alias compare equal, and a hash set keeps only one of them.
     */
    private long webserviceClientMappingId;

    private long hostgroupid;

    private String hostid;

    private String webserviceAliasName;

    private String webserviceName;

    private String webserviceClientClass;

    /**
     * Built from the class name, so every instance returns the same value regardless of its
     * fields.
     */
    public long getDomainObjectIdentifier() {
        return WebserviceClientMapping.class.getName().hashCode();
    }

    public void setWebserviceClientMappingId(long webserviceClientMappingId) {
        this.webserviceClientMappingId = webserviceClientMappingId;
    }

    public long getWebserviceClientMappingId() {
        return webserviceClientMappingId;
    }

    public void setHostgroupid(long hostgroupid) {
        this.hostgroupid = hostgroupid;
    }

    public long getHostgroupid() {
        return hostgroupid;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    public String getHostid() {
        return hostid;
    }

    public void setWebserviceAliasName(String webserviceAliasName) {
        this.webserviceAliasName = webserviceAliasName;
    }

    public String getWebserviceAliasName() {
        return webserviceAliasName;
    }

    public void setWebserviceName(String webserviceName) {
        this.webserviceName = webserviceName;
    }

    public String getWebserviceName() {
        return webserviceName;
    }

    public void setWebserviceClientClass(String webserviceClientClass) {
        this.webserviceClientClass = webserviceClientClass;
    }

    public String getWebserviceClientClass() {
        return webserviceClientClass;
    }

    /**
     * Casts the DA's read result; null comes back as null, and a result of another type throws
     * ClassCastException.
     */
    public static WebserviceClientMapping read(
            QueryByExample qbe) {

        WebserviceClientMapping webserviceClientMapping = (WebserviceClientMapping)
                AppContextManager.getBean(WebserviceClientMappingDA.class)
                        .read(qbe);

        return webserviceClientMapping;
    }

    /**
     * Elements come back typed as DomainObject; callers cast them.
     */
    public static Collection<? extends DomainObject> find(
            QueryByExample qbe) {

        return AppContextManager.getBean(WebserviceClientMappingDA.class).find(
                qbe);
    }

    /**
     * Persists this instance and returns the DA's long result unchanged.
     */
    @Override
    public long add() {

        return AppContextManager.getBean(WebserviceClientMappingDA.class)
                .add(this);
    }

    @Override
    public boolean delete() {

        return AppContextManager.getBean(WebserviceClientMappingDA.class)
                .delete(this);
    }

    @Override
    public int update() {

        return AppContextManager.getBean(WebserviceClientMappingDA.class)
                .update(this);
    }

    /**
     * Opens with "WebserviceClientMapping[", prints one line per field and ends with "]"; the two
     * long ids print directly since they cannot be null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("WebserviceClientMapping[ \n");

        builder.append("WebserviceClientMappingId= "
                + this.getWebserviceClientMappingId() + "\n");

        builder.append("Hostgroupid= " + this.getHostgroupid() + "\n");

        if (this.getHostid() != null) {
            builder.append("Hostid= " + this.getHostid() + "\n");
        } else {
            builder.append("Hostid= null\n");
        }

        if (this.getWebserviceAliasName() != null) {
            builder.append("WebserviceAliasName= "
                    + this.getWebserviceAliasName() + "\n");
        } else {
            builder.append("WebserviceAliasName= null\n");
        }

        if (this.getWebserviceName() != null) {
            builder.append("WebserviceName= " + this.getWebserviceName() + "\n");
        } else {
            builder.append("WebserviceName= null\n");
        }

        if (this.getWebserviceClientClass() != null) {
            builder.append("WebserviceClientClass= "
                    + this.getWebserviceClientClass() + "\n");
        } else {
            builder.append("WebserviceClientClass= null\n");
        }

        builder.append("]");

        return builder.toString();
    }

    /**
     * Mixes the same three fields that equals compares, so equal objects get equal codes. With
     * hostgroupid 5 and hostid and alias both null, this gives 31*1+5 = 36, then 36*31+0 = 1116,
     * then 1116*31+0 = 34596.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // XOR with the value shifted right 32 bits folds the high half into the low half before
        // the int cast, so group ids that differ only above bit 31 still change the hash.
        result =
                prime * result + (int) (hostgroupid ^ (hostgroupid >>> 32));
        result = prime * result + ((hostid == null) ? 0 : hostid.hashCode());
        result =
                prime
                        * result
                        + ((webserviceAliasName == null) ? 0
                                : webserviceAliasName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact runtime classes, so a subclass instance never equals a
        // WebserviceClientMapping, even with the same fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        WebserviceClientMapping other = (WebserviceClientMapping) obj;
        if (hostgroupid != other.hostgroupid) {
            return false;
        }
        // Two null host ids count as equal; a null against a non-null value is unequal in either
        // direction.
        if (hostid == null) {
            if (other.hostid != null) {
                return false;
            }
        } else if (!hostid.equals(other.hostid)) {
            return false;
        }
        if (webserviceAliasName == null) {
            if (other.webserviceAliasName != null) {
                return false;
            }
        } else if (!webserviceAliasName.equals(other.webserviceAliasName)) {
            return false;
        }
        return true;
    }
}
