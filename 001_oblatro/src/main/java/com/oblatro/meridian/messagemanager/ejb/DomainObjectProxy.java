package com.oblatro.meridian.messagemanager.ejb;

import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

/**
 * 
 * Interface used to implement the DomainObjectProxy.
 * It provides speficics operations over DomainObjects
 * which can exactly to a dao instance.
 * 
 * Warning: The proxy support only one reference per 
 * DomainObject, because this reference is handled internally
 * in the all dataAccess API.
 **/
public interface DomainObjectProxy extends DomainObject
{
    /** find using query-by config.
     * @param qbe
     * @return collection of domain object instances
     */
    public Collection <? extends DomainObject> find(QueryByExample qbe); 
    
    /**Read instance
     * @param qbe
      * @return domain object instance
      */

    public DomainObject read(QueryByExample qbe);
    
    /**Add domainObject
     * @param domainObject
     */
    public long add(DomainObject domainObject);
    
    /**Update domainObject
     * @param domainObject
     */
    public int update(DomainObject domainObject);
}
