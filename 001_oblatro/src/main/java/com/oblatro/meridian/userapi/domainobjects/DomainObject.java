package com.oblatro.meridian.userapi.domainobjects;

import java.io.Serializable;

/**
 * The <code>DomainObject</code> interface is implemented by all domain
 * objects.
 */
public interface DomainObject
    extends Serializable, Cloneable
{
    /**
     * Set the ID associated with this object
     * 
     * @param id the ID to set
     */
    void setId( long id );

    /**
     * Get the generated ID associated with this object
     * 
     * @return the generated ID associated with this object
     */
    long getId();

    /**
     * gets the domain object identifier
     * 
     * @return the domain object identifier
     */
    long getDomainObjectIdentifier();

    /**
     * add the data to the database
     * 
     * @return the generated key
     */
    long add();

    /**
     * delete the data from the database
     * 
     * @return true if the delete happened successfully.
     */
    boolean delete();

    /**
     * update database with field values
     */
    int update();
}
