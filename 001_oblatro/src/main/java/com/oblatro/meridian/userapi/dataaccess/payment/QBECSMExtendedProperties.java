/*
 * Query-by-example holder for CSM extended properties that can also run its own lookup. It carries
 * an id, a CSM name, a property name and value, and a second name and value pair held separately.
 * All strings, including the CSM name, are stored exactly as given. Calling find passes the
 * populated holder to CSMExtendedProperties.find, so the fields must be set before it is called.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMExtendedProperties;

import java.util.List;

public class QBECSMExtendedProperties extends AbstractQueryByExample {

    /**
     * Defaults to 0 until set.
     */
    private long csmExtPropId;
    private String csmName;
    private String propertyName;
    private String propertyValue;
    /**
     * This pair is held apart from propertyName and propertyValue, and each of the four has its
     * own accessors.
     */
    private String assignPropertyName;
    private String assignPropertyValue;

    public void setCsmExtPropId(long csmExtPropId) {
        this.csmExtPropId = csmExtPropId;

    }

    public String getCsmName() {
        return csmName;
    }

    public void setCsmName(String csmName) {
        this.csmName = csmName;

    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;

    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;

    }

    /**
     * @return the assignPropertyName
     */
    public String getAssignPropertyName() {
        return assignPropertyName;
    }

    /**
     * @param assignPropertyName the assignPropertyName to set
     */
    public void setAssignPropertyName(String assignPropertyName) {
        this.assignPropertyName = assignPropertyName;
    }

    /**
     * @return the assignPropertyValue
     */
    public String getAssignPropertyValue() {
        return assignPropertyValue;
    }

    /**
     * @param assignPropertyValue the assignPropertyValue to set
     */
    public void setAssignPropertyValue(String assignPropertyValue) {
        this.assignPropertyValue = assignPropertyValue;
    }

    public long getCsmExtPropId() {
        return csmExtPropId;
    }

    /**
     * Hands this object to CSMExtendedProperties.find and returns its result through a raw List
     * cast, so element types are not checked here.
     */
    public List<CSMExtendedProperties> find() {
        return (List) CSMExtendedProperties.find(this);
    }

}
