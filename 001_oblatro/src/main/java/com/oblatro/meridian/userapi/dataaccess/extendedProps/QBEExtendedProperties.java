package com.oblatro.meridian.userapi.dataaccess.extendedProps;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query by example used by {@link ExtendedPropertiesDA} to select an extended property value by property name and value, returning the named column.
 */
public class QBEExtendedProperties extends AbstractQueryByExample {

    private String propertyName;
    private String propertyValue;
    private String returnName;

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

    public String getReturnName() {
        return returnName;
    }

    public void setReturnName(String returnName) {
        this.returnName = returnName;
    }
}
