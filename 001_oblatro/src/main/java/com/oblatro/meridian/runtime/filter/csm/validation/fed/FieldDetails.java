package com.oblatro.meridian.runtime.filter.csm.validation.fed;

/**
 * Meridian domain object to hold a field in error: its parent field name, field name and value (or the error text for cross-field errors).
 */
public class FieldDetails
{
    private String parentFieldName;
    private String fieldName;
    private String value;

    public FieldDetails()
    {
    }

    public FieldDetails(String fieldName, String value)
    {
        this.fieldName = fieldName;
        this.value = value;
    }

    public FieldDetails(String parentFieldName, String fieldName, String value)
    {
        this.parentFieldName = parentFieldName;
        this.fieldName = fieldName;
        this.value = value;
    }

    public String getParentFieldName()
    {
        return parentFieldName;
    }

    public String getFieldName()
    {
        return fieldName;
    }

    public void setFieldName(String fieldName)
    {
        this.fieldName = fieldName;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
