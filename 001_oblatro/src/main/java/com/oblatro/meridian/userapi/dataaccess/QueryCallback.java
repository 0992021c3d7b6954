package com.oblatro.meridian.userapi.dataaccess;

/**
 * Receives the rows of a query one at a time, as each is read, instead of as a collection; used
 * for queries whose results may be too many to hold at once.
 *
 * @param <T> the type of one mapped row
 */
public interface QueryCallback<T> {

    /**
     * Handles one row of the result.
     *
     * @param item the mapped row
     */
    void process(T item);
}
