/*
 * Holds the criteria for finding one web service client mapping: a mapping id, a host group, a
 * host and an alias name, each as a field with a getter and setter.
 */
package com.oblatro.meridian.userapi.dataaccess.webservices;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query by example used by {@link WebserviceClientMappingDA} to select a web service client mapping by host group, host and alias name.
 */
public class QBEWebServiceClientMappingByAliasName extends AbstractQueryByExample {

    /**
     * A primitive, so an unset mapping id reads as 0, not null.
     */
    private long webserviceClientMappingId;
    /**
     * Also a primitive, so an unset host group is 0, while the two String criteria are null until
     * set.
     */
    private long hostgroupid;
    private String hostid;
    private String webServiceAliasName;

    public long getWebserviceClientMappingId() {
        return webserviceClientMappingId;
    }

    public void setWebserviceClientMappingId(long webserviceClientMappingId) {
        this.webserviceClientMappingId = webserviceClientMappingId;
    }

    public long getHostgroupid() {
        return hostgroupid;
    }

    public void setHostgroupid(long hostgroupid) {
        this.hostgroupid = hostgroupid;
    }

    public String getHostid() {
        return hostid;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    public String getWebServiceAliasName() {
        return webServiceAliasName;
    }

    public void setWebServiceAliasName(String webServiceAliasName) {
        this.webServiceAliasName = webServiceAliasName;
    }
}
