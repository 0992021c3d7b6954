package com.oblatro.meridian.userapi.dataaccess.payment;

/**
 * Narrows the base example to CSM name.
 */
public class QBECSMExtendedPropertiesByCSMName extends
        QBECSMExtendedProperties {

    /**
     * This field hides the parent's csmName; the overridden accessors read and write only this
     * one.
     */
    private String csmName;

    /**
     * @return the csmName
     */
    @Override
    public String getCsmName() {
        return csmName;
    }

    /**
     * @param csmName
     *            the csmName to set
     */
    @Override
    public void setCsmName(String csmName) {
        this.csmName = csmName;
    }

}
