package com.oblatro.meridian.userapi.dataaccess;

/**
 * Base class of the query by example objects. It holds the identifier that queries by id match;
 * subclasses add the other values their data access method binds.
 */
public abstract class AbstractQueryByExample implements QueryByExample {

    /**
     * A primitive, so an unset id reads as 0.
     */
    private long id;

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getId() {
        return id;
    }
}
