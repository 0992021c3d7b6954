package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

/**
 * This interface provides the common functions for saving the domain objects.
 * 
 */
public interface DataAccess {

    /**
     * This method will tell us about whether the archive is active or not.
     * 
     * @return boolean
     */
    boolean isUseArchiveDB();

    /**
     * This method will insert a new Record into the Database.
     * 
     * @param domainObject
     *            {@link DomainObject}
     * @return long
     */
    
    public long add(DomainObject domainObject);

    /**
     * This method will delete a selected Record.
     * 
     * @param domainObjectId
     *            long
     * @return boolean
     */

    public boolean delete(long domainObjectId);

    /**
     * This method will delete a selected Record.
     * 
     * @param domainObject
     *            a {@link DomainObject}
     * @return boolean
     */

    public boolean delete(DomainObject domainObject);

    /**
     * This method will update a Record that exists on the Database.
     * 
     * @param domainObject
     *            {@link DomainObject}
     * @return int
     */
    public int update(DomainObject domainObject);

    /**
     * Read a record from database.
     * 
     * @param qbe
     *            a {@link QueryByExample} object.
     * @return a {@link DomainObject} object.
     */
    public DomainObject read(QueryByExample qbe);

    /**
     * Find records on database.
     * 
     * @param qbe
     *            a {@link QueryByExample} object.
     * @return a {@link Collection} of {@link DomainObject} objects.
     */
    public Collection find(QueryByExample qbe);
}
