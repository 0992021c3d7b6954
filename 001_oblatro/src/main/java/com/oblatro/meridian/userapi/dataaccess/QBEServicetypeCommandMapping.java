package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link ServicetypeCommandMappingDA} to select service type command mappings (all of them, or one service type).
 */
public class QBEServicetypeCommandMapping extends AbstractQueryByExample {

    private String serviceType;

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
