package com.oblatro.meridian.userapi.dataaccess.fileAct;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query by example used by {@link FileActServiceDA} to select a FileAct service by id, or by name, direction and request type.
 */
public class QBEFileActService extends AbstractQueryByExample {

    private long serviceId;
    private String serviceName;
    private String direction;
    private String requestType;

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }
}
