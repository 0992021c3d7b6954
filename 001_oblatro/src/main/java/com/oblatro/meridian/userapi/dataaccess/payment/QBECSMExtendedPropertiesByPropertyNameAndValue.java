/*
 * Overrides the propertyValue accessors to use a field declared in this class, so a value set
 * through this type's setter is read back by its getter.
 */
package com.oblatro.meridian.userapi.dataaccess.payment;

public class QBECSMExtendedPropertiesByPropertyNameAndValue extends
        QBECSMExtendedPropertiesByPropertyName {

    private String propertyValue;

    /**
     * @return the propertyValue
     */
    @Override
    public String getPropertyValue() {
        return propertyValue;
    }

    /**
     * @param propertyValue
     *            the propertyValue to set
     */
    @Override
    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

}
