package com.oblatro.meridian.userapi.dataaccess;

import java.io.Serializable;

/**
 * A query by example: a holder of the values a data access class matches rows against. The data
 * access class picks its read or find method by the runtime class of the query (see
 * {@link AbstractDataAccess#read(QueryByExample)}), and that method builds the SQL and binds the
 * values the query holds.
 */
public interface QueryByExample extends Serializable {

    /**
     * Set the identifier to match.
     * 
     * @param id
     *            the identifier
     */
    void setId(long id);

    /**
     * Get the identifier to match.
     * 
     * @return the identifier, 0 when it was never set
     */
    long getId();
}
