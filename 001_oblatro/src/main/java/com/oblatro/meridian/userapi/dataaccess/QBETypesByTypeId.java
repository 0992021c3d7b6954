package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link TypesDA} to select a type by its type id.
 */
public class QBETypesByTypeId extends AbstractQueryByExample {

    private int typeId;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
