package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link TypesDA} to select a type by type name and value.
 */
public class QBETypesByTypeAndValue extends AbstractQueryByExample {

    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
