package com.oblatro.meridian.userapi.domainobjects;

import java.util.Set;

/**
 * This is a convenience class to act as the parent for DomainObjectDecorators.
 * It simply adds a reference to the target object for which the methods are
 * being decorated.
 */
public abstract class DomainObjectDecorator
    extends AbstractDomainObject
{

    /**
     * The wrapped target. It may be null when the default constructor is used, until
     * setDomainObject is called.
     */
    private DomainObject domainObject;

    /**
     * Default constructor creating a DomainObjectDecorator
     *  
     */
    public DomainObjectDecorator()
    {
        super();
    }

    /**
     * Constructor creating a DomainObjectDecorator for the given domain object
     * 
     */
    public DomainObjectDecorator( final DomainObject domainObject )
    {
        super();
        this.domainObject = domainObject;
    }

    /**
     * Always returns 0 whatever object is wrapped; it does not delegate to the target.
     */
    @Override
    public long getDomainObjectIdentifier()
    {

        return 0;
    }

    /**
     * @return the internal domain object
     */
    public DomainObject getDomainObject()
    {
        return this.domainObject;
    }

    /**
     * Sets the domain object
     * 
     * @param domainObject
     */
    public void setDomainObject( DomainObject domainObject )
    {
        this.domainObject = domainObject;
    }

    /**
     * Abstract add
     * 
     * @param domainObjects
     *            collection of MOs
     * @return unique ids for each object
     */
    public abstract int[] addAll( Set<? extends DomainObject> domainObjects );

    /**
     * Abstract delete
     * 
     * @param domainObjects
     *            collection of MOs
     * @return array of rows deleted
     */
    public abstract int[] deleteAll( Set<? extends DomainObject> domainObjects );

    /**
     * Abstract update
     * 
     * @param domainObjects
     *            collection of MOs
     * @return array of rows affected
     */
    public abstract int[] updateAll( Set<? extends DomainObject> domainObjects );

    /**
     * copy the data
     * 
     *@return the result of the copy
     */
    public abstract boolean copy();
}
